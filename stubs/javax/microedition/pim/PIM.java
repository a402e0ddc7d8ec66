/*
 * Stand-in for JSR-75's javax.microedition.pim.PIM, the phone book (MicroEmulator 2.0.4 has no PIM):
 * only the members the app's contact import calls. The contact list is read from the UTF-8 file
 * named by the system property "phonebook", one contact a line: name;phone;email (phone and email
 * may be empty). Without the property the phone book is empty.
 */
package javax.microedition.pim;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Vector;

public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    protected PIM() {
    }

    public static PIM getInstance() {
        return new PIM() {
            public PIMList openPIMList(int pimListType, int mode) throws PIMException {
                if (pimListType != CONTACT_LIST) {
                    throw new PIMException("only the contact list is here");
                }
                final Vector<Contact> contacts = new Vector<Contact>();
                String file = System.getProperty("phonebook");
                try {
                    for (String line : file == null ? new Vector<String>() : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                        if (line.trim().length() > 0) {
                            contacts.addElement(new Entry((line + ";;").split(";", -1)));
                        }
                    }
                } catch (IOException e) {
                    throw new PIMException(e.toString());
                }
                return new PIMList() {
                    public Enumeration items() {
                        return contacts.elements();
                    }

                    public boolean isSupportedField(int field) {
                        return field == Contact.FORMATTED_NAME || field == Contact.TEL || field == Contact.EMAIL;
                    }

                    public void close() {
                    }
                };
            }
        };
    }

    public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;

    /** One line of the file: values[0] name, values[1] phone, values[2] email. */
    private static final class Entry implements Contact {
        private final String[] values;

        Entry(String[] values) {
            this.values = values;
        }

        private String value(int field) {
            return (field == FORMATTED_NAME ? values[0] : field == TEL ? values[1] : field == EMAIL ? values[2] : "").trim();
        }

        public int countValues(int field) {
            return value(field).length() > 0 ? 1 : 0;
        }

        public String getString(int field, int index) {
            if (index >= countValues(field)) {
                throw new IndexOutOfBoundsException("no value " + index + " for field " + field);
            }
            return value(field);
        }
    }
}

package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Saves an edited profile section with "p.set": one member per field, named by the field's key.
 * The form's items come from ProfileInfoRequest, so the personal section holds ProfileFields and the
 * other sections hold InputFields whose hint is the key; the Save button is skipped.
 */
public final class Editor extends XmlRequest {
    /**
     * Title of the edited form; the "saved" popup uses it.
     */
    public String title;

    public Editor(String title, Vector items, boolean personal, RequestListener listener) {
        super(listener);
        this.title = title;

        beginCommand("p.set");
        beginStruct();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            if (personal && item instanceof ProfileField) {
                // Picked values are shown after leading spaces, so they are trimmed.
                ProfileField field = (ProfileField) item;
                openMessage(field.getKey());
                appendString(field.getValue().trim());
                closeMessage();
            } else if (!personal && item instanceof InputField) {
                InputField field = (InputField) item;
                openMessage(field.getHint());
                appendString(field.getText());
                closeMessage();
            }
        }
        endStruct();
        closeCommand();
    }

    protected final void parseReply() throws IOException {
        // Same reply as SettingsPage: the r flag, then one boolean that is read and dropped.
        this.notifyOnFinish = readBooleanReply();
        this.readBoolValue();
    }
}

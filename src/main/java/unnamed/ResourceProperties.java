package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class ResourceProperties {
    private Hashtable properties = new Hashtable();
    /** The language code this bundle was opened with; it travels as the "l" value. */
    public String id;
    /** The resource last loaded, named when a key is missing. */
    public String source;

    public ResourceProperties(String location) throws IOException {
        this.id = location;
        this.load(location);
    }

    /** Loads a further file into the same table; its keys win over earlier ones. */
    public final void addFile(String location) throws IOException {
        this.load(location);
    }

    protected final void load(String location) throws IOException {
        String key;
        if (location == null) {
            throw new IOException("Cannot load null location for Properties!");
        }
        if (!location.startsWith("/")) {
            location = new StringBuffer().append("/").append(location).toString();
        }
        this.source = location;
        InputStream is = this.getClass().getResourceAsStream(location);
        if (is == null) {
            throw new IOException(new StringBuffer().append("Unable to load '").append(location).append("' from resources").toString());
        }
        StringBuffer out = new StringBuffer();
        InputStreamReader input = new InputStreamReader(is);
        char[] chunk = new char[512];
        int in = 0;
        String value = null;
        while ((in = input.read(chunk)) != -1) {
            out.append(chunk, 0, in);
        }
        try {
            is.close();
        }
        catch (Exception exp) {
        }
        try {
            input.close();
        }
        catch (Exception exp) {
        }
        String lines = out.toString();
        String[] split = unnamed.StringUtil.splitLines(lines, '\n');
        for (int i = 0; i < split.length; ++i) {
            String line = split[i];
            line = line.trim();
            if (line.startsWith("/") || line.startsWith("#") || (in = line.indexOf(58)) <= 0) continue;
            key = line.substring(0, in);
            value = line.substring(in + 1);
            value = value.trim();
            if (value.indexOf("\\n") != -1) {
                value = ResourceProperties.unescapeNewlines(value);
            }
            this.properties.put(key, value);
        }
    }

    private static String unescapeNewlines(final String string) {
        StringBuffer sb = new StringBuffer();
        char first = '\u0000';
        char last = '\u0000';
        char[] elements = string.toCharArray();
        for (int i = 0; i < elements.length; ++i) {
            if (last != '\u0000') {
                sb.append(last);
            }
            last = first;
            first = elements[i];
            if (last != '\\' || first != 'n') continue;
            first = '\n';
            last = '\u0000';
        }
        if (last != '\u0000') {
            sb.append(last);
        }
        if (first != '\u0000') {
            sb.append(first);
        }
        return sb.toString();
    }

    public final String getProperty(String key) {
        String result = null;
        Object answer = this.properties.get(key);
        if (answer == null) {
            answer = null;
        }
        if (answer == null) {
            return null;
        }
        result = (String)answer;
        return result;
    }

}

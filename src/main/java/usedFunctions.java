import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads the MIDlet's text resources: rfile names the resource that read() splits into lines.
 */
public class usedFunctions {
    public String rfile;
    
    /**
     * Returns the lines of resource rfile, one element a line. A final line break adds no empty
     * element. If the resource cannot be read, the array is empty.
     */
    public String[] read() {
        String text;
        try {
            text = readTextFile(rfile, 0);
        } catch (IOException e) {
            return new String[0];
        }
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
    
    /**
     * Returns the text of resource name, read as UTF-8, from character from on. Throws an
     * IOException when the resource does not exist.
     */
    public String readTextFile(String name, int from) throws IOException {
        InputStream is = getClass().getResourceAsStream("/" + name);
        if (is == null) {
            throw new IOException("no resource " + name);
        }
        StringBuffer sb = new StringBuffer();
        try {
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            char[] buf = new char[512];
            int n;
            while ((n = reader.read(buf, 0, buf.length)) != -1) {
                sb.append(buf, 0, n);
            }
        } finally {
            is.close();
        }
        return sb.toString().substring(from);
    }
}

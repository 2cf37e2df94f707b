package archive;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

/**
 * ZipUtils.
 */
class ZipUtils {
    private final static String TAG = AssetDatabaseHelper.class.getSimpleName();

    /**
     * Reads the whole stream into a string.
     *
     * @param s input stream.
     * @return string content.
     */
    public static String readAll(InputStream s) {
        Scanner scanner = new Scanner(s);
        // "\\A" matches only at the start of input, so next() returns the rest of the stream as
        // one token. An empty stream throws NoSuchElementException.
        return scanner.useDelimiter("\\A").next();
    }

    /**
     * Opens the first entry of a zip stream.
     *
     * @param in input stream.
     * @return zip stream positioned on the first entry, or null if there is none.
     */
    @SneakyThrows
    public static ZipInputStream openFirstZipEntry(InputStream in) {
        ZipInputStream zipInput = new ZipInputStream(in);
        ZipEntry entry = zipInput.getNextEntry();
        if (entry == null) return null;
        Log.w(TAG, "extracting file: '" + entry.getName() + "'...");
        // Callers read the first entry's bytes from this stream. @SneakyThrows lets IOException
        // through unchecked.
        return zipInput;
    }

    /**
     * Splits text on a separator, ignoring separators inside double quotes.
     * Empty fields are skipped and each field is trimmed.
     *
     * @param text  text.
     * @param separator separator.
     * @return list of strings.
     */
    public static List<String> splitRespectingQuotes(String text, char separator) {
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean stillInQuotedString = false;
        char[] chars = text.toCharArray();
        for (int i = 0; i < text.length(); i++) {
            // Quote characters stay in the field, and an unbalanced quote turns the rest of the
            // text into one field.
            if (chars[i] == '"')
                stillInQuotedString = !(stillInQuotedString);
            if (chars[i] == separator && !(stillInQuotedString)) {
                // Only fields with no characters at all are dropped, so a whitespace-only field is
                // added as "" after trimming. With ',', the text a, "b,c" ,,d gives a, "b,c" and
                // d.
                if (sb.length() > 0) {
                    list.add(sb.toString().trim());
                    sb = new StringBuilder();
                }
            } else {
                sb.append(chars[i]);
            }
        }
        if (sb.length() > 0)
            list.add(sb.toString().trim());
        return list;
    }

    /**
     * Copies a stream into another, then closes both.
     *
     * @param in  source.
     * @param out destination.
     */
    @SneakyThrows
    public static void copyStream(InputStream in, OutputStream out) {
        byte[] buffer = new byte[1024];
        int c;
        // Both streams are closed, after a complete copy or a failed one; out is flushed first.
        try {
            while ((c = in.read(buffer)) > 0) {
                out.write(buffer, 0, c);
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
    }

}

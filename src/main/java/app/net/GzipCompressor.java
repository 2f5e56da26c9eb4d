/*
 * Gzip-compresses a string's default-charset bytes and returns them as a string in which each
 * compressed byte maps to one char through ISO-8859-1, so getBytes("ISO-8859-1") recovers the
 * bytes.
 */
package app.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCompressor {
    public static String compress(String str) {

        // Null and empty input are returned unchanged, without compression.
        if (str == null || str.length() <= 0)
            return str;

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes());
            gzip.close();
            return out.toString("ISO-8859-1");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an IOException; a fixed text is returned in place of compressed data.
        return "异常";
    }
}

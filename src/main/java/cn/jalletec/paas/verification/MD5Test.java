/*
 * Computes a file's MD5 as lowercase hex. A read failure is reported to a JsonDataListener instead
 * of being thrown.
 */
package cn.jalletec.paas.verification;

import cn.jalletec.paas.JsonDataListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.json.JSONObject;

public class MD5Test {

    /**
     * Returns the lowercase hex MD5 of the file. When the file cannot be read it returns null and
     * l gets {"code":500,"message":...}.
     */
    public static String getFileMD5(File file, JsonDataListener l) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] b = new byte[65536];
                int n;
                while ((n = in.read(b)) != -1) {
                    md.update(b, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte x : md.digest()) {
                // Masking to 0..255 gives two digits per byte: byte -1 becomes "ff" and 10 becomes
                // "0a", so the 16 digest bytes make 32 characters.
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // The listener is called on the caller's thread before null is returned; a failure
            // while building the JSON is ignored.
            if (l != null) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", 500);
                    json.put("message", "MD5: " + e);
                    l.onReceiveData(json);
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }
}

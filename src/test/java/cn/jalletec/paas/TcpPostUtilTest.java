/*
 * Checks tcpPostUtil's upload from a byte offset: a one-shot loopback server captures the raw
 * request, then the test checks the request line, the Range header, Content-Length against the
 * body, and that the multipart payload holds exactly file bytes 400 to 999.
 */
package cn.jalletec.paas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TcpPostUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void postsTheFileFromTheOffsetWithMatchingRangeAndLength() throws Exception {
        byte[] content = new byte[1000];
        // i * 7 cut to a byte gives a varied pattern, so a shifted or misplaced slice would not
        // compare equal.
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        File file = tmp.newFile("clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }

        AtomicReference<Map<String, String>> headers = new AtomicReference<>();
        AtomicReference<byte[]> body = new AtomicReference<>();
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // expected connection.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread t = new Thread(() -> {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) all.write(buf, 0, n);
                    byte[] raw = all.toByteArray();
                    // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets
                    // into raw.
                    String text = new String(raw, StandardCharsets.ISO_8859_1);
                    int end = text.indexOf("\r\n\r\n");
                    Map<String, String> h = new HashMap<>();
                    for (String line : text.substring(0, end).split("\r\n")) {
                        int c = line.indexOf(':');
                        if (c > 0) h.put(line.substring(0, c).trim(), line.substring(c + 1).trim());
                        else h.put("request", line);
                    }
                    headers.set(h);
                    // The body starts four bytes after the blank line that ends the headers.
                    body.set(Arrays.copyOfRange(raw, end + 4, raw.length));
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes(StandardCharsets.US_ASCII));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            t.start();

            String uri = "http://127.0.0.1:" + server.getLocalPort() + "/Resource/Upload?FileID=7";
            // With offset 400, the last 600 of the 1000 bytes are expected.
            byte[] answer = new tcpPostUtil(file, uri, 400).Post();
            // Waits up to ten seconds for the server thread, so the captured headers are read only
            // after it is done.
            t.join(10000);

            assertTrue(new String(answer, StandardCharsets.US_ASCII).endsWith("ok"));
        }

        Map<String, String> h = headers.get();
        assertEquals("POST /Resource/Upload?FileID=7 HTTP/1.1", h.get("request"));
        assertEquals("bytes=400-", h.get("Range"));
        assertEquals(body.get().length, Integer.parseInt(h.get("Content-Length")));
        String text = new String(body.get(), StandardCharsets.ISO_8859_1);
        // Inside the body, the file bytes sit after the part headers' blank line and before the
        // last CRLF, which precedes the closing boundary.
        int start = text.indexOf("\r\n\r\n") + 4;
        int stop = text.lastIndexOf("\r\n--");
        assertArrayEquals(Arrays.copyOfRange(content, 400, 1000), Arrays.copyOfRange(body.get(), start, stop));
    }
}

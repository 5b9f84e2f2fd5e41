/*
 * Checks that a stopped upload resumes and arrives whole. A 1,500,000-byte file goes to a stub
 * resource server whose upload rate is limited. The test stops the first upload once the server
 * has recorded some bytes, then checks that the stored partial file is exactly one piece. It
 * uploads the same path again until it reports completion, downloads the result by its FileID and
 * compares every byte. Last, the student app's licence request must come back with code 403.
 */
package cn.jalletec.paas.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.jalletec.paas.App;
import cn.jalletec.paas.verification.MD5Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ResourceServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceUploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void stoppedUploadResumesAndArrivesWhole_licenceIsRefused() throws Exception {
        // tcpPostUtil copies the file in 1024000-byte pieces and checks stopUp between them, so
        // the recording spans two pieces; the slow link lets the stop land inside the first one.
        byte[] content = new byte[1500000];
        // The fixed seed 7 gives the same bytes on every run, so a failure can be repeated.
        new Random(7).nextBytes(content);
        File video = tmp.newFile("recital.mp4");
        Files.write(video.toPath(), content);
        // Port 0 lets the server take any free port; baseUrl() then carries the port it actually
        // got.
        ResourceServer server = ResourceServer.start(0, tmp.newFolder("store"));
        server.setUploadRate(300000);
        App.setServerUrl(server.baseUrl());
        try {
            App app = new App("student");
            ResourceManagement rm = new ResourceManagement(app);

            // Stop at the first progress report (UpView polls every 2 s).
            AtomicReference<UpView> up = new AtomicReference<>();
            // The callback reaches the UpView through the AtomicReference because Upload returns
            // it only after taking the callback; the first report comes after a 2 s poll, by which
            // time set has run.
            up.set(rm.Upload(video.getPath(), json -> {
                JSONObject d = json == null ? null : json.optJSONObject("data");
                // Stops only on a report that is still in progress (AllowUpload 0) with at least
                // one byte recorded, so the stop lands after data has started to flow.
                if (d != null && d.optInt("AllowUpload") == 0 && d.optLong("UploadLength") > 0) up.get().stop();
            }));
            // The server keeps the upload under the file's MD5, so the second upload of the same
            // content writes to this same file.
            File stored = new File(server.getStorage(), MD5Test.getFileMD5(video, null));
            // Polls at most 200 × 50 ms = 10 s for the partial file to reach exactly one
            // 1024000-byte piece.
            for (int i = 0; i < 200 && stored.length() != 1024000; i++) Thread.sleep(50);
            assertEquals(1024000, stored.length());

            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<String> fileId = new AtomicReference<>();
            rm.Upload(video.getPath(), json -> {
                JSONObject d = json == null ? null : json.optJSONObject("data");
                // AllowUpload 2 is the completion report; it carries the FileID used for the
                // download below.
                if (d != null && d.optInt("AllowUpload") == 2) {
                    fileId.set(d.optString("FileID"));
                    done.countDown();
                }
            });
            assertTrue(done.await(30, TimeUnit.SECONDS));
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            try (InputStream in = new URL(rm.GetDownLoadUrl(fileId.get())).openStream()) {
                byte[] b = new byte[65536];
                for (int n; (n = in.read(b)) != -1; ) got.write(b, 0, n);
            }
            // Comparing the whole array shows that the resumed upload neither repeated nor dropped
            // the first piece's 1024000 bytes.
            assertArrayEquals(content, got.toByteArray());

            AtomicReference<JSONObject> licence = new AtomicReference<>();
            CountDownLatch answered = new CountDownLatch(1);
            app.License(json -> {
                licence.set(json);
                answered.countDown();
            });
            assertTrue(answered.await(10, TimeUnit.SECONDS));
            // The licence answer for the "student" app must be refused with code 403.
            assertEquals(403, licence.get().getInt("code"));
        } finally {
            // The server stops in finally so its port and threads are freed even when an assertion
            // fails.
            server.stop();
        }
    }
}

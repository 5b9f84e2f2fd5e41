/*
 * Replacement for the PaaS resource server that cn.jalletec.paas.App talks to (its "paas.base.url"
 * setting), including the licence service, which it always refuses. It binds 127.0.0.1 only, keeps
 * uploaded files in a storage folder (by FileID, which is the file's MD5), resumes partial uploads,
 * checks the MD5 of every finished file and serves the files back for download and play. A file put
 * into the folder by hand is served under its file name as FileID (how the backend seed's videos,
 * "seed-...", are provided).
 *
 *   java stubserver.ResourceServer [port] [storage-folder]
 *
 * The raw multipart upload that cn.jalletec.paas.tcpPostUtil sends (no Host header, half-closed
 * socket, a body cut short when the client stops) has a ServerSocket listener of its own; its
 * address is the UUrl that GetUploadState answers.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceServer {
    private static final String LOCAL = "127.0.0.1";

    /** One file, known by its FileID (= its MD5). */
    private static class Res {
        String id, name, user;
        long length = -1;      // whole size; -1 until an upload tells it
        volatile long stored;  // bytes held
        boolean active, done;  // an upload is running / whole and MD5 checked
        long offered;          // when AllowUpload 1 was last answered
        int convert;           // 0 not asked, 1 transcoding, 2 playable
    }

    private final File dir;
    private final Map<String, Res> files = new HashMap<String, Res>();
    private HttpServer http;
    private ExecutorService pool;
    private ServerSocket uploads;
    private volatile int uploadRate;

    public ResourceServer(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ResourceServer start(int port) throws IOException {
        return start(port, null);
    }

    /** Starts on port (0 = a free port) with its files in dir (null = a new temp folder). */
    public static ResourceServer start(int port, File dir) throws IOException {
        ResourceServer s = new ResourceServer(dir != null ? dir : Files.createTempDirectory("paas-res").toFile());
        InetAddress lo = InetAddress.getByName(LOCAL);
        s.http = HttpServer.create(new InetSocketAddress(lo, port), 0);
        s.http.createContext("/", s::handle);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        s.uploads = new ServerSocket();
        s.uploads.setReceiveBufferSize(65536);
        s.uploads.bind(new InetSocketAddress(lo, 0));
        Thread t = new Thread(s::acceptUploads, "paas-uploads");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + LOCAL + ":" + getPort();
    }

    public File getStorage() {
        return dir;
    }

    /** Reads raw uploads at most this fast, like a slow link (0 = no limit). */
    public void setUploadRate(int bytesPerSecond) {
        uploadRate = bytesPerSecond;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            uploads.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws IOException {
        ResourceServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? new File(args[1]) : null);
        System.out.println("Resource server at " + s.baseUrl() + " (paas.base.url), files in " + s.dir);
    }

    // ---- HTTP API

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            String user = ex.getRequestHeaders().getFirst("X-Uri-User");
            if (path.equals("/License")) {
                reply(ex, 403, env(403, "licence refused", null));
            } else if (path.equals("/Resource/DownloadUrl")) {
                download(ex, p.get("fildid"));
            } else if (path.startsWith("/Resource/Resource/")) {
                reply(ex, 200, user == null || user.isEmpty() ? env(401, "no user", null)
                        : action(path.substring(19), p, user, ex));
            } else {
                reply(ex, 404, env(404, "not found", null));
            }
        } catch (RuntimeException e) {
            reply(ex, 500, env(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private JSONObject action(String action, Map<String, String> p, String user, HttpExchange ex) throws IOException {
        Res r;
        switch (action) {
            case "GetUploadState":
                r = entry(p.get("md5"), p.get("filename"), user);
                return r == null ? env(400, "bad md5", null) : env(200, "OK", uploadState(r));
            case "ResourceVerify":
                r = entry(p.get("md5"), p.get("filename"), user);
                if (r == null) return env(400, "bad md5", null);
                return env(200, "OK", data(r, "ExecuteCode", r.done ? 1 : 0));
            case "Upload":
                r = get(p.get("FileID"));
                if (r == null) return env(404, "no such file", null);
                return upload(r, Long.parseLong(p.getOrDefault("offset", "0")), ex.getRequestBody());
            case "GetFileInfo":
                r = get(p.get("fileid"));
                return r == null ? env(404, "no such file", null) : env(200, "OK", info(r));
            case "GetUserFiles":
                JSONArray list = new JSONArray();
                synchronized (this) {
                    for (Res f : files.values()) if (user.equals(f.user)) list.add(info(f));
                }
                return env(200, "OK", list);
            case "Convert":
                r = get(p.get("fileid"));
                if (r == null || !r.done) return env(404, "no such file", null);
                return env(200, "OK", data(r, "Waiting", convertStep(r) ? -1 : 1));
            case "GetDownloadUrl":
                r = get(p.get("FID"));
                return r == null || !r.done ? env(404, "no such file", null) : env(200, "OK", fileUrl(r));
            case "GetOnlinePlayUrl":
                // The first request for a stored file starts its transcoding and answers 202;
                // from the next one on the file is playable (served as it was uploaded).
                r = get(p.get("FID"));
                if (r == null || !r.done) return env(404, "no such file", null);
                return convertStep(r) ? env(200, "OK", fileUrl(r)) : env(202, "transcoding", null);
            default:
                return env(404, "unknown action " + action, null);
        }
    }

    /** AllowUpload 2 when whole, 0 while an upload runs or was just allowed, else 1 (resume at UploadLength). */
    private synchronized JSONObject uploadState(Res r) {
        long now = System.currentTimeMillis();
        int allow = 2;
        if (!r.done) {
            allow = r.active || now - r.offered < 10000 ? 0 : 1;
            if (allow == 1) r.offered = now;
        }
        JSONObject d = data(r, "AllowUpload", allow);
        d.put("UUrl", "http://" + LOCAL + ":" + uploads.getLocalPort() + "/Resource/UploadData?FileID=" + r.id);
        d.put("UploadLength", r.stored);
        d.put("FileLenth", r.length);
        return d;
    }

    /** Body of HttpUploadFile: the file from offset to its end. */
    private JSONObject upload(Res r, long offset, InputStream body) throws IOException {
        synchronized (this) {
            if (r.done) return env(200, "OK", data(r, "ExecuteCode", 1));
            if (r.active || offset > r.stored) return env(409, "upload refused", null);
            r.active = true;
        }
        try (RandomAccessFile f = new RandomAccessFile(file(r), "rw")) {
            f.setLength(offset);
            f.seek(offset);
            byte[] b = new byte[65536];
            int n;
            while ((n = body.read(b)) != -1) f.write(b, 0, n);
            r.length = r.stored = f.length();
        } finally {
            finish(r);
        }
        return env(200, "OK", data(r, "ExecuteCode", r.done ? 1 : 0));
    }

    private void download(HttpExchange ex, String id) throws IOException {
        Res r = get(id);
        if (r == null || !r.done) {
            reply(ex, 404, env(404, "no such file", null));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(r.name == null ? "" : r.name);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.sendResponseHeaders(200, r.length);
        try (InputStream in = new FileInputStream(file(r)); OutputStream out = ex.getResponseBody()) {
            copy(in, out);
        }
    }

    // ---- raw upload listener (UUrl)

    private void acceptUploads() {
        while (!uploads.isClosed()) {
            try {
                final Socket s = uploads.accept();
                new Thread(() -> receive(s)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * One tcpPostUtil POST: "Range: bytes=N-" says where the file part resumes; the part ends with
     * the closing boundary, also when the client stopped early. What arrived is kept.
     */
    private void receive(Socket s) {
        int status = 200;
        JSONObject answer;
        Res r = null;
        try {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String request = line(in);
            Map<String, String> h = new HashMap<String, String>();
            for (String l = line(in); !l.isEmpty(); l = line(in)) {
                int c = l.indexOf(':');
                if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
            }
            int q = request.indexOf("FileID=");
            r = q < 0 ? null : get(request.substring(q + 7).split("[ &]")[0]);
            long from = Long.parseLong(h.getOrDefault("range", "bytes=0-").replaceAll("\\D", ""));
            String type = h.getOrDefault("content-type", "");
            synchronized (this) {
                if (r == null || r.done || r.active || from > r.stored || !type.contains("boundary=")) {
                    r = null;
                    throw new IllegalStateException("upload refused");
                }
                r.active = true;
            }
            byte[] end = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9) + "--\r\n").getBytes(StandardCharsets.ISO_8859_1);
            long left = Long.parseLong(h.get("content-length"));
            for (String l = line(in); ; l = line(in)) {  // boundary line and part headers
                left -= l.length() + 2;
                if (l.isEmpty()) break;
            }
            r.length = from + left - end.length;
            try (RandomAccessFile f = new RandomAccessFile(file(r), "rw")) {
                f.setLength(from);
                f.seek(from);
                long pos = from;
                byte[] b = new byte[65536];
                try {
                    int n;
                    while (left > 0 && (n = in.read(b, 0, (int) Math.min(b.length, left))) != -1) {
                        f.write(b, 0, n);
                        pos += n;
                        left -= n;
                        r.stored = Math.max(from, pos - end.length);
                        if (uploadRate > 0) Thread.sleep(n * 1000L / uploadRate);
                    }
                } catch (IOException | InterruptedException e) {
                    // connection lost: keep what arrived
                }
                byte[] tail = new byte[end.length];
                if (pos - from >= end.length) {
                    f.seek(pos - end.length);
                    f.readFully(tail);
                }
                long keep = Arrays.equals(tail, end) ? pos - end.length : pos;
                f.setLength(keep);
                r.stored = keep;
            }
            answer = env(200, "OK", data(r, "UploadLength", r.stored));
        } catch (Exception e) {
            status = 400;
            answer = env(400, String.valueOf(e), null);
        } finally {
            if (r != null) finish(r);
        }
        try {
            byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Bad Request")
                    + "\r\nContent-Type: application/json;charset=utf-8\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException ignored) {
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Ends an upload: a file that reached its length is done if its MD5 is right, else dropped. */
    private void finish(Res r) {
        synchronized (this) {
            if (r.length >= 0 && r.stored >= r.length) {
                r.done = r.stored == r.length && r.id.equals(md5(file(r)));
                if (!r.done) {
                    file(r).delete();
                    r.stored = 0;
                    r.length = -1;
                }
            }
            r.active = false;
            r.offered = 0;
        }
    }

    // ---- store

    private synchronized Res entry(String md5, String name, String user) {
        if (md5 == null || !md5.matches("[0-9a-f]{32}")) return null;
        Res r = files.get(md5);
        if (r == null) {
            r = new Res();
            r.id = md5;
            r.user = user;
            File f = file(r);
            r.stored = f.length();
            if (f.isFile() && md5.equals(md5(f))) {
                r.done = true;
                r.length = r.stored;
            }
            files.put(md5, r);
        }
        if (name != null) r.name = name;
        return r;
    }

    /**
     * A known file, or one found in the storage folder: named by its MD5 it is checked as an upload
     * is; under any other name (put there by hand, e.g. for the FileIDs the backend seed names) it is
     * taken as whole and already transcoded.
     */
    private synchronized Res get(String id) {
        Res r = id == null ? null : files.get(id);
        if (r == null && id != null && id.matches("[\\w-]+") && new File(dir, id).isFile()) {
            r = entry(id, null, null);
            if (r == null) {
                r = new Res();
                r.id = r.name = id;
                r.length = r.stored = file(r).length();
                r.done = true;
                r.convert = 2;
                files.put(id, r);
            }
        }
        return r;
    }

    private synchronized boolean convertStep(Res r) {
        if (r.convert < 2) r.convert++;
        return r.convert == 2;
    }

    private File file(Res r) {
        return new File(dir, r.id);
    }

    private String fileUrl(Res r) {
        return baseUrl() + "/Resource/DownloadUrl?fildid=" + r.id;
    }

    private static JSONObject info(Res r) {
        JSONObject d = data(r, "FileName", r.name);
        d.put("FileLenth", r.length);
        d.put("UploadLength", r.stored);
        d.put("Md5", r.id);
        d.put("Finished", r.done);
        return d;
    }

    // ---- helpers

    private static JSONObject data(Res r, String key, Object value) {
        JSONObject d = new JSONObject();
        d.put("FileID", r.id);
        d.put(key, value);
        return d;
    }

    private static JSONObject env(int code, String message, Object data) {
        JSONObject j = new JSONObject();
        j.put("code", code);
        j.put("message", message);
        j.put("data", data);
        return j;
    }

    private static void reply(HttpExchange ex, int status, JSONObject json) throws IOException {
        byte[] b = JSON.toJSONString(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    /** Query parameters, and the form fields of a urlencoded POST. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String text = ex.getRequestURI().getRawQuery();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            copy(ex.getRequestBody(), b);
            text = (text == null ? "" : text + "&") + b.toString("UTF-8");
        }
        Map<String, String> p = new HashMap<String, String>();
        if (text != null) {
            for (String kv : text.split("&")) {
                int e = kv.indexOf('=');
                if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            }
        }
        return p;
    }

    /** One header line without its CRLF; the bytes are taken as ISO-8859-1. */
    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') sb.append((char) c);
        if (c == -1 && sb.length() == 0) throw new IOException("connection closed");
        return sb.toString().replaceAll("\r$", "");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[65536];
        int n;
        while ((n = in.read(b)) != -1) out.write(b, 0, n);
    }

    private static String md5(File f) {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = new byte[65536];
            int n;
            while ((n = in.read(b)) != -1) md.update(b, 0, n);
            StringBuilder sb = new StringBuilder();
            for (byte x : md.digest()) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

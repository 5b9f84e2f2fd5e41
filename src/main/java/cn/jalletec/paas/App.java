/*
 * Sends HTTP requests to the PaaS server on background threads and hands each parsed JSON answer
 * to a JsonDataListener. Request turns a pseudo-URI into a URL and a user, and send builds the
 * query or form, opens the connection on a new thread, streams any body, reads the reply and calls
 * the listener. License calls send directly. Every URL starts from base(), so setServerUrl affects
 * each request sent after it.
 */
package cn.jalletec.paas;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Client of the PaaS resource server. Request URIs look like
 * "get://user@Resource/Resource/GetUploadState?q": the scheme is the HTTP verb, the user goes in the
 * X-Uri-User header, and the rest is appended to the server URL.
 */
public class App {
    /** Server URL, from System property "paas.base.url"; the licence service uses it too. */
    private static String serverUrl = System.getProperty("paas.base.url", "http://www.paas-host.example");

    private final String user;
    /**
     * The single Request returned by GetRequest; it is created with the App and never replaced.
     */
    private final Request request = new Request();

    public App(String user) {
        this.user = user;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    private static String base() {
        return serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
    }

    public String GetUriUser() {
        return user;
    }

    public Request GetRequest() {
        return request;
    }

    /** URL of path on the resource server, e.g. ("Resource/DownloadUrl", "fildid=7"). */
    public String GetServerHost(String path, String query) {
        // For ("Resource/DownloadUrl", "fildid=7") this gives base() +
        // "/Resource/DownloadUrl?fildid=7". The query is used as given, without encoding, and a
        // null query adds no "?".
        return base() + "/" + path + (query == null ? "" : "?" + query);
    }

    /** Asks the licence service about this app; l gets its answer. */
    public void License(JsonDataListener l) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app", user);
        // The app name goes both in the "app" query parameter and in X-Uri-User; no form and no
        // file are sent.
        request.send("GET", user, base() + "/License", params, null, null, 0, l);
    }

    /** Sends the pseudo-URI requests on a thread of their own. */
    public class Request {

        public void HttpGet(String uri, JsonDataListener l) {
            HttpGet(uri, null, l);
        }

        /** GET sends params in the query, post:// sends them as a form. */
        public void HttpGet(String uri, HashMap<String, String> params, JsonDataListener l) {
            // Only a "post:" prefix selects POST; every other scheme is sent as GET.
            boolean post = uri.startsWith("post:");
            // With POST the params become the form body and the URL is left as it is; with GET
            // they are appended to the URL.
            send(post ? "POST" : "GET", userOf(uri), toUrl(uri), post ? null : params, post ? params : null, null, 0, l);
        }

        /** Posts the file from offset as the body; md5, FileID and offset go in the query. */
        public void HttpUploadFile(String uri, File file, String md5, String fileId, long offset,
                                   JsonDataListener l) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("md5", md5);
            params.put("FileID", fileId);
            params.put("filename", file.getName());
            params.put("offset", String.valueOf(offset));
            // The upload uses POST whatever the URI's scheme, and the file is sent as the body
            // starting at offset.
            send("POST", userOf(uri), toUrl(uri), params, null, file, offset, l);
        }

        private String userOf(String uri) {
            return uri.substring(uri.indexOf("://") + 3, uri.indexOf('@', uri.indexOf("://")));
        }

        private String toUrl(String uri) {
            // Keeps everything after that '@', query included: the same URI becomes base() +
            // "/Resource/Resource/GetUploadState?q".
            return base() + "/" + uri.substring(uri.indexOf('@', uri.indexOf("://")) + 1);
        }

        void send(final String method, final String uriUser, String url, HashMap<String, String> query,
                  HashMap<String, String> form, final File file, final long offset,
                  final JsonDataListener l) {
            // The encoded params follow '&' when the URL already has a query and '?' otherwise:
            // ".../GetUploadState?q" plus {a=1} gives ".../GetUploadState?q&a=1". Null or empty
            // params leave the URL unchanged.
            final String fullUrl = query == null || query.isEmpty() ? url
                    : url + (url.contains("?") ? "&" : "?") + encode(query);
            // The form is encoded on the caller's thread; encode only produces ASCII, so the
            // default charset of getBytes() does not change the bytes.
            final byte[] formBody = form == null ? null : encode(form).getBytes();
            // Each call starts its own thread, so answers can arrive in a different order from the
            // calls.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = null;
                    HttpURLConnection c = null;
                    try {
                        c = (HttpURLConnection) new URL(fullUrl).openConnection();
                        // Gives up after 15 s while connecting, or after 60 s without data while
                        // reading.
                        c.setConnectTimeout(15000);
                        c.setReadTimeout(60000);
                        c.setRequestMethod(method);
                        c.setRequestProperty("X-Uri-User", uriUser);
                        // Only a file or a form turns on output; a plain GET sends no body.
                        if (formBody != null || file != null) {
                            c.setDoOutput(true);
                            OutputStream out;
                            if (file != null) {
                                c.setRequestProperty("Content-Type", "application/octet-stream");
                                // Declares the exact remaining length so the body streams without
                                // buffering: a 1000-byte file with offset 400 sends 600 bytes.
                                c.setFixedLengthStreamingMode(file.length() - offset);
                                out = c.getOutputStream();
                                InputStream in = new FileInputStream(file);
                                try {
                                    // Moves the reader to offset so that only the part from there
                                    // on is sent.
                                    in.skip(offset);
                                    copy(in, out);
                                } finally {
                                    in.close();
                                }
                            } else {
                                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                c.setFixedLengthStreamingMode(formBody.length);
                                out = c.getOutputStream();
                                out.write(formBody);
                            }
                            out.close();
                        }
                        // For status 400 and above the error stream is read, so the server's JSON
                        // error body still reaches the listener.
                        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                        ByteArrayOutputStream text = new ByteArrayOutputStream();
                        copy(in, text);
                        in.close();
                        // The reply is decoded as UTF-8; a body that is not a JSON object throws,
                        // and json stays null.
                        json = new JSONObject(text.toString("UTF-8"));
                    } catch (Exception e) {
                        // Any exception, from connecting to parsing, is only logged, and the
                        // listener then gets null.
                        Log.w("App", method + " " + fullUrl + ": " + e);
                    } finally {
                        if (c != null) {
                            c.disconnect();
                        }
                    }
                    // The listener runs on this worker thread after the connection is closed, with
                    // the parsed object or with null.
                    if (l != null) {
                        l.onReceiveData(json);
                    }
                }
            }).start();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        // Copies in 64 KiB chunks until end of stream and closes neither stream; the callers close
        // them.
        byte[] b = new byte[65536];
        int n;
        while ((n = in.read(b)) != -1) {
            out.write(b, 0, n);
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as an empty one, as "k=" for key k.
                String v = e.getValue() == null ? "" : e.getValue();
                // Keys and values are form-encoded in UTF-8, so a space becomes '+'. Pairs follow
                // the HashMap's iteration order, which is unspecified.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this line is not expected to run.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}

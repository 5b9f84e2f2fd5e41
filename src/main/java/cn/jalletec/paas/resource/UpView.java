/*
 * Polls the upload-state endpoint for one local file about every two seconds and starts a
 * resumable upload when the replies allow it. run() hashes the file, stores md5 and filename as
 * query parameters and starts the polling thread. init() sends a GET only after the previous reply
 * has come back. The reply's data.AllowUpload chooses the action: 0 forwards the reply, 1 starts a
 * tcpPostUtil upload on thread th, and 2 forwards the reply and ends polling. stop() ends polling
 * and asks any running upload to halt.
 */
package cn.jalletec.paas.resource;

import android.util.Log;

import cn.jalletec.paas.App;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.tcpPostUtil;
import cn.jalletec.paas.verification.MD5Test;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpView {
    private App mApp;
    private String directory;
    private String uri;
    private JsonDataListener l;
    /**
     * Cleared before each GET and set again when its reply arrives, so at most one state request
     * is outstanding per loop.
     */
    private boolean isfrt;
    private boolean isFinish;
    private HashMap<String, String> urlpars;
    private File file;
    private Thread th;
    /**
     * Assigned on the upload thread, so it stays null until that thread has built it.
     */
    private tcpPostUtil util;

    public UpView(String directory, String uri, App mApp, JsonDataListener l) {
        this.directory = directory;
        this.uri = uri;
        this.mApp = mApp;
        this.l = l;
    }

    /**
     * Resets both flags, so polling starts fresh with a request on the first loop pass.
     */
    public void run() {
        isFinish = false;
        isfrt = true;
        urlpars = new HashMap<String, String>();
        file = new File(directory);
        String fileName = file.getName();
        // Hashing runs on the caller's thread, before any polling starts.
        String md5 = MD5Test.getFileMD5(file, l);
        urlpars.put("md5", md5);
        urlpars.put("filename", fileName);
        Log.i("sss", "md5:" + md5 + "  filename:" + fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }).start();
    }

    public void stop() {
        isFinish = true;
        // the upload may not have started yet
        if (util != null) {
            util.stopUp();
        }
    }

    private void init() {
        while (!isFinish) {

            if (isfrt) {
                isfrt = false;
                mApp.GetRequest().HttpGet(uri, urlpars, new JsonDataListener() {
                    public void onReceiveData(JSONObject response) {
                        // Set first, so a null reply or a parse error still allows the next poll.
                        isfrt = true;
                        if (response == null) {
                            Log.i("sss", "ssnull");
                        } else {
                            try {
                                Log.i("sss", "UpView:" + response.toString());
                                // A 401 reply sets isfrt false again, so no further requests go
                                // out; the loop keeps sleeping until stop() sets isFinish.
                                if (response.getInt("code") == 401) {
                                    //鉴权失败
                                    isfrt = false;
                                    l.onReceiveData(response);
                                } else {
                                    JSONObject json = response.getJSONObject("data");
                                    // Values other than 0, 1 and 2 match no case: nothing is
                                    // forwarded and polling goes on.
                                    int type = json.getInt("AllowUpload");
                                    switch (type) {
                                        case 0:
                                            l.onReceiveData(response);
                                            break;
                                        case 1:
                                            // A reply with AllowUpload 1 starts an upload thread
                                            // only when none is running, so util is the one
                                            // stop() reaches.
                                            if (th == null || !th.isAlive()) {
                                                upLoadFile(file, json, l);
                                            }
                                            break;
                                        case 2:
                                            l.onReceiveData(response);
                                            // The loop exits at its next check, after the current
                                            // two-second sleep.
                                            isFinish = true;
                                            break;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            try {
                // Sets the poll interval; the loop also wakes during an outstanding request and
                // simply rechecks the flags.
                Thread.sleep(2000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void upLoadFile(final File file, final JSONObject json, JsonDataListener l) {
        th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = json.getString("UUrl");
                    // UploadLength is the resume offset: for a 10000-byte file with UploadLength
                    // 4096, tcpPostUtil skips the first 4096 bytes and sends the remaining 5904.
                    long size = json.getLong("UploadLength");
                    util = new tcpPostUtil(file, url, size);
                    // Post's response bytes are dropped here; the upload's outcome shows up
                    // through later state polls.
                    util.Post();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }
}

/*
 * Wraps calls to a resource service for one App. Each public method builds a URI from
 * mApp.GetUriUser() and a resource path, and hands it to mApp.GetRequest() with parameters and the
 * caller's listener, which receives the reply. Upload and Convert instead hand off to UpView and
 * ConvertView, which poll on their own threads; Upload returns the UpView so the caller can stop
 * it later. Upload1 runs a check-then-upload flow on the thread kept in th, and uploadEnd stops
 * that thread.
 */
package cn.jalletec.paas.resource;

import android.util.Log;

import cn.jalletec.paas.App;
import cn.jalletec.paas.BaseModule;
import cn.jalletec.paas.JsonDataListener;
import cn.jalletec.paas.verification.MD5Test;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceManagement extends BaseModule {
    private static final String HttpGet = null;
    protected static final String FileName = null;
    protected static final String FileID = null;
    /**
     * Set by Upload1 and cleared by uploadEnd.
     */
    Thread th;

    public ResourceManagement(App paramApp) {
        super(paramApp);
    }

    /**
     * Hashes the file, asks ResourceVerify whether the server already has a resource with that
     * MD5, and uploads only when it does not; the listener gets a rebuilt {code, message,
     * data:{FileID, ExecuteCode}} object, not the server's raw reply.
     */
    private void Upload1(final String filePath,
                         final JsonDataListener l) throws IOException {
        th = new Thread(new Runnable() {
            File file = new File(filePath);

            @Override
            public void run() {
                // The same uri is sent to ResourceVerify as its fileinfo parameter and then used
                // as the upload target.
                String uri = "post://" + mApp.GetUriUser()
                        + "@Resource/Resource/Upload";
                // 计算文件的md5值
                String fmd5 = MD5Test.getFileMD5(file, l);
                Log.e("filemd5:::", fmd5);
                Log.e("filepath", file.getAbsolutePath());
                // 检测是否有此文件的资源信息
                ResourceVerify(file, fmd5, uri, new JsonDataListener() {
                    @Override
                    public void onReceiveData(JSONObject json) {
                        Log.i("sss", json.toString());
                        // d is built before branching so one object serves both the
                        // already-present path and the upload path; d's data is tem, so later
                        // changes to tem show up in d.
                        final JSONObject d = new JSONObject();
                        try {
                            // A verify reply whose code is not 200 leads to no listener call.
                            if (json.getInt("code") == 200) {
                                d.put("code", 200);
                                d.put("message", "OK");
                                JSONObject temdata = json.getJSONObject("data");
                                final JSONObject tem = new JSONObject();
                                tem.put("FileID", temdata.getString("FileID"));
                                // ExecuteCode starts at 1 and is changed only if the upload reply
                                // says otherwise.
                                tem.put("ExecuteCode", 1);
                                d.put("data", tem);
                                // ExecuteCode 1 from the verify reply means the server already has
                                // the resource, so the listener is answered without uploading.
                                if (temdata.getInt("ExecuteCode") == 1) {
                                    // 0,没有资源信息,1,有资源信息，不需要再上传
                                    l.onReceiveData(d);
                                } else {
                                    // Uploads the whole file, starting at offset 0, under the
                                    // FileID that the verify reply returned.
                                    mApp.GetRequest()
                                            .HttpUploadFile(
                                                    uri,
                                                    file,
                                                    fmd5,
                                                    temdata.getString("FileID"),
                                                    0,
                                                    new JsonDataListener() {
                                                        @Override
                                                        public void onReceiveData(
                                                                JSONObject json) {
                                                            try {
                                                                // An upload reply whose code is not 200 also leads
                                                                // to no listener call.
                                                                if (json.getInt("code") == 200) {
                                                                    if (json.getJSONObject(
                                                                            "data")
                                                                            .getInt("ExecuteCode") == 1) {
                                                                        // 0,没有资源信息,1,有资源信息，不需要再上传
                                                                        l
                                                                                .onReceiveData(d);
                                                                    } else {
                                                                        // After a failed upload the caller receives
                                                                        // {"code":200,"message":"OK","data":{"ExecuteCode":0}}:
                                                                        // code stays 200, and the missing FileID together
                                                                        // with ExecuteCode 0 mark the failure.
                                                                        tem.put(
                                                                                "ExecuteCode",
                                                                                0); // 上传失败
                                                                        tem
                                                                                .remove("FileID");
                                                                        l
                                                                                .onReceiveData(d);
                                                                    }
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        th.start();
    }

    private void uploadEnd() {
        // Stops the thread only while its state is RUNNABLE; a thread that is blocked or waiting
        // is left alone, and th keeps its reference.
        if (th != null && th.getState() == Thread.State.RUNNABLE) {
            th.stop();
            th = null;
        }
    }

    /**
     * 根据Md5查看资源库中是否有这个文件的信息
     */
    public void ResourceVerify(java.io.File f, String fmd5, String fileinfo,
                               JsonDataListener l) {
        // The reply goes straight to the caller's listener, unchanged.
        String uri = "get://" + mApp.GetUriUser()
                + "@Resource/Resource/ResourceVerify";
        HashMap<String, String> urlpars = new HashMap<String, String>();
        urlpars.put("md5", fmd5);
        urlpars.put("filename", f.getName());
        urlpars.put("fileinfo", fileinfo);
        Log.i("sss", "0213" + fileinfo);
        mApp.GetRequest().HttpGet(uri, urlpars, l);

    }

    public String GetDownLoadUrl(String FileID) {
        // Builds the address locally through GetServerHost, without a request, unlike
        // GetDownloadUrl further down.
        return mApp.GetServerHost("Resource/DownloadUrl", "fildid=" + FileID);
    }

    public void GetFileInfo(String FileID,
                            JsonDataListener l) throws IOException {
        String uri = "post://" + mApp.GetUriUser()
                + "@Resource/Resource/GetFileInfo";
        HashMap<String, String> urlpars = new HashMap<String, String>();

        urlpars.put("fileid", FileID);
        mApp.GetRequest().HttpGet(uri, urlpars, l);
    }

    /**
     * 获取文档列表
     */
    public void GetUserFiles(JsonDataListener l) {

        String uri = "get://" + mApp.GetUriUser()
                + "@Resource/Resource/GetUserFiles";
        // Uses the HttpGet overload that takes no parameter map.
        mApp.GetRequest().HttpGet(uri, l);
    }

    public void Convert(String FileID, JsonDataListener l) throws IOException {

        String uri = "get://" + mApp.GetUriUser()
                + "@Resource/Resource/Convert";
        // Returns at once; ConvertView's thread delivers one or more replies to l later.
        new ConvertView(uri, FileID, mApp, l).run();
    }

    /**
     * 查询上传状态，需要时上传文件
     */
    public UpView Upload(String directory, JsonDataListener l) {

        String uri = "get://" + mApp.GetUriUser()
                + "@Resource/Resource/GetUploadState";
        // UpView's run() computes the file's MD5 on the calling thread before it starts polling,
        // so Upload blocks for as long as the hashing takes.
        UpView upv = new UpView(directory, uri, mApp, l);
        upv.run();
        return upv;
    }

    /**
     * 获取下载文档地址
     */
    public void GetDownloadUrl(String fid, JsonDataListener l) {
        // The FID is put into the URI's query string as given, not through a parameter map.
        String uri = "get://" + mApp.GetUriUser()
                + "@Resource/Resource/GetDownloadUrl?FID=" + fid;
        mApp.GetRequest().HttpGet(uri, l);
    }

    /**
     * 在线播放源地址
     */
    public void GetOnlinePlayUrl(String FID, JsonDataListener l) {
        String uri = "get://" + mApp.GetUriUser()
                + "@Resource/Resource/GetOnlinePlayUrl?FID=" + FID;
        mApp.GetRequest().HttpGet(uri, l);
    }
}

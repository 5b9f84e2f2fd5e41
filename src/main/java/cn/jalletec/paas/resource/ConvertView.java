/*
 * Polls a conversion request for one file id on a background thread, one request about every two
 * seconds, until a reply's data.Waiting is -1. run() builds the query map and starts the thread,
 * and init() loops, sending a new GET only after the previous reply's callback has run. Each reply
 * that parses is passed to the caller's listener, so the caller may get several progress replies
 * before the final one.
 */
package cn.jalletec.paas.resource;

import android.util.Log;

import cn.jalletec.paas.App;
import cn.jalletec.paas.JsonDataListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConvertView {
    private String uri;
    private String fileid;
    private App mApp;
    private JsonDataListener l;
    /**
     * Set only inside the reply callback; the loop sees it at its next check, after the current
     * sleep.
     */
    private boolean isFinish=false;
    /**
     * True while no request is outstanding: cleared before each GET and set again first thing in
     * the callback, so a null or unparsable reply still lets the next poll go out.
     */
    private boolean isfrt=true;
    private HashMap<String, String> urlpars;

    public ConvertView(String uri,String fileid,App mapp,JsonDataListener jsl) {
        this.uri=uri;
        this.fileid=fileid;
        this.mApp=mapp;
        this.l=jsl;
    }

    public void run(){
        urlpars=new HashMap<String, String>();
        urlpars.put("fileid",fileid);

        new Thread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }).start();

    }
    private void init(){
        while(!isFinish){

            if(isfrt){
                isfrt=false;
                mApp.GetRequest().HttpGet(uri, urlpars, new JsonDataListener() {
                    public void onReceiveData(JSONObject response) {
                        isfrt = true;
                        // A null reply is only logged and is not forwarded; because isfrt is
                        // already true again, the next loop pass retries.
                        if (response == null) {
                            Log.i("sss", "null");
                        } else {
                            try {
                                JSONObject json=response.getJSONObject("data");
                                // Waiting -1 ends polling: a reply with data {"Waiting":3} is
                                // forwarded and polling goes on, while one with -1 is forwarded
                                // and stops the loop.
                                if(json.getInt("Waiting")==-1){
                                    isFinish=true;
                                    l.onReceiveData(response);
                                }else {
                                    l.onReceiveData(response);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            try {
                // The 2000 ms sleep sets the poll interval; it also runs while a request is
                // outstanding, so the loop just rechecks isfrt.
                Thread.sleep(2000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

package cn.jalletec.paas;

import org.json.JSONObject;

/**
 * Receives the JSON a PaaS request answered, or null when the request failed on the way. It may be
 * called off the UI thread.
 */
public interface JsonDataListener {
    void onReceiveData(JSONObject json);
}

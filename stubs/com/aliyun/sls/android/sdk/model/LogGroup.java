// Stand-in for the Aliyun Log Service Android SDK (com.aliyun.sls.android.sdk): logs sent together,
// written in the service's JSON form.
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogGroup {

    private final String topic;
    private final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup() {
        this("", "");
    }

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    public String LogGroupToJsonString() {
        try {
            JSONObject group = new JSONObject();
            group.put("__topic__", topic);
            group.put("__source__", source);
            JSONArray array = new JSONArray();
            for (Log log : logs) {
                JSONObject item = new JSONObject();
                for (Map.Entry<String, String> e : log.GetContent().entrySet()) {
                    item.put(e.getKey(), e.getValue());
                }
                array.put(item);
            }
            group.put("__logs__", array);
            return group.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

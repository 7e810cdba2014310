package com.solradex.framework.data;

import org.json.JSONObject;

/**
 * One request sent by GPNetwork. dealWithNetworkResult gets 0 (cancelled), 1 (error) or 3
 * (success, with the response body) and returns what to broadcast (null: nothing).
 */
public interface GPNetworkMessage {
    String getUrl();

    JSONObject toJSON();

    GPHandlerMessage dealWithNetworkResult(int result, String rawData);
}

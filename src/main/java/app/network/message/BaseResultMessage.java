/*
 * Base for request/response messages. toJSON lets a subclass fill an empty JSONObject, flattens it
 * to strings, adds the app channel as "__src" and returns ApiSigner's signed object.
 * dealWithNetworkResult parses the response only when the result code is 3 and pulls out "errno"
 * and "errmsg". It then hands the code, both strings and the parsed object to the subclass's
 * buildResult. An errno of "-997" also triggers a config fetch that starts DownloadService when
 * the config reports an update.
 */
package app.network.message;

import android.content.Intent;
import android.text.TextUtils;

import com.solradex.framework.data.GPHandlerMessage;
import com.solradex.framework.data.GPNetworkMessage;
import com.solradex.framework.enter.GPApplication;
import com.solradex.wukongtv.util.apk.DownloadService;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import c.g0.a.network.config.ConfigManager;

public abstract class BaseResultMessage implements GPNetworkMessage {

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        HashMap<String, String> map = new HashMap<>();
        try {
            json = buildJson(json);
            Iterator iter = json.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                String value = json.getString(key);
                map.put(key, value);
            }
            String src = GPApplication.getInstance().getChannel();
            // "__src" is put after the subclass fields, so it replaces a field of the same name,
            // and it is signed along with them.
            map.put("__src", src);
            json = ApiSigner.getInstance().sign(map);
        } catch (Exception e) {
            // On an exception json holds its last assignment, the initial empty object or the
            // subclass's unsigned object, so the result is never null but may lack a signature.
            e.printStackTrace();
        }
        return json;
    }

    public abstract JSONObject buildJson(JSONObject params) throws JSONException;

    @Override
    public GPHandlerMessage dealWithNetworkResult(int result, String rawData) {
        JSONObject data = null;
        String errno = null;
        String errmsg = null;
        // Any other result code skips parsing, so buildResult receives null data, errno and
        // errmsg.
        if (3 == result) {
            try {
                data = new JSONObject(rawData);
                if (data.has("errno")) {
                    errno = data.getString("errno");
                }
                if (data.has("errmsg")) {
                    errmsg = data.getString("errmsg");
                }
            } catch (JSONException e) {
                // Malformed text leaves data null; if parsing succeeded, values read before the
                // exception are kept.
                e.printStackTrace();
            }
        }
        // Only "-997" leads to an action here; every errno, including "0", is passed on to
        // buildResult unchanged.
        if (!TextUtils.isEmpty(errno)) {
            if ("0".equals(errno)) {
            } else if ("-997".equals(errno)) {
                // The fetch runs separately; buildResult is called right away without waiting, and
                // of all the callbacks only onUpdateAvailable does anything.
                ConfigManager.getInstance().fetchConfig("android", new ConfigManager.ConfigCallback() {
                    @Override
                    public void onUpdateAvailable(String version, String description, String url,
                                                  int mustUpdate) {
                        // DownloadService fetches the update the config just stored names.
                        GPApplication.getInstance().startService(new Intent(GPApplication.getInstance(), DownloadService.class));
                    }

                    @Override
                    public void onBoomScreen(JSONArray boomScreen) {

                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onNoUpdate() {

                    }

                    @Override
                    public void onConfigLoaded() {

                    }

                    @Override
                    public void onParseError() {

                    }
                });
            } else if ("-999".equals(errno)) {
            } else if ("201".equals(errno)) {
            }
        }
        // The int parameter named rawData in buildResult receives this network result code, not
        // the response text.
        return buildResult(result, errno, errmsg, data);
    }

    public abstract GPHandlerMessage buildResult(int rawData, String errno, String errmsg, JSONObject data);
}

/*
 * Serialises a subclass's request: buildJson supplies the fields, each is read back as a string,
 * and the flat map goes to ApiSigner.sign, whose signed object is what toJSON returns.
 */
package app.network.message;

import com.solradex.framework.data.GPNetworkMessage;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class BaseJsonMessage implements GPNetworkMessage {

    @Override
    public JSONObject toJSON() {
        HashMap<String, String> map = new HashMap<>();
        JSONObject json = null;
        try {
            json = buildJson();
            if (null == json)
                json = new JSONObject();
            Iterator iter = json.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                // getString coerces non-string values, so numbers or nested objects are signed as
                // their text form.
                String value = json.getString(key);
                map.put(key, value);
            }
            json = ApiSigner.getInstance().sign(map);
        } catch (Exception e) {
            // If buildJson throws, json is still null and null is returned.
            e.printStackTrace();
        }
        return json;
    }

    public abstract JSONObject buildJson();
}

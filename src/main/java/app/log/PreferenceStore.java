/*
 * Wraps one SharedPreferences file behind a process-wide singleton, with typed getters and setters
 * that all write synchronously through commit. The SharedPreferences object is opened on the first
 * call that supplies a Context and then cached, so later Contexts are not consulted until
 * resetPreferences clears the cache. Lists of string-to-int maps are kept as a single JSON string,
 * written by putMapList and read back by getMapList. The last notice time is a string stored under
 * the key held in lastNoticeKey.
 */
package app.log;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceStore {
    
    /**
     * An instance field, so changing it redirects both saveLastNoticeTime and getLastNoticeTime.
     */
    public String lastNoticeKey = "notice_last_time_key";
    
    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this nested class, and
     * class initialization makes that happen once.
     */
    public static class SingletonHolder {
        public static final PreferenceStore INSTANCE = new PreferenceStore();
    }

    public static PreferenceStore getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    public SharedPreferences preferences;

    public String getPreferenceName(){
        return "com.qihoo.yunzuanbao_";
    }
    /**
     * Only drops the cached handle; stored values stay, and the next access reopens the file by
     * name.
     */
    public void resetPreferences() {
        preferences = null;
    }

    public final SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            String prefName = getPreferenceName();

            preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public final String getString(final Context context, final String key, final String defValue) {
        return  getPreferences(context).getString(key, defValue);
    }

    public final boolean removeKey(Context context, final String key) {
        SharedPreferences.Editor listEditor = getPreferences(context).edit();
        listEditor.remove(key);
        // commit writes synchronously and returns false if the write failed.
        return listEditor.commit();
    }

    public final Boolean getBoolean(final Context context, final String key, final boolean defValue) {
        return  getPreferences(context).getBoolean(key, defValue);
    }
    
    public final long getLong(final Context context, final String key, final long defValue) {
        return  getPreferences(context).getLong(key, defValue);
    }

    public final int getInt(final Context context, final String key, final int defValue) {
        return  getPreferences(context).getInt(key, defValue);
    }

    /**
     * Expects a JSON array of flat objects, e.g. [{"a":1},{"b":2,"c":3}] yields two maps. A
     * missing key reads as the empty string, which fails to parse and gives an empty list; a
     * failure part way keeps the maps already added.
     */
    public final ArrayList<Map<String, Integer>> getMapList(final Context context, final String key) {  
        ArrayList<Map<String, Integer>> list = new ArrayList<>();  
        String json = getPreferences(context).getString(key, "");  
        JSONArray array;  
        try {  
            array = new JSONArray(json);  
            for (int i = 0; i < array.length(); i++) {  
                JSONObject jsonObject = array.getJSONObject(i);  
                Map<String, Integer> itemMap = new HashMap<>();  
                JSONArray names = jsonObject.names();  
                if(names != null) {  
                    for (int j = 0; j < names.length(); j++) {  
                        String name = names.getString(j);  
                        // A value that cannot be read as an int throws, which ends the whole loop
                        // and drops the map being built.
                        int value = jsonObject.getInt(name);  
                        itemMap.put(name, value);  
                    }  
                }  
                list.add(itemMap);  
            }  
        } catch (JSONException e) {  
            e.printStackTrace(); 
        }  
        return list;  
    }  
    
    public final Boolean hasKey(final Context context, final String key) {
        return  getPreferences(context).contains(key);
    }

    public final boolean putString(Context context, final String key, String value) {
        // A null value is stored as the empty string, so a key written here never reads back as
        // null.
        if (value == null) {
            value = "";
        }
        SharedPreferences.Editor listEditor = getPreferences(context).edit();
        listEditor.putString(key, value);
        if (!listEditor.commit()) return false;
        return true;
    }

    public final void putBoolean(Context context, final String key, boolean value) {
        SharedPreferences.Editor listEditor = getPreferences(context).edit();
        listEditor.putBoolean(key, value);
        listEditor.commit();
    }

    public final boolean putInt(Context context, final String key, int value) {
        SharedPreferences.Editor listEditor = getPreferences(context).edit();
        listEditor.putInt(key, value);
        if (!listEditor.commit()) return false;
        return true;
    }

    public final boolean putLong(Context context, final String key, long value) {
        SharedPreferences.Editor listEditor = getPreferences(context).edit();
        listEditor.putLong(key, value);
        return listEditor.commit();
    }

    /**
     * Each map becomes one JSON object and the list one array, stored as a string under key; an
     * entry whose put throws is skipped while the rest of its map is kept, and a null data list
     * throws before anything is written.
     */
    public final boolean putMapList(Context context, String key, ArrayList<Map<String, Integer>> data) {  
        JSONArray array = new JSONArray();  
        for (int i = 0; i < data.size(); i++) {  
            Map<String, Integer> itemMap = data.get(i);  
            Iterator<Map.Entry<String, Integer>> iterator = itemMap.entrySet().iterator();  
            JSONObject object = new JSONObject();  
            while (iterator.hasNext()) {  
                Map.Entry<String, Integer> entry = iterator.next();  
                try {  
                    object.put(entry.getKey(), entry.getValue());  
                } catch (JSONException e) {  
                    e.printStackTrace(); 
                }  
            }  
            array.put(object);  
        }  
          
        SharedPreferences.Editor listEditor = getPreferences(context).edit();
        listEditor.putString(key, array.toString());  
        if(!listEditor.commit()) {
        	return false;
		}
		return true;
    } 
    
    public void saveLastNoticeTime(Context context,String noticeTime){
    	putString(context, lastNoticeKey, noticeTime);
    }
    
    public final String getLastNoticeTime(Context context){
    	// Returns the empty string when no notice time has been saved.
    	return getString(context, lastNoticeKey, "");
    }
}

/*
 * Keeps one process-wide record of what this device can decode, encode, compose and play back,
 * plus encoder profile, CBR and output-level values. loadFromLocal fills the fields from
 * GuideSettings and pushes the encoder values into QEScreenRecorder and ComposeRecord.
 * requestDeviceLevel sends the device model and CPU hardware to the server, and parseJson
 * overwrites the fields from the reply, saving changed numbers back to GuideSettings. A
 * "device.level" config value of "1" sets isDebug in loadFromLocal, and parseJson then forces
 * level 1, so loadFromLocal must run first for that override to hold. Both paths end in
 * editor_context's refreshUi.
 */
package app.config3;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.cloud.config.DeviceInfo;
import app.cloud.config.PrefUtil;
import app.network2.ApiRequests;
import app.network2.TemplateCallback;
import app.timeline.refactor.ConfigManager;

import com.media.editor.Course.Tools;
import com.media.editor.MediaApplication;
import com.media.editor.uiInterface.editor_context;
import com.qihoo.vue.internal.renderer.ComposeRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.libsdl.app.encoder.QEScreenRecorder;

import common.log.DebugLog;

/** 根据服务端返回的数据, 设定各个功能是否支持
*/
public class DeviceLevelInfoManager {

	/**
	 * Volatile so the double-checked locking in getInstance cannot hand another thread a partly
	 * built instance.
	 */
	public static volatile DeviceLevelInfoManager instance = null;
	
	public static DeviceLevelInfoManager getInstance(){
		if(instance == null){
			synchronized (DeviceLevelInfoManager.class) {
				if(instance == null){
					instance = new DeviceLevelInfoManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Starting values before any load: decode off, the other three flags on, and level and encoder
	 * values at 0.
	 */
	public boolean supportsDecode = false;
	public boolean supportsEncode = true; 
	public boolean supportsCompose = true;
	public boolean supportsPlayback = true;
	public int deviceLevel = 0;
	public boolean isDebug = false;
	public int supportProfile = 0;
	public int supportCbr = 0;
	public int supportOutLevel = 0;
	
	public boolean getSupportsDecode(){
		return supportsDecode;
	}
	
	public boolean getSupportsCompose(){
		return supportsCompose;
	}
	
	public int getDeviceLevel(){
		// A high-end device reports level 1 whatever the stored or server level is.
		if (Tools.isHighEndDevice(MediaApplication.getAppContext())) {
			return 1;
		}else{
			return deviceLevel;
		}
	}
	
	public boolean getSupportsPlayback(){
		return supportsPlayback;
	}
	
	public boolean getSupportsEncode(){
		return supportsEncode;
	}
	
	public void loadFromLocal(){
		// Each field is read from a GuideSettings getter whose name does not match it (e.g.
		// supportsDecode from isSupport1080p), so keep these pairings as they are when editing.
		supportsDecode = GuideSettings.isSupport1080p(MediaApplication.getAppContext());
		supportsEncode = GuideSettings.isSupportPic(MediaApplication.getAppContext());
		supportsCompose = GuideSettings.isSupportHardDecode(MediaApplication.getAppContext());
		supportsPlayback = GuideSettings.isSupportPip(MediaApplication.getAppContext());
		deviceLevel = GuideSettings.getSupportLevel(MediaApplication.getAppContext());
		supportProfile = GuideSettings.getSupportProfile(MediaApplication.getAppContext());
		supportCbr = GuideSettings.getSupportCbr(MediaApplication.getAppContext());
		supportOutLevel = GuideSettings.getSupportOutLevel(MediaApplication.getAppContext());
		// Pushes the stored encoder values into both recorders now, so they are in use before any
		// server reply arrives.
		QEScreenRecorder.set_supportProfile(supportProfile, "DeviceLevelInfoManager-loadFromLocal");
		QEScreenRecorder.set_supportCBR(supportCbr, "DeviceLevelInfoManager-loadFromLocal");
		QEScreenRecorder.set_supportLevel(supportOutLevel, "DeviceLevelInfoManager-loadFromLocal");
		ComposeRecord.set_supportProfile(supportProfile, "DeviceLevelInfoManager-loadFromLocal");
		ComposeRecord.set_supportCBR(supportCbr, "DeviceLevelInfoManager-loadFromLocal");
		ComposeRecord.set_supportLevel(supportOutLevel, "DeviceLevelInfoManager-loadFromLocal");
		// Config value "1" turns on debug mode, forcing level 1 and all four flags true here, and
		// again in parseJson through isDebug.
		boolean device_level = ConfigManager.getInstance().getConfig().getString("device.level", "0").equals("1");
		DebugLog.debug("wjw02", "DeviceLevelInfoManager-loadFromLocal-supportProfile->"+supportProfile+"-supportCBR->"+supportCbr+"-supportOutLevel->"+supportOutLevel+"-device_level->"+device_level);
		if (device_level){
			deviceLevel = 1;
			supportsDecode = true;
			supportsEncode = true;
			supportsCompose = true;
			supportsPlayback = true;
			isDebug = true;
		}
		editor_context.getInstance().refreshUi();
	}
	
	public void requestDeviceLevel(){
		String hardware = "";
		try {
			// The CPU hardware string is URL-encoded as UTF-8 for the request; if encoding fails,
			// hardware stays "" and the request is still sent.
			hardware = URLEncoder.encode(DeviceInfo.getCpuHardware(MediaApplication.getAppContext()),"UTF-8");
			Log.d("DeviceLevel","cpu = "+DeviceInfo.getCpuHardware(MediaApplication.getAppContext()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		ApiRequests.loadSocLevelInfo(DeviceInfo.getEncodedModel(), hardware, new TemplateCallback() {
			
			@Override
			public void onResponse(String body) {
				try {
					// Parse errors are dropped, and the refresh runs through a main-looper
					// Handler, so refreshUi executes on the main thread whichever thread delivered
					// the reply.
					parseJson(body);
				} catch (Exception e) {
					// parse failures are ignored, the UI is refreshed anyway
				}
				Handler handler = new Handler(Looper.getMainLooper());
	            handler.post(new Runnable() {
		                public void run() {
		                	editor_context.getInstance().refreshUi();
		                }
		            });
				
			}
			
			// On failure the fields keep their loaded values and no refresh is posted.
			@Override
			public void onFailure(int statusCode,String errorMessage) {
				
			}
		});
	}

	public boolean isDebugMode()
	{
		return isDebug;
	}
	
	private void parseJson(String json){
		try {
			JSONObject obg = new JSONObject(json);

			try {
				int nProfile = obg.optInt("profile");
				DebugLog.debug("wjw02", "DeviceLevelInfoManager-parseJson-profile->"+nProfile+"-supportProfile->"+supportProfile);
				// A missing "profile" counts as 0. Only a changed value is pushed to both
				// recorders and saved; the same pattern follows for "cbr" and "outlevel".
				if (nProfile != supportProfile) {
					supportProfile = nProfile;
					QEScreenRecorder.set_supportProfile(nProfile, "DeviceLevelInfoManager-parseJson");
					ComposeRecord.set_supportProfile(supportProfile, "DeviceLevelInfoManager-parseJson");
					GuideSettings.setSupportProfile(MediaApplication.getAppContext(), nProfile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				int nCbr = obg.optInt("cbr");
				DebugLog.debug("wjw02", "DeviceLevelInfoManager-parseJson-cbr->"+nCbr+"-supportCBR->"+supportCbr);
				if (nCbr != supportCbr) {
					supportCbr = nCbr;
					QEScreenRecorder.set_supportCBR(nCbr, "DeviceLevelInfoManager-parseJson");
					ComposeRecord.set_supportCBR(supportCbr, "DeviceLevelInfoManager-parseJson");
					GuideSettings.setSupportCbr(MediaApplication.getAppContext(), supportCbr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				int nOutLevel = obg.optInt("outlevel");
				DebugLog.debug("wjw02", "DeviceLevelInfoManager-parseJson-OutLevel->"+nOutLevel+"-supportCBR->"+supportCbr);
				if (nOutLevel != supportOutLevel) {
					supportOutLevel = nOutLevel;
					QEScreenRecorder.set_supportLevel(nOutLevel, "DeviceLevelInfoManager-parseJson");
					ComposeRecord.set_supportLevel(supportOutLevel, "DeviceLevelInfoManager-parseJson");
					GuideSettings.setSupportOutLevel(MediaApplication.getAppContext(), supportOutLevel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			int devicelevel = obg.optInt("level");
			DebugLog.debug("wjw02", "DeviceLevelInfoManager-parseJson-01-level->"+devicelevel+"-is_debug_1->"+isDebug);
			// In debug mode the server level is replaced by 1 before it is mapped to flags.
			if (isDebug)
			{
				deviceLevel = 1;
				supportsDecode = true;
				supportsEncode = true;
				supportsCompose = true;
				supportsPlayback = true;
				devicelevel = 1;
			}
			
			// Level 2 turns decode off and level 3 turns decode and encode off; any other value,
			// including 0 for a missing key, turns decode on.
			if (devicelevel == 2) {
				supportsDecode = false;
			} else if (devicelevel == 3) {
				supportsDecode = false;
				supportsEncode = false;
			} else {
				supportsDecode = true;
			}

			// The level is saved to GuideSettings only when it differs from the current one.
			if (devicelevel != deviceLevel) {
				deviceLevel = devicelevel;
				GuideSettings.setSupportLevel(MediaApplication.getAppContext(), devicelevel);
			}
			
			JSONArray weaknessJa = obg.optJSONArray("weakness");
			// Array entries are compared as strings, so a numeric 1 matches "1" too. Code "1"
			// clears compose and "2" clears playback; these codes only clear flags and never set
			// them back to true.
			if (weaknessJa != null) {
				for (int i = 0; i < weaknessJa.length(); i++) {
					String weakness = weaknessJa.optString(i);
					
					if("1".equals(weakness)) {
						supportsCompose = false;
					}
					if("2".equals(weakness)) {
						supportsPlayback = false;
					}				
				}
			}
			
			try {
				int typeDecode = obg.optInt("type_decode");
				// The decode type is stored on every parse under KEY_IS_SOFT_DECODE, as 0 when the
				// key is missing.
				PrefUtil.put(MediaApplication.getAppContext(), "KEY_IS_SOFT_DECODE", typeDecode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
}

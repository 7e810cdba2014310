/*
 * Lazily created singleton that holds the signed-in user. On construction it opens the user
 * database and loads stored UserData rows. It takes the first row as mUserData, parses that row's
 * stored share JSON into ShareInfo objects, and attaches host and room info from their own
 * managers. updateData replaces the stored records with one new record, and exitLogin clears the
 * user, host and room managers; both hand their database writes to LibTaskController.run. The
 * encryption hooks return data unchanged.
 */
package com.solradex.wukongtv.data;

import android.text.TextUtils;

import com.solradex.framework.data.GPData;
import com.solradex.framework.data.GPDataManager;
import com.solradex.manager.LibTaskController;

import java.util.List;

import org.json.JSONObject;

public class UserDataManager extends GPDataManager {
	
	public static UserDataManager instance;

	/**
	 * Synchronized so that concurrent first calls build only one instance, since the constructor
	 * opens and reads the database.
	 */
	public synchronized static UserDataManager getInstance() {
		if (instance == null) {
			instance = new UserDataManager();
		}
		return instance;
	}

    public UserData mUserData;

	public static String Q;
	public static String T;

	@Override
	public GPData encryptor(GPData data) {
		return data;
	}

	@Override
	public GPData decryptor(GPData data) {
		return data;
	}

	public UserDataManager() {
		super(UserData.class);
		// The database must be opened before loadDatas reads from it.
		openDbWithConfig(UserDataConfig.getDbConfig());
		super.loadDatas();
		List<GPData> datas = getDatas();
		// With no stored rows, mUserData stays null and the host and room info below are not
		// attached.
		if (datas.size() > 0) {
			mUserData = (UserData)datas.get(0);
			String shareText = mUserData.getShare();
			String livintShareText = mUserData.getLivintShare();
			// The false call fills shareInfo from the share column; share_before_living is not
			// parsed here, so beforeLivingShareInfo stays null after loading.
			setShareInfo(shareText,false);
			setShareInfo(livintShareText,true);
		}
		Hostinfo hostinfo = HostinfoManager.getInstance().getHostInfo();
		Roominfo room = RoominfoManager.getInstance().getRoomInfo();
		if(mUserData!=null){
			mUserData.setHostinfo(hostinfo);
			mUserData.setRoominfo(room);
		}
	}

	/**
	 * Null or empty text is skipped. Invalid JSON leaves the existing ShareInfo untouched, because
	 * the exception is swallowed. Missing keys leave those ShareInfo fields unset. Callers must
	 * have set mUserData first.
	 */
	private void setShareInfo(String shareText,boolean isLive) {
		if(!TextUtils.isEmpty(shareText)) {
            try {
                JSONObject object = new JSONObject(shareText);
                ShareInfo info = new ShareInfo();
                if (object.has("title"))
                    info.setTitle(object.getString("title"));
                if (object.has("desc"))
                    info.setDesc(object.getString("desc"));
                if (object.has("url"))
                    info.setUrl(object.getString("url"));
                if (isLive){
                    mUserData.setLivingShareInfo(info);
                }else {
                    mUserData.setShare(info);
                }
            } catch (Exception e) {

            }
        }
	}

	@Override
	public void updateData(GPData data) {
		// Existing records are cleared first so the new record replaces them instead of joining
		// them.
		removeAllData(false);
		super.updateData(data);
		// Unlike in the constructor, host and room info are not attached to the new record here.
		mUserData = (UserData) data;
		//更新数据库
		LibTaskController.run(new Runnable() {
			@Override
			public void run() {
				saveDatas();
			}
		});
		

	}
	
	public void exitLogin(){
		removeAllData(false);
		HostinfoManager.getInstance().removeAllData(false);
		RoominfoManager.getInstance().removeAllData(false);
		mUserData = null;
		LibTaskController.run(new Runnable() {
			@Override
			public void run() {
				saveDatas();
				HostinfoManager.getInstance().saveDatas();
				RoominfoManager.getInstance().saveDatas();
			}
		});
	}
	/**
	 * The callback runs inside the task after all three saves, so it must not be null.
	 */
	public void exitLogin(final exitCallback callback){
		removeAllData(false);
		HostinfoManager.getInstance().removeAllData(false);
		RoominfoManager.getInstance().removeAllData(false);
		mUserData = null;
		LibTaskController.run(new Runnable() {
			@Override
			public void run() {
				saveDatas();
				HostinfoManager.getInstance().saveDatas();
				RoominfoManager.getInstance().saveDatas();
				callback.callback();
			}
		});
	}
	public interface exitCallback{
		void callback();
	}
	
	/**
	 * Reads the last stored record, while getUserData returns the cached field that the
	 * constructor took from the first record; returns null when nothing is stored.
	 */
	public UserData getCurrentUser(){
		if(getDataCount()<=0){
			return null;
		}
		return (UserData) getData(getDataCount()-1);
	}
    public UserData getUserData(){
        return mUserData;
    }
	
	
}

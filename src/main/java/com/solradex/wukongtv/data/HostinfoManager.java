package com.solradex.wukongtv.data;

import app.login.core.util.ApiResponseUtils;

import com.solradex.framework.data.GPData;
import com.solradex.framework.data.GPDataManager;
import com.solradex.manager.LibTaskController;

import java.util.List;

import org.json.JSONObject;

public class HostinfoManager extends GPDataManager {

    public static HostinfoManager mSelf;

    public Hostinfo hostInfo;

    /**
     * Only the first stored row is used. photo is parsed as JSON for cover and cover_size, then
     * status is parsed. Each failure (null or bad JSON, non-numeric status) is caught on its own, so
     * a bad photo does not stop the status from being applied.
     */
    public HostinfoManager() {
        super(Hostinfo.class);
        openDbWithConfig(UserDataConfig.getDbConfig());
        super.loadDatas();
        List<GPData> datas = getDatas();
        if (datas.size() > 0) {
            hostInfo = (Hostinfo) datas.get(0);
            String photoUrls = hostInfo.getPhoto();
            try {
                JSONObject json = new JSONObject(photoUrls);
                if (json.has("cover")) {
                    hostInfo.setCover(json.getString("cover"));
                }
                if (json.has("cover_size")) {
                    hostInfo.setCover_size(json.getString("cover_size"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ApiResponseUtils.setStatus(Integer.parseInt(hostInfo.getStatus()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lazy and not synchronized, so two threads calling at once can each build a manager.
     */
    public static HostinfoManager getInstance() {
        if (mSelf == null) {
            mSelf = new HostinfoManager();
        }

        return mSelf;
    }

    public Hostinfo getHostInfo() {
        return hostInfo;
    }

    @Override
    public void updateData(GPData object) {
        // The old record is removed first so only one host record stays in the list. Saving runs
        // through LibTaskController, not on the caller's stack.
        if (hostInfo != null) {
            removeData(hostInfo);
        }
        super.updateData(object);
        hostInfo = (Hostinfo) object;

        LibTaskController.run(new Runnable() {
            @Override
            public void run() {
                saveDatas();
            }
        });
    }

    @Override
    public GPData encryptor(GPData data) {
        return data;
    }

    @Override
    public GPData decryptor(GPData data) {
        return data;
    }

}

/*
 * Keeps one Roominfo in memory, backed by the user database from UserDataConfig. Loading takes the
 * first stored row, and updateData replaces the held row and saves in the background.
 */
package com.solradex.wukongtv.data;

import com.solradex.framework.data.GPData;
import com.solradex.framework.data.GPDataManager;
import com.solradex.manager.LibTaskController;

import java.util.List;

public class RoominfoManager extends GPDataManager {

    /**
     * Created lazily by getInstance on first use.
     */
    public static RoominfoManager mSelf;

    public Roominfo roomInfo;

    public RoominfoManager() {
        super(Roominfo.class);
        openDbWithConfig(UserDataConfig.getDbConfig());
        super.loadDatas();
        List<GPData> datas = getDatas();
        // Only the first row is used; with no rows roomInfo stays null.
        if (datas.size() > 0) {
            roomInfo = (Roominfo) datas.get(0);
        }
    }

    public static RoominfoManager getInstance() {
        if (mSelf == null) {
            mSelf = new RoominfoManager();
        }

        return mSelf;
    }

    public Roominfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public void updateData(GPData object) {
        // The previous row is removed first, so only one room is held at a time.
        if (roomInfo != null) {
            removeData(roomInfo);
        }
        super.updateData(object);
        roomInfo = (Roominfo) object;

        // saveDatas is handed to LibTaskController.run instead of being called directly.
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

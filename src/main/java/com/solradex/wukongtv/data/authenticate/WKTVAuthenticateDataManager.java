/*
 * Eagerly created singleton holding one authentication record, seeded in the constructor with
 * state NULL and handed out by getAuthenticate.
 */
package com.solradex.wukongtv.data.authenticate;

import com.solradex.framework.data.GPData;
import com.solradex.framework.data.GPDataManager;

public class WKTVAuthenticateDataManager extends GPDataManager {

	public static WKTVAuthenticateDataManager instance = new WKTVAuthenticateDataManager();

	public static WKTVAuthenticateDataManager getInstance() {
		return instance;
	}

	@Override
	public GPData encryptor(GPData data) {
		return data;
	}

	@Override
	public GPData decryptor(GPData data) {
		return data;
	}

	public WKTVAuthenticateDataManager() {
		super(WKTVAuthenticateData.class);
		updateData(new WKTVAuthenticateData(WKTVAuthenticateData.NULL));
	}

	public WKTVAuthenticateData getAuthenticate(){
		// Index 0 is the record the constructor seeded, unless other code has replaced the stored
		// records.
		return (WKTVAuthenticateData) getData(0);
	}
}

// Stand-in for the AppsFlyer SDK's entry (AppsFlyer Android SDK 4.x, not served here), with just the
// members the app calls: getInstance, init(devKey, listener, context), startTracking(application),
// setCustomerUserId(id). No attribution service is reached.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        return this;
    }

    public void startTracking(Application application) {
    }

    public void setCustomerUserId(String customerUserId) {
    }
}

// Stand-in for the AppsFlyer SDK's conversion listener (AppsFlyer Android SDK 4.x, not served here):
// conversion data loaded / failed, attribution failed / app-open attribution. Nothing calls it.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAttributionFailure(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);
}

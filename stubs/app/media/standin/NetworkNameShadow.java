package app.media.standin;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Stand-in for the device's network state: Robolectric's NetworkInfo has no type name, which Android always
 * gives ("WIFI", "MOBILE"); here the name follows the network's type (what NetworkStateMonitor compares).
 */
@Implements(NetworkInfo.class)
public class NetworkNameShadow extends ShadowNetworkInfo {

    @Implementation
    protected String getTypeName() {
        return getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}

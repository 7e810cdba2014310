package app.device.id;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id sent with SMS sign-in requests. Apps can no longer read the IMEI, so the Android id stands
 * for it.
 */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}

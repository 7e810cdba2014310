/*
 * Reads last-known positions from Android's LocationManager, registers for live updates, and
 * reverse-geocodes a position into an Address. State is shared through two static fields.
 * requestLocationUpdates stores the caller's callback and registers the single static Listener,
 * which forwards each new fix to whatever callback is stored at that moment. removeUpdates
 * unregisters that same listener. Each read or registration checks runtime location permission
 * first; when it is denied, a read returns null and a registration silently does nothing.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * 5 * 60 * 1000 = 300000 ms, so the default update interval is five minutes; MIN_DISTANCE is
     * in metres, making the default 100 m.
     */
    public final static long MIN_TIME = 5 * 60 * 1000;
    public final static float MIN_DISTANCE = 100;
    /**
     * 返回一个回调
     *
     */
    public interface Callback {
        /**
         * 当定位成功时回调
         */
        public void onLocation(Location location);
    }

    /**
     * Holds one receiver for the whole process; a later request with a non-null callback replaces
     * it.
     */
    public static Callback callback;
    /**
     * One shared instance, so removeUpdates can unregister exactly the listener that
     * requestLocationUpdates registered.
     */
    public static LocationListener listener = new Listener();

    public static Callback getCallback() {
        return callback;
    }

    public static LocationManager getLocationManager(@NonNull Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 获取最后定位到的网络位置信息<br/>
     */
    public static Location getLastKnownNetworkLocation(Context context) {
        LocationManager locationManager = getLocationManager(context);
        Location location = null;
        int permissionState = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse permission is enough for the network provider; without it the result is null, as
        // it is when the provider is disabled.
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * 取消监听
     */
    public static void removeUpdates(Context context) {
        // Tries fine permission first, then coarse; if neither is granted, the listener is left
        // registered and nothing happens.
        if (listener != null) {
            LocationManager locationManager = getLocationManager(context);
            int permissionState = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                permissionState = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION);

                if (permissionState == PackageManager.PERMISSION_GRANTED)
                    locationManager.removeUpdates(listener);
                // Returning here stops the coarse-permission path from reaching the second
                // removeUpdates call below.
                return;
            }
            locationManager.removeUpdates(listener);
        }
    }

    /**
     * 获取最后定位到GPS位置信息<br/>
     */

    public static Location getLastKnownGpsLocation(@NonNull Context context) {
        LocationManager locationManager = getLocationManager(context);

        int permissionState = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);

        // The GPS provider needs fine permission, so a caller holding only coarse permission
        // always gets null here.
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Location location = null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return location;
    }

    /**
     * 获取最后定位到位置信息
     *
     * @param context  上下文
     * @param criteria 匹配条件
     * @return 位置信息|null
     */
    public static Location getLastKnownLocation(Context context, Criteria criteria) {
        LocationManager locationManager = getLocationManager(context);
        Location location;
        // A default Criteria sets no requirements, so getBestProvider (enabled providers only)
        // picks among everything currently switched on.
        if (criteria == null)
            criteria = new Criteria();
        String provider = locationManager.getBestProvider(criteria, true);
        // If no enabled provider matches, it falls back to the network lookup, which has its own
        // permission and enabled checks.
        if (TextUtils.isEmpty(provider)) {
            location = getLastKnownNetworkLocation(context);
        } else {
            // Either coarse or fine permission is accepted before reading from the chosen
            // provider.
            int permissionState = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                permissionState = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
            }
            location = locationManager.getLastKnownLocation(provider);
        }
        return location;
    }

    /**
     * 请求位置更新信息
     *
     * @param context     上下文
     * @param provider    provider
     * @param minTime     最小时间
     * @param minDistance 最小距离
     * @param callback    回调接口
     */
    public static void requestLocationUpdates(Context context, String provider,
                                              long minTime, float minDistance, Callback callback) {
        // A null callback keeps the previously stored one, so a caller can re-register without
        // replacing the receiver.
        if (callback != null) {
            LocationUtils.callback = callback;
        }
        if (listener == null) {
            listener = new Listener();
        }
        LocationManager locationManager = getLocationManager(context);
        int permissionState = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // With neither permission, the method returns without registering, and the caller gets no
        // error and no callbacks.
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            permissionState = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
    }

    public static void requestLocationUpdates(Context context, String provider, final Callback callback) {
        // Uses the class defaults, for example a 300000 ms interval and a 100 m minimum distance.
        requestLocationUpdates(context,provider,MIN_TIME,MIN_DISTANCE,callback);
    }
    public static Address getAddress(Context context, Location location) {

        if (context == null || location == null) {
            return null;
        }
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for at most one match; an IOException is only printed, and the method then
            // returns null.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null or empty result list gives null, so callers must handle a missing address.
        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0);
        } else {
            return null;
        }
    }

    /**
     * 位置更新的监听
     */
    public static class Listener implements LocationListener {

        public Listener() {
        }

        @Override
        public void onLocationChanged(Location location) {
            // The callback is read on each fix rather than captured at registration, so a callback
            // replaced later still receives updates from an earlier registration.
            if (getCallback() != null) {
                getCallback().onLocation(location);
            }
        }

        /**
         * Status, enable and disable events are ignored; only position fixes reach the callback.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }


}

package app.sms.standin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.net.ServerHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the device's radio and the carrier behind SmsManager, which the host lacks: a text
 * message is handed to the SMS gateway's inbox on the local server (POST sms/gateway, from = this
 * SIM's number, the line-1 number or DEFAULT_NUMBER), then the sent-status PendingIntent fires
 * with RESULT_OK, or with RESULT_ERROR_GENERIC_FAILURE when the gateway can't be reached.
 */
@Implements(SmsManager.class)
public class DeviceSmsShadow {
    public static final String DEFAULT_NUMBER = "13700000000";
    static final String GATEWAY = "https://sms.gateway.example/sms/gateway";

    @Implementation
    protected void sendTextMessage(final String destination, String scAddress, final String text,
                                   final PendingIntent sentIntent, PendingIntent deliveryIntent) {
        if (TextUtils.isEmpty(destination) || TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Invalid destinationAddress or message body");
        }
        final String from = ownNumber();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent = deliver(from, destination, text);
                if (sentIntent != null) {
                    try {
                        sentIntent.send(sent ? Activity.RESULT_OK : SmsManager.RESULT_ERROR_GENERIC_FAILURE);
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "sms-radio").start();
    }

    private static String ownNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            if (!TextUtils.isEmpty(number)) {
                return number;
            }
        } catch (RuntimeException e) {
            // no permission to read the number: the SIM still sends under its default number
        }
        return DEFAULT_NUMBER;
    }

    private static boolean deliver(String from, String to, String text) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ServerHost.url(GATEWAY)).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "from=" + URLEncoder.encode(from, "UTF-8") + "&to=" + URLEncoder.encode(to, "UTF-8")
                    + "&text=" + URLEncoder.encode(text, "UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            boolean ok = c.getResponseCode() == 200;
            c.disconnect();
            return ok;
        } catch (Exception e) {
            return false;
        }
    }
}

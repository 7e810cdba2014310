package c.f;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the attribution SDK's entry (obfuscated name kept as the code calls it): h() the
 * instance, a(key, listener, context) init, a(application) start, m(id) the customer id. No
 * attribution service is reached; the values are kept.
 */
public class k_2 {
    private static final k_2 INSTANCE = new k_2();

    public String devKey;
    public i_2 listener;
    public String customerId;
    public boolean started;

    public static k_2 h() {
        return INSTANCE;
    }

    public k_2 a(String devKey, i_2 listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void a(Application application) {
        started = true;
    }

    public void m(String customerId) {
        this.customerId = customerId;
    }
}

package c.q.a;

import android.content.Context;

/**
 * Stand-in for the analytics agent (obfuscated names kept as the code calls them): the builder
 * d_2 takes log switch c(on) and level a(n), then a(context, key) starts the agent. No analytics
 * service is reached.
 */
public class c_2 {
    public static boolean started;
    public static String apiKey;

    public static class d_2 {
        private boolean logEnabled;
        private int logLevel;

        public d_2 c(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public d_2 a(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public void a(Context context, String key) {
            apiKey = key;
            started = true;
        }
    }
}

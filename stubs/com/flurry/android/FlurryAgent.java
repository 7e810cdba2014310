// Stand-in for the Flurry Analytics SDK's agent (not served here), with just the members the app
// calls: the Builder takes withLogEnabled(on) and withLogLevel(an android.util.Log level), then
// build(context, apiKey) starts the agent. No analytics service is reached.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

    public static class Builder {

        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}

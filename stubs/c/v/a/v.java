// Stand-in for an unnamed third-party SDK that AppInitializer.init starts with v.a(app); the SDK
// cannot be had, so starting it does nothing.
package c.v.a;

import android.content.Context;

public class v {
    public static void a(Context context) {
    }
}

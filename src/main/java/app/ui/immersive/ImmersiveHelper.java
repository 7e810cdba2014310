/*
 * Lets a window draw under the status bar and shows a tagged placeholder view in the space it
 * frees. applyImmersive sets the translucent status flag from KitKat on, switches to a transparent
 * status bar with full-screen layout from Marshmallow on, then finds the view tagged
 * common_immersive_tag in the decor view and makes it visible. getStatusBarHeight reads the system
 * status bar dimension once and keeps it in a static field.
 */
package app.ui.immersive;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.media.editor.view.immersive.ImmersiveView;

public class ImmersiveHelper {

    public static int statusBarHeight;

    public static void applyImmersive(Window window) {
        if(enableImmersive(window)){
            if(isImmersiveSupported()){
                // findViewWithTag returns null when no view has the tag, and
                // setImmersiveVisibility then does nothing.
                ImmersiveView  immersiveView = (ImmersiveView)window.getDecorView().findViewWithTag("common_immersive_tag");
                setImmersiveVisibility(immersiveView);
            }
        }
    }

    public static boolean enableImmersive(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setTransparentStatusBar(window);
            return true;
        } else {
            return false;
        }
    }

    // On API 23+ lay out behind a fully transparent status bar
    public static void setTransparentStatusBar(Window window) {
        // Below API 23 the window keeps the translucent flag set by enableImmersive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent flag is cleared because it draws its own tinted status bar;
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
        }
    }

    public static void setImmersiveVisibility(View immersiveView){
        if (immersiveView==null) return;
        if(!isImmersiveSupported()){
            hideView(immersiveView);
        } else {
            immersiveView.setVisibility(View.VISIBLE);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Zero means not yet read; if the dimension is missing the value stays 0 and the lookup
        // repeats on each call.
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }

        int rezId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (rezId > 0)
            statusBarHeight = context.getResources().getDimensionPixelSize(rezId);
        return statusBarHeight;
    }

    public static void hideView(View view) {
        if (view == null) return;
        view.setVisibility(View.GONE);
    }

    public static boolean isImmersiveSupported(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

}

package core.util.app.image.load;

import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

/** Shows a remote image in a Fresco view; an empty url leaves the view as it is. */
public class ImageLoadUtil {
    public static void loadImage(SimpleDraweeView view, String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            view.setImageURI(url);
        }
    }
}

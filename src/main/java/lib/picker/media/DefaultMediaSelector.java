package lib.picker.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;

import lib.picker.media.engine.impl.DefaultImageEngine;
import lib.picker.media.filter.Filter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Picks pictures through the system picker: from(activity).choose(types)...forResult(code); the
 * activity's result goes to obtainPathResult, which gives the picked files' paths that pass the
 * filters (at most maxSelectable of them).
 */
public class DefaultMediaSelector {
    private static final List<Filter> filters = new ArrayList<>();
    private static int maxSelectable = 1;

    private final Activity activity;
    private Set<MimeType> types;

    private DefaultMediaSelector(Activity activity) {
        this.activity = activity;
    }

    public static DefaultMediaSelector from(Activity activity) {
        filters.clear();
        maxSelectable = 1;
        return new DefaultMediaSelector(activity);
    }

    public DefaultMediaSelector choose(Set<MimeType> types) {
        this.types = types;
        return this;
    }

    public DefaultMediaSelector theme(int theme) {
        return this;
    }

    public DefaultMediaSelector countable(boolean countable) {
        return this;
    }

    public DefaultMediaSelector addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public DefaultMediaSelector maxSelectable(int count) {
        maxSelectable = count;
        return this;
    }

    public DefaultMediaSelector showPreview(boolean show) {
        return this;
    }

    public DefaultMediaSelector thumbnailScale(float scale) {
        return this;
    }

    public DefaultMediaSelector maxOriginalSize(int bytes) {
        return this;
    }

    public DefaultMediaSelector imageEngine(DefaultImageEngine engine) {
        return this;
    }

    public DefaultMediaSelector autoHideToolbar(boolean hide) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (types != null) {
            String[] mimeTypes = new String[types.size()];
            int i = 0;
            for (MimeType type : types) {
                mimeTypes[i++] = type.mimeTypeName;
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = toPath(uri);
            if (path != null && accepted(new File(path)) && paths.size() < maxSelectable) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static boolean accepted(File file) {
        for (Filter filter : filters) {
            if (!filter.accept(file)) {
                return false;
            }
        }
        return true;
    }

    private static String toPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = com.solradex.framework.enter.GPApplication.getInstance();
        if (context == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}

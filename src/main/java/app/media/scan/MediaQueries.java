/*
 * Static helpers for the media scan: they read one video or image row from a content URI into a
 * MediaBean, sort bean and sticker lists in place, and keep two pieces of shared static state. The
 * registry is set by ScanMediaManager.startScan; addListener and removeListener forward to it and
 * do nothing until it is set. currentBean is a plain holder that any caller can set and read.
 */
package app.media.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.media.editor.scan.MediaBean;
import com.media.editor.video.data.BaseSticker;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaQueries {
    public static MediaBean currentBean;

    public static ScanRegistry registry;

    public static void setRegistry(ScanRegistry registry) {
        MediaQueries.registry = registry;
    }

    public static void addListener(ScanCallback callback) {
        if (registry != null) {
            registry.addListener(callback);
        }
    }

    /**
     * Sorts newest first with DateComparator; a null or empty list is left alone, and any
     * exception during the sort is printed and swallowed.
     */
    public static void sortByDate(List<MediaBean> beanList) {

        try {
            if (beanList != null
                    && beanList.size() != 0) {
                Collections.sort(beanList, new DateComparator());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first row of the query result and fills path, size, modification time,
     * duration, width and height from MediaStore video columns, with type 0 marking a video.
     * Returns null for a null URI, a null cursor, or any failure, such as a missing column or an
     * empty result where moveToFirst finds no row and the first read throws; the cursor is closed
     * on both the success and failure paths.
     */
    public static MediaBean queryVideo(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null,
                    null, null);

            if (cursor == null) {
                return null;
            }

            cursor.moveToFirst();

            MediaBean mediaBean = new MediaBean();

            mediaBean.type = 0;

            mediaBean.path = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            mediaBean.size = cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            mediaBean.lastModified = cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));

            mediaBean.duration = cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
            mediaBean.width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH));
            mediaBean.height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT));

            cursor.close();

            return mediaBean;

        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same flow as queryVideo, but type is 1, no duration is read, and the ORIENTATION column is
     * stored in direct_ori.
     */
    public static MediaBean queryImage(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null,
                    null, null);

            if (cursor == null) {
                return null;
            }

            cursor.moveToFirst();

            MediaBean mediaBean = new MediaBean();

            mediaBean.type = 1;

            mediaBean.path = cursor.getString(cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            mediaBean.size = cursor.getLong(cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
            mediaBean.lastModified = cursor
                    .getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));

            mediaBean.width = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH));
            mediaBean.height = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT));

            mediaBean.direct_ori = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION));

            cursor.close();

            return mediaBean;

        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static void removeListener(ScanCallback callback) {
        if (registry != null) {
            registry.removeListener(callback);
        }
    }

    /**
     * Orders by lastModified descending, so a bean with 200 comes before one with 100; a null on
     * either side compares equal to anything.
     */
    public static class DateComparator implements Comparator<MediaBean> {
        @Override
        public int compare(MediaBean lhs, MediaBean rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }

            try {
                if (lhs.lastModified > rhs.lastModified) {
                    return -1;
                } else if (lhs.lastModified < rhs.lastModified) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }
    }

    /**
     * Implemented by ScanMediaManager; MediaQueries forwards listener registration to whichever
     * instance was set.
     */
    public interface ScanRegistry {

        public void addListener(ScanCallback callback);

        public void removeListener(ScanCallback callback);

    }

    /**
     * Sorts in place by w_h_per descending, so 1.78 comes before 0.56; nulls compare equal, and
     * failures are printed and swallowed as in sortByDate.
     */
    public static void sortByRatio(List<MediaBean> beanList) {
        try {
            if (beanList != null && beanList.size() != 0) {
                Collections.sort(beanList, new Comparator<MediaBean>() {
                    @Override
                    public int compare(MediaBean lhs, MediaBean rhs) {
                        if (lhs == null || rhs == null) {
                            return 0;
                        }

                        try {
                            if (lhs.w_h_per > rhs.w_h_per) {
                                return -1;
                            } else if (lhs.w_h_per < rhs.w_h_per) {
                                return 1;
                            } else {
                                return 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return 0;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same descending order and null handling, keyed on each sticker's per_w_h_show.
     */
    public static void sortStickers(List<BaseSticker> beanList) {
        try {
            if (beanList != null && beanList.size() != 0) {
                Collections.sort(beanList, new Comparator<BaseSticker>() {
                    @Override
                    public int compare(BaseSticker lhs, BaseSticker rhs) {
                        if (lhs == null || rhs == null) {
                            return 0;
                        }

                        try {
                            if (lhs.per_w_h_show > rhs.per_w_h_show) {
                                return -1;
                            } else if (lhs.per_w_h_show < rhs.per_w_h_show) {
                                return 1;
                            } else {
                                return 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return 0;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCurrentBean(MediaBean bean) {
        currentBean = bean;
    }

    public static MediaBean getCurrentBean() {
        return currentBean;
    }

}

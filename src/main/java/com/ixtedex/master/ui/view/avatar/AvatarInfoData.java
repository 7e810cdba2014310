/*
 * Holds a server response whose payload is a list of avatar entries, and counts as valid only when
 * the base check passes and the list is present. Each entry carries an id, an image source that is
 * either a remote address or a local file path, a checksum and a 1-based display slot. An entry
 * can be pointed at a new local image or can swap its image fields with another entry, and each
 * entry keeps its own position.
 */
package com.ixtedex.master.ui.view.avatar;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixtedex.master.networkLemon.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class AvatarInfoData extends LemonRemoteData {
    public List<AvatarInfo> data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null;
    }

    public class AvatarInfo implements Serializable {
        public int id;
        public String src;
        public String md5;
        public int position;

        /**
         * Clears id and md5 so the entry keeps only the new path and no longer matches its earlier
         * record.
         */
        public void changeAvatar(String path) {
            this.src = path;
            this.id = 0;
            this.md5 = "";
        }

        /**
         * True only for sources under the external storage root; the adapter and layout use this
         * to choose file loading over URL loading.
         */
        public boolean isLocalPath() {
            return !TextUtils.isEmpty(src) && src.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
        }

        /**
         * Swaps id, src and md5 with the other entry but leaves both positions alone; a null
         * argument changes nothing.
         */
        public void switchAvatar(AvatarInfo another) {
            if (another != null) {
                int id = another.id;
                String src = another.src;
                String md5 = another.md5;

                another.id = this.id;
                another.src = this.src;
                another.md5 = this.md5;

                this.id = id;
                this.src = src;
                this.md5 = md5;
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "src = " + src + " ; md5 = " + md5 + " ; position = " + position;
        }
    }

}

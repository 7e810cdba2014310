/*
 * Keeps the sticker directory for a fragment-bound material helper. Its static helper turns a .txt
 * file path into a matching folder under that directory.
 */
package app.editor.helper;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.io.File;

import app.editor.material.MaterialFragmentHelper;
import app.editor.material.PathManager;

public class StickerHelper extends MaterialFragmentHelper{


    public final  static String TAG2 = "StickerHelper";

    public String stickerDir= PathManager.STICKER_DIR;




    public StickerHelper(Fragment fragment) {
        super(fragment);
    }

    /**
     * Only a non-empty path ending in .txt and containing a separator is used. The text between
     * the last separator and the last dot becomes a folder under PathManager.STICKER_DIR, so
     * "/x/hearts.txt" gives STICKER_DIR + "hearts".
     */
    public static void createDirForTxt(String filePath){
        if (!TextUtils.isEmpty(filePath)&&filePath.endsWith(".txt")){
            int seperatePos = filePath.lastIndexOf(File.separator);
            if (seperatePos!=-1){
                int endpos = filePath.lastIndexOf(".");
                String dirName=filePath.substring(seperatePos+1,endpos);

                    String stickerDirTmp= PathManager.STICKER_DIR+dirName;
                    File file = new File(stickerDirTmp);
                    if (!file.exists())
                        file.mkdirs();
            }
        }
    }

    @Override
    public void onReady() {

        super.onReady();
    }


}

/*
 * Builds the filter lookup-table catalog from an asset JSON and copies each table asset into the
 * app cache, then serves the entries either in config order or ordered by cameraSortIndex. init
 * reads the settings, wipes and recreates the cache directory, gives each LutItem its type's
 * dirname, title and color, drops items whose copy failed, and records each type's start and end
 * index in the flat list. It then fills paths and items in config order and calls sortLuts to
 * build sortedTypes and sortedItems. Later init calls, while items is non-empty, only recycle item
 * bitmaps and return, so the lists are built once per instance. sortedMode picks which list pair
 * getTypes and getItems return, and filterLut and originalLut are fixed objects whose contents the
 * setters replace.
 */
package app.lut;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.cloud.config.JsonUtils;
import app.cloud.config.ResourceUtils;
import common.log.Logger2;

import com.media.editor.MediaApplication;
import com.media.editor.material.lut.LutItem;
import com.media.editor.material.lut.LutType;
import com.media.editor.util.FileUtil;
import com.media.editor.util.utils;
import com.qihoo.vue.configs.QhLut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LutManager {

    /**
     * Created on the first getInstance call and returned on every call after that.
     */
    public static LutManager sInstance;

    /**
     * Asset-relative root: init joins it with a type's dirname and an item's filename, as
     * share/lutmap/<dirname>/<filename>.
     */
    public String lutMapDir = "share/lutmap";
    //cache下的lutmap目录
    public String cacheDir;
    //摄像机滤镜
    public List<LutType> cameraTypes = new ArrayList<>();
    //滤镜文件路径
    public List<String> paths = new ArrayList<>();
    //滤镜item
    public List<LutItem> items = new ArrayList<>();

    //按cameraSortIndex排序后的滤镜类型
    public List<LutType> sortedTypes = new ArrayList<>();
    //排序后的滤镜item
    public List<LutItem> sortedItems = new ArrayList<>();
    /**
     * When false, getTypes and getItems return config order; when true, the cameraSortIndex order
     * built by sortLuts.
     */
    public boolean sortedMode = false;

    //当前滤镜lut
    public QhLut filterLut = new QhLut();
    //原片lut
    public QhLut originalLut = new QhLut();

    /**
     * Key handed to utils.decrypt and utils.decode when LUT files are decrypted.
     */
    public String cryptKey = "LUT_CRYPT_KEY_PLACEHOLDER";

    /**
     * Cache path of the item whose copied file ends in none.lut; stays empty if no such item
     * exists.
     */
    public String noneLutPath ="";

    /**
     * Target path is basePath plus whatever follows the first "lutmap" in assetPath, with .png
     * changed to .lut: "share/lutmap/warm/a.png" gives lutStart 12, relative part "/warm/a.png",
     * target basePath + "/warm/a.lut". An existing target is reused without copying; any exception
     * returns "".
     */
    public static String copyAssetToFile(Context mContext, String assetPath, String basePath) {
        try {
            int lutStart = assetPath.indexOf("lutmap") + 6;
            String lutRelPath = assetPath.substring(lutStart);
            String lutTarget = basePath + lutRelPath;
            lutTarget = lutTarget.replace(".png", ".lut");
            File outFile = new File(lutTarget);
            if (!outFile.exists()) {
                // The parent directory must exist before createNewFile, or the file cannot be
                // created.
                String outFilePath = lutTarget.substring(0, lutTarget.lastIndexOf(File.separator));
                FileUtil.createDir(outFilePath);
                outFile.createNewFile();
                byte[] buffer = new byte[1024];
                int len = -1;
                // Copies in 1024-byte chunks; try-with-resources closes both streams even when a
                // read or write fails.
                try (InputStream is = mContext.getAssets().open(assetPath);
                     FileOutputStream fos = new FileOutputStream(outFile)) {
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                }
            }
            return outFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Ensures cacheDir exists, then copies the asset into it; returns "" if the directory cannot
     * be made or the copy fails, and init drops items that get "".
     */
    private String copyLutToCache(String assetPath) {
        String fullPath = "";
        try {
            File file = new File(cacheDir);
            if (file.exists() || file.mkdirs()) {
                Context mContext = MediaApplication.getAppContext();
                fullPath = copyAssetToFile(mContext, assetPath, file.getAbsolutePath());
                if (TextUtils.isEmpty(fullPath)) {
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullPath;
    }

    public static LutManager getInstance() {
        if (sInstance == null) {
            sInstance = new LutManager();
        }
        return sInstance;
    }

    /**
     * Appends, for each position i from 0 to size-1, the first type whose cameraSortIndex equals
     * i, so types with duplicate or out-of-range indexes are left out and sortedTypes can be
     * shorter than cameraTypes. It appends without clearing, which is why it runs only from init's
     * first build.
     */
    private void sortLuts() {
        int startValue, endValue;
        for (int i = 0; i < cameraTypes.size(); i++) {
            for (LutType lutType : cameraTypes) {
                if (lutType.cameraSortIndex == i) {
                    sortedTypes.add(lutType);
                    break;
                }
            }
        }

        // Assigns cumulative ranges in sorted order: list sizes 3 then 2 give 0..2 and 3..4; an
        // empty list gets end = start - 1, so the next type starts at the same index.
        startValue = 0;
        for (LutType lutType : sortedTypes) {
            lutType.nStartIndexRecord = startValue;
            int currValue = lutType.list.size() - 1;
            endValue = startValue + currValue;
            lutType.nEndIndexRecord = endValue;
            startValue = endValue + 1;
        }

        // Flattens in sorted type order so each type's record range matches positions in
        // sortedItems.
        for (LutType lutType : sortedTypes) {
            for (LutItem lutItem : lutType.list) {
                if (!lutItem.type.equals("美食") && !lutItem.type.equals("原片")) {
                    lutItem.type.equals("黑白");
                }
                sortedItems.add(lutItem);
            }
        }
    }

    /**
     * Pulls the auxFilterSettings array out of the asset JSON and re-serializes it for JsonUtils;
     * on a JSON error the string passed on stays "".
     */
    private void loadSettings() {
        String settings = ResourceUtils.readAsset("auxfilter_settings.json");
        String auxFilterSettings="";
        try {
            JSONObject json = new JSONObject(settings);
            JSONArray array = json.getJSONArray("auxFilterSettings");
            auxFilterSettings = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cameraTypes = JsonUtils.parseList(auxFilterSettings, LutType.class);
    }

    public List<LutType> getTypes() {
        return sortedMode ? sortedTypes : cameraTypes;
    }

    public List<LutItem> getItems() {
        return sortedMode ? sortedItems : items;
    }

    public List<String> getPaths() {
        return paths;
    }

    public QhLut getOriginalLut() {
        return originalLut;
    }

    public String getLutMapDir() {
        return lutMapDir;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * Must run before the getters return data; the catch means a failure leaves the lists partly
     * built rather than throwing.
     */
    public void init() {
        try {
            //重新进入直接回收lut bitmap
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) != null && items.get(i).bm != null) {
                        items.get(i).bm.recycle();
                        items.get(i).bm = null;
                    }
                }
                return;
            }
            //读取滤镜配置
            loadSettings();

            //把滤镜copy到应用cache目录
            cacheDir = MediaApplication.getAppContext().getCacheDir() + "/lutmap/";
            //删除目录及子目录
            FileUtil.delete(cacheDir);
            //创建目录
            FileUtil.createDir(cacheDir);

            for (int i = 0; i < cameraTypes.size(); i++) {
                LutType lutType = cameraTypes.get(i);
                //类型的目录、标题和颜色加到滤镜item里面
                for (int j = 0; j < lutType.list.size(); j++) {
                    LutItem lutItem = lutType.list.get(j);
                    lutItem.dirname = lutType.dirname;
                    lutItem.type = lutType.title;
                    lutItem.color = lutType.color;
                    // Thumb falls back to the asset file name before filename is replaced by the
                    // cache path below.
                    if (TextUtils.isEmpty(lutItem.thumb)) {
                        lutItem.thumb = lutItem.filename;
                    }
                    // filename now holds the absolute cache path, or "" when the copy failed.
                    lutItem.filename = copyLutToCache(lutMapDir + File.separator + lutType.dirname + File.separator + lutItem.filename);
                    Logger2.debug("lut02", !Logger2.enabled ? "" : "191226p-LutDataHelper-init-lutItem.filename->"+ lutItem.filename);
                    if(lutItem.filename.endsWith("none.lut")){
                        noneLutPath = lutItem.filename;
                    }
                    //复制失败的条目移除
                    if (TextUtils.isEmpty(lutItem.filename)){
                        // j-- makes the loop visit the item that shifted into slot j after the
                        // removal.
                        lutType.list.remove(lutType.list.get(j));
                        j--;
                    }
                }

                //计算每个类型在全部条目中的起止下标
                if (i == 0) {
                    lutType.nStartIndex = 0;
                    lutType.nEndIndex = lutType.list.size() - 1;
                } else {
                    LutType lastLutType = cameraTypes.get(i - 1);
                    // Ranges follow on from the previous type: previous end 4 and list size 3 give
                    // start 5, end 7.
                    lutType.nStartIndex = lastLutType.nEndIndex + 1;
                    lutType.nEndIndex = lutType.nStartIndex + lutType.list.size() - 1;
                }
                if (lutType.list.size() > 0) {
                    //每个类型的第一个条目
                    lutType.list.get(0).bFirstType = true;
                }
            }
            // Flattens in config order, so nStartIndex and nEndIndex index directly into items and
            // paths.
            for (LutType lutType : cameraTypes) {
                for (LutItem lutItem : lutType.list) {
                    paths.add(lutItem.filename);
                    items.add(lutItem);
                }
            }
            // Runs after the list edits and index fields above are set, since it reads the final
            // lists.
            sortLuts();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public QhLut getFilterLut() {
        return filterLut;
    }

    /**
     * Copies lut into the held instance, so the object returned by getOriginalLut stays the same
     * reference.
     */
    public void setOriginalLut(QhLut lut) {
        originalLut.deepCopy(lut);
    }

    public void setSortedMode(boolean sortedMode) {
        this.sortedMode = sortedMode;
    }

    public void setFilterLut(QhLut lut) {
        filterLut.deepCopy(lut);
    }

    /**
     * Walks each subdirectory one level down under the source directory and writes every file,
     * decrypted with cryptKey, to a same-named file under outPutDir/<subdir>. outPutDir is deleted
     * and recreated first, so only this run's output remains.
     */
    public void decryptAllLuts() {
        File sdRoot = Environment.getExternalStorageDirectory();
        String outPutDir = sdRoot.getAbsolutePath()+"/sdcard/lutmap1/";
        try {
            File diskFile = new File(sdRoot, "/sdcard/lutmap/");
            File[] dirs = diskFile.listFiles();
            FileUtil.delete(outPutDir);
            FileUtil.createDir(outPutDir);
            for (int i = 0; i < dirs.length; i++) {
                if (dirs[i].isDirectory()) {
                    File[] dirs2 = dirs[i].listFiles();
                    for (int j = 0; j < dirs2.length; j++) {
                        String fileName = outPutDir + dirs[i].getName();
                        FileUtil.createDir(fileName);
                        fileName = fileName + File.separator + dirs2[j].getName();
                        File decryptFile = new File(fileName);
                        try (InputStream is = new FileInputStream(dirs2[j]);
                             FileOutputStream fos = new FileOutputStream(decryptFile)) {
                            // The buffer is sized to the file length and filled until full or end
                            // of stream; a short read passes a truncated copy, and an empty file
                            // yields an empty output.
                            byte[] cache = new byte[(int)dirs2[j].length()];
                            int off = 0, n;
                            while (off < cache.length && (n = is.read(cache, off, cache.length - off)) != -1) {
                                off += n;
                            }
                            if (off > 0) {
                                byte[] decrypt = utils.decrypt(cryptKey, off == cache.length ? cache : Arrays.copyOf(cache, off));
                                fos.write(decrypt, 0, decrypt.length);
                            }
                            fos.flush();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the decoded bytes to path + "1", deletes the original and renames the output to path;
     * a missing file returns at once.
     */
    private void decryptFile(String path) {
        try {
            File decryptFile = new File(path);
            if (!decryptFile.exists()) {
                return;
            }
            String sDecryptFilePath = path + "1";
            File outFile = new File(sDecryptFilePath);

            InputStream is = null;
            byte[] cache = null;
            FileOutputStream fos = null;
            is = new FileInputStream(decryptFile);
            cache = new byte[(int) decryptFile.length()];
            fos = new FileOutputStream(outFile);
            while ((is.read(cache)) != -1)
            {
                byte[] decrypt = utils.decode(cryptKey, cache);
                fos.write(decrypt, 0, decrypt.length);
            }
            fos.flush();
            is.close();
            fos.close();
            FileUtil.delete(path);
            outFile.renameTo(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

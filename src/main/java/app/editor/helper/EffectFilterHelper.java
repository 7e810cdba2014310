/*
 * Maps effect identifiers onto an existing effect filter, and loads an effect resource description
 * from a directory. applyEffectFilter edits the filter it is given in place. For each recognised
 * named effect it sets a shared filter name, the effect and a Chinese display label. For a few
 * string keys it sets only a prefixed filter name. It returns that same instance. loadEffectRes
 * lists a directory, takes the first entry that is not hidden, reads that entry's project.json
 * into an EffectResBean with fastjson, and stamps the entry's path on the result. Failure at any
 * step yields null rather than an exception. The constructor swaps the inherited type key for the
 * filter key, so code that reads type sees the filter key.
 */
package app.editor.helper;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.media.editor.material.bean.EffectResBean;
import com.media.editor.util.FileUtil;
import com.qihoo.vue.configs.QhEffect;
import com.qihoo.vue.configs.QhEffectFilter;

import java.io.File;

import app.editor.material.PathManager;

public class EffectFilterHelper extends BaseEffectHelper {
    public final String tag = "EffectHelper";

    public EffectFilterHelper(Fragment fragment) {
        super(fragment);
        // This runs after the base constructor has set the base-effect key, and replaces it with
        // the filter key.
        this.type = PathManager.EFFECT_FILTER;
    }

    /**
     * Every named effect branch in applyEffectFilter gets this same filter name, so the effect
     * field is what tells them apart.
     */
    public static final String NAITANG_EFFECT_NAME = "movit.naitang_effect";

    /**
     * This returns null only when either argument is null. Otherwise it returns the same
     * oldEffectFilter object, changed in place.
     */
    public static QhEffectFilter applyEffectFilter(QhEffect effect, QhEffectFilter oldEffectFilter) {
        if (effect == null || oldEffectFilter == null) {
            return null;
        }
        // Each named-effect branch writes three fields: the shared filter name, the effect
        // constant itself, and the label shown to users.
        if (effect.equals(QhEffect.effectFalshWhite)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectFalshWhite;
            oldEffectFilter.showName = "闪白";
        } else if (effect.equals(QhEffect.effectSplitScreenVerGray3x1)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectSplitScreenVerGray3x1;
            oldEffectFilter.showName = "黑白三屏(竖)";
        } else if (effect.equals(QhEffect.effectSplitScreenVer2x1)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectSplitScreenVer2x1;
            oldEffectFilter.showName = "两屏(竖)";
        } else if (effect.equals(QhEffect.effectSplitScreenVer3x1)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectSplitScreenVer3x1;
            oldEffectFilter.showName = "三屏(竖)";
        } else if (effect.equals(QhEffect.effectSplitScreen2x2)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectSplitScreen2x2;
            oldEffectFilter.showName = "四屏";
        } else if (effect.equals(QhEffect.effectSplitScreen2x3)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectSplitScreen2x3;
            oldEffectFilter.showName = "六屏";
        } else if (effect.equals(QhEffect.effectSplitScreen3x3)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectSplitScreen3x3;
            oldEffectFilter.showName = "九屏";
        } else if (effect.equals(QhEffect.effectSplitScreen4x4)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectSplitScreen4x4;
            oldEffectFilter.showName = "16屏";
        } else if (effect.equals(QhEffect.effectSplitScreenHorGray1x3)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectSplitScreenHorGray1x3;
            oldEffectFilter.showName = "黑白三屏(横)";
        } else if (effect.equals(QhEffect.effectSplitScreenHor1x3)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectSplitScreenHor1x3;
            oldEffectFilter.showName = "三屏(横)";
        } else if (effect.equals(QhEffect.effectSplitScreenHor1x2)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectSplitScreenHor1x2;
            oldEffectFilter.showName = "两屏(横)";
        } else if (effect.equals(QhEffect.effectSoulSwing)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectSoulSwing;
            oldEffectFilter.showName = "灵魂摆动";
        } else if (effect.equals(QhEffect.effectDryUp)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectDryUp;
            oldEffectFilter.showName = "燥起来";
        } else if (effect.equals(QhEffect.effectStretch)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectStretch;
            oldEffectFilter.showName = "空间隧道";
        } else if (effect.equals(QhEffect.effectBrightEdge)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectBrightEdge;
            oldEffectFilter.showName = "炫彩边缘";
        } else if (effect.equals(QhEffect.effectCoolRotation)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectCoolRotation;
            oldEffectFilter.showName = "炫酷转动";
        } else if (effect.equals(QhEffect.effectFilmMagic)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectFilmMagic;
            oldEffectFilter.showName = "魔法菲林";
        } else if (effect.equals(QhEffect.effectVirtualMirror)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectVirtualMirror;
            oldEffectFilter.showName = "虚拟镜像";
        } else if (effect.equals(QhEffect.effectEGlow)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectEGlow;
            oldEffectFilter.showName = "Eglow";
        } else if (effect.equals(QhEffect.effectUltimateColor)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectUltimateColor;
            oldEffectFilter.showName = "终极变色";
        } else if (effect.equals(QhEffect.effectWalk)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectWalk;
            oldEffectFilter.showName = "凌波微步";
        } else if (effect.equals(QhEffect.effectMultiScreen)) {
            oldEffectFilter.filterName = NAITANG_EFFECT_NAME;
            oldEffectFilter.effect = QhEffect.effectMultiScreen;
            oldEffectFilter.showName = "动感分屏";
        } else if (effect.equals("color_diff_affine")) {
            oldEffectFilter.filterName = "movit.color_diff_affine";
        } else if (effect.equals("color_diff_usm_sharpen")) {
            oldEffectFilter.filterName = "movit.color_diff_usm_sharpen";
        } else if (effect.equals("color_diff_jitter")) {
            oldEffectFilter.filterName = "movit.color_diff_jitter";
        } else if (effect.equals("gray_aberration_noise")) {
            oldEffectFilter.filterName = "movit.gray_aberration_noise";
        } else if (effect.equals("waviness_chromatic_aberration")) {
            oldEffectFilter.filterName = "movit.waviness_chromatic_aberration";
        }
        // An effect that matches no branch leaves the filter untouched, and the filter is still
        // returned.
        return oldEffectFilter;
    }

    /**
     * This returns null for an empty path, a missing directory, an unreadable listing, a missing
     * entry or project.json, empty file content, or a parse failure.
     */
    public EffectResBean loadEffectRes(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        File fileDirs = new File(dirPath);
        EffectResBean effectResBean = null;
        if (!fileDirs.exists()) {
            return null;
        }
        // File.list returns null when the path is not a readable directory.
        String[] effectFiles = fileDirs.list();
        if (effectFiles == null) {
            return null;
        }
        // 取第一个非系统隐藏的子目录作为工程目录
        String projectName = "";
        // File.list gives no fixed order, so "first" means the first entry as listed.
        for (int c = 0; c < effectFiles.length; c++) {
            // Empty names, names starting with "__MAC" and dot-names are skipped; for example,
            // from [".hidden", "__MAC_meta", "proj"] it picks "proj".
            if (!TextUtils.isEmpty(effectFiles[c]) && !effectFiles[c].startsWith("__MAC") && !effectFiles[c].startsWith(".")) {
                projectName = effectFiles[c];
                break;
            }
        }
        File file = new File(dirPath, projectName);
        if (!file.exists()) {
            return null;
        }
        // The project description must sit directly inside the chosen entry, not deeper.
        File effectFile = new File(file, "project.json");
        if (!effectFile.exists()) {
            return null;
        }
        String effectStr = FileUtil.readFile(effectFile);
        if (TextUtils.isEmpty(effectStr)) {
            return null;
        }
        try {
            // fastjson errors are caught and logged, which leaves effectResBean null so the next
            // check returns null.
            effectResBean = JSON.parseObject(effectStr, EffectResBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (effectResBean == null) {
            return null;
        }
        // dirPath on the result points to the chosen project folder inside the given directory,
        // not to the directory itself.
        effectResBean.dirPath = file.getPath();
        return effectResBean;
    }
}

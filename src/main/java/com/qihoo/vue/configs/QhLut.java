/*
 * Holds one LUT colour filter choice on top of intensity key frames: the LUT file path, flags and
 * two strengths. dbLutIntensity is the value handed to the engine, while intensity scales it, with
 * 10 leaving it unchanged. getLutIntensity and getTmpLutIntensity convert between the two.
 */
package com.qihoo.vue.configs;

import android.text.TextUtils;

import java.math.BigDecimal;

public class QhLut extends QhIntensityKeyFrame {
    public boolean is_gray = false;
    public boolean is_CurVideo = false;
    public String sLutPath;
    public double dbLutIntensity = 1.0f; // LUT 算法运算的强度

    public double intensity = 10.0f;  // 实际想要达到的强度
    public boolean isVip = false;

    public QhLut() {

    }

    /**
     * Copies field values first, then the key frame data through the superclass deepCopy.
     */
    public QhLut(QhLut lut) {
        deepCopy(lut);
    }

    /**
     * Resets to the same defaults the fields start with, except that the path becomes empty rather
     * than null; both count as no LUT in isExistGlobal.
     */
    @Override
    public void clear() {
        is_gray = false;
        is_CurVideo = false;
        sLutPath = "";
        dbLutIntensity = 1.0f;

        intensity = 10.0f;
        isVip = false;
        super.clear();
    }

    public void deepCopy(QhLut lut) {
        this.is_gray = lut.is_gray;
        this.is_CurVideo = lut.is_CurVideo;
        this.sLutPath = lut.sLutPath;
        this.dbLutIntensity = lut.dbLutIntensity;
        this.intensity = lut.intensity;
        this.isVip = lut.isVip;

        super.deepCopy(lut);
    }

    /**
     * Compares only the LUT fields declared here, not inherited key frame data, and compares
     * doubles exactly.
     */
    public boolean equal(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof QhLut) {
            QhLut lut = (QhLut) o;
            if (!TextUtils.equals(this.sLutPath, lut.sLutPath) ||
                    this.is_gray != lut.is_gray ||
                    this.is_CurVideo != lut.is_CurVideo ||
                    this.intensity != lut.intensity ||
                    this.dbLutIntensity != lut.dbLutIntensity ||
                    this.isVip != lut.isVip) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    //获取实际想要达到的滤镜强度
    public double getLutIntensity(boolean bEngine) {
        // The engine gets dbLutIntensity as is. Otherwise it is scaled by intensity/10 and rounded
        // half up to two places, so 0.8 at intensity 5 gives 0.4.
        double result = dbLutIntensity;
        if (!bEngine) {
            result = dbLutIntensity * intensity / 10.0;

            BigDecimal bigDecimal = new BigDecimal(result);
            result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        return result;
    }

    //获取临时实际想要达到的LUT强度
    public double getTmpLutIntensity(double dbTmp) {
        // Inverse of getLutIntensity: 0.4 with intensity 5 gives 0.8. At intensity 0 every LUT
        // strength gives 0, so the current one is kept.
        if (intensity == 0) {
            return dbLutIntensity;
        }
        double result = dbTmp * 10.0 / intensity;

        BigDecimal bigDecimal = new BigDecimal(result);
        result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        return result;
    }

    /**
     * Needs is_CurVideo as well as a usable path.
     */
    public boolean isExist() {
        return (is_CurVideo && isExistGlobal());
    }

    /**
     * A path containing none.lut anywhere counts as no LUT, as does an empty or null path.
     */
    public boolean isExistGlobal() {
        return !(TextUtils.isEmpty(sLutPath) || sLutPath.contains("none.lut"));
    }

    public void setLutIntensity(double dbIntensity) {
        dbLutIntensity = dbIntensity;
    }
}

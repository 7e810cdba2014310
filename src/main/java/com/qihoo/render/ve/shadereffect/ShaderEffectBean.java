/*
 * Describes one timed shader effect as a start and end time in milliseconds, an effect type and an
 * arbitrary payload. createFilter turns the type into a new GL filter for a given Context, and
 * falls back to the base GlFilter for types without a dedicated filter. The bean travels either by
 * Java serialization or as a Parcelable. In the parcel form only the type and the two times are
 * written, and they are read back in the same order.
 */
package com.qihoo.render.ve.shadereffect;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.render.gl.effect.shader.AfterImageFilter;
import app.render.gl.effect.shader.ColorFlashFilter;
import app.render.gl.effect.shader.DeformFilter;
import app.render.gl.effect.shader.Effect2Filter;
import app.render.gl.effect.shader.Effect3Filter;
import app.render.gl.effect.shader.EdgeColorFilter;
import app.render.gl.effect.shader.EdgeGlowFilter;
import app.render.gl.effect.shader.FocusShiftFilter;
import app.render.gl.effect.shader.GhostFilter;
import app.render.gl.effect.shader.KaleidoscopeFilter;
import app.render.gl.effect.shader.MirrorLrFilter;
import app.render.gl.effect.shader.MirrorUdFilter;
import app.render.gl.effect.shader.MovePattenFilter;
import app.render.gl.effect.shader.NegtiveFilter;
import app.render.gl.effect.shader.PattenFilter;
import app.render.gl.effect.shader.RgbShiftFilter;
import app.render.gl.effect.shader.RotZoomFilter;
import app.render.gl.effect.shader.ScaleMoveFilter;
import app.render.gl.effect.shader.TripleScaleFilter;
import app.render.gl.effect.shader.ZoomBlurFilter;
import app.gl.filter.GlFilter;

import java.io.Serializable;

public class ShaderEffectBean implements Parcelable, Serializable {
    public static final long serialVersionUID = 7247714666080613254L;
    public long startTimeMs;
    public long endTimeMs;
    /**
     * May be null, since writeToParcel stores null as -1 and the Parcel constructor maps -1 back
     * to null, but createFilter switches on it directly, so it must be set before that call.
     */
    public EFFECT_TYPE effectType;
    /**
     * Shared by reference in the copy constructor and not written to the parcel, so after a parcel
     * round trip it is null.
     */
    public Object data;

    /**
     * Parcels store these constants by ordinal (for example 5 is RGB_SHIFT), so inserting or
     * reordering constants changes what an already written parcel decodes to.
     */
    public enum EFFECT_TYPE {
        NORMAL,
        TRIPLE_SCALE,
        EFFECT2, EFFECT3, MIRROR_LR, RGB_SHIFT, COLORFILTER,
        MIRROR_UD,
        AFTER_IMAGE,
        FISH_EYE,
        SCALE_MOVE,
        PATTEN,
        KALEIDOSCOPE, ROTZOOM, FOCUS_SHIFT, ZOOM_BLUR, DEFORM, MOVE_PATTEN, INVERSE, EDGE_GLOW,
        COLOR_FLASH,
        EDGE_COLOR,
        NEGTIVE,
        GHOST
    }

    /**
     * Builds a fresh filter on every call; NORMAL, COLORFILTER, FISH_EYE and INVERSE have no case
     * and reach the default, getting a plain GlFilter.
     */
    public GlFilter createFilter(Context mContext){
        switch (effectType) {
            case TRIPLE_SCALE:
                return  new TripleScaleFilter(mContext);
            case RGB_SHIFT:
                return new RgbShiftFilter(mContext);
            case MIRROR_LR:
                return new MirrorLrFilter(mContext);
            case EFFECT2:
                return new Effect2Filter(mContext);
            case EFFECT3:
                return new Effect3Filter(mContext);
            case MIRROR_UD:
                return new MirrorUdFilter(mContext);
            case AFTER_IMAGE:
                return new AfterImageFilter(mContext);
            case SCALE_MOVE:
                return new ScaleMoveFilter(mContext);
            case PATTEN:
                return new PattenFilter(mContext);
            case KALEIDOSCOPE:
                return new KaleidoscopeFilter(mContext);
            case ROTZOOM:
                return new RotZoomFilter(mContext);
            case FOCUS_SHIFT:
                return new FocusShiftFilter(mContext);
            case ZOOM_BLUR:
                return new ZoomBlurFilter(mContext);
            case DEFORM:
                return new DeformFilter(mContext);
            case MOVE_PATTEN:
                return new MovePattenFilter(mContext);
            case EDGE_GLOW:
                return new EdgeGlowFilter(mContext);
            case COLOR_FLASH:
                return new ColorFlashFilter(mContext);
            case EDGE_COLOR:
                return new EdgeColorFilter(mContext);
            case NEGTIVE:
                return new NegtiveFilter(mContext);
            case GHOST:
                return new GhostFilter(mContext);
            default:
                return new GlFilter(mContext);
        }

    }

    /**
     * Leaves effectType null and both times at 0.
     */
    public ShaderEffectBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is type, start, end, and the Parcel constructor must read in exactly this order.
        dest.writeInt(this.effectType == null ? -1 : this.effectType.ordinal());
        dest.writeLong(this.startTimeMs);
        dest.writeLong(this.endTimeMs);
    }

    /**
     * Shallow copy: both beans end up holding the same data object.
     */
    public ShaderEffectBean(ShaderEffectBean other) {
        this.effectType = other.effectType;
        this.startTimeMs = other.startTimeMs;
        this.endTimeMs = other.endTimeMs;
        this.data = other.data;
    }

    public ShaderEffectBean(Parcel in) {
        int tmpEffectType = in.readInt();
        // -1 restores null; any other value indexes values(), so it must be a valid ordinal of
        // this enum.
        this.effectType = tmpEffectType == -1 ? null : EFFECT_TYPE.values()[tmpEffectType];
        this.startTimeMs = in.readLong();
        this.endTimeMs = in.readLong();
     }

    /**
     * Required by Parcelable; each bean is rebuilt through the Parcel constructor.
     */
    public static final Creator<ShaderEffectBean> CREATOR = new Creator<ShaderEffectBean>() {
        @Override
        public ShaderEffectBean createFromParcel(Parcel source) {
            return new ShaderEffectBean(source);
        }

        @Override
        public ShaderEffectBean[] newArray(int size) {
            return new ShaderEffectBean[size];
        }
    };
}

package com.qihoo.render.ve;

import android.content.Context;
import android.graphics.SurfaceTexture;

import app.camera.effect.CameraEffectView;
import app.media.codec.Muxer;
import app.render.overlay.OverlaySource;

import com.qihoo.render.ve.shadereffect.ShaderEffectBean;

import core.media.render.effect.chain.callback.ExportCallback;
import sdk.video.engine.effect.EffectChainRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the render SDK's video effect manager (a renderer; not available here). It keeps
 * the effects, sizes and textures it is given and, per frame, latches the newest image of the
 * SurfaceTexture it is handed; it draws no effects.
 */
public class VideoEffectRenderManager {
    private Context context;
    private OverlaySource boomEffect;
    private final List<ShaderEffectBean> videoEffects = new ArrayList<ShaderEffectBean>();
    private final List<ExportCallback> effectChain = new ArrayList<ExportCallback>();
    private final List<Object> overlays = new ArrayList<Object>();
    private final List<Object> filters = new ArrayList<Object>();
    private int textureId;
    private int secondTextureId;
    private int viewWidth;
    private int viewHeight;
    private int videoWidth;
    private int videoHeight;
    private int rotation;
    private int duration;
    private int renderMode;
    private boolean rendering;

    private static void latch(SurfaceTexture texture) {
        if (texture != null) {
            try {
                texture.updateTexImage();
            } catch (RuntimeException ignored) {
                // not attached to this thread's GL context
            }
        }
    }

    public void setCameraEffectView(CameraEffectView view) {
    }

    public void renderFrame(SurfaceTexture first, SurfaceTexture second, long timeMs) {
        latch(first);
        latch(second);
    }

    public void renderFrame(SurfaceTexture texture, long timeMs, Muxer muxer) {
        latch(texture);
        if (muxer != null) {
            muxer.endFrame();
        }
    }

    /** The filters to draw; null for none. */
    public void setFilters(List<?> filters) {
        this.filters.clear();
        if (filters != null) {
            this.filters.addAll(filters);
        }
    }

    /** The overlays to draw; null for none. */
    public void setOverlays(List<?> overlays) {
        this.overlays.clear();
        if (overlays != null) {
            this.overlays.addAll(overlays);
        }
    }

    public void setSecondTextureId(int textureId) {
        secondTextureId = textureId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderer(EffectChainRenderer renderer) {
    }

    public void setEffectRenderer(EffectChainRenderer renderer) {
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setRenderScale(float x, float y) {
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEffectSource(String source) {
    }

    public void setVideoEffect(List<ShaderEffectBean> effects) {
        videoEffects.clear();
        if (effects != null) {
            videoEffects.addAll(effects);
        }
    }

    public List<ShaderEffectBean> getOriVideoEffect() {
        return videoEffects;
    }

    public String getParticleEffectJson() {
        return "";
    }

    public List<Object> getParticleEffectList() {
        return new ArrayList<Object>();
    }

    public void setEffectChain(List<ExportCallback> chain) {
        effectChain.clear();
        if (chain != null) {
            effectChain.addAll(chain);
        }
    }

    public void startEffect(ShaderEffectBean.EFFECT_TYPE type, int positionMs, boolean unused) {
    }

    public void addEffect(ShaderEffectBean.EFFECT_TYPE type, int positionMs, boolean unused) {
    }

    public void stopEffect(int positionMs, boolean unused) {
    }

    public void clearEffects() {
        videoEffects.clear();
        effectChain.clear();
    }

    public void setBoomEffect(String path) {
        OverlaySource overlay = new OverlaySource();
        overlay.path = path;
        boomEffect = overlay;
    }

    public void setBoomEffectBean(OverlaySource overlay) {
        boomEffect = overlay;
    }

    public OverlaySource getBoomEffectBean() {
        return boomEffect;
    }

    public void setBoomEffectStartTime(int startTime) {
        if (boomEffect != null) {
            boomEffect.startTime = startTime;
        }
    }

    public void addBoomEffect(ExportCallback effect, int positionMs, float position, float start) {
        effectChain.add(effect);
    }

    public void updateBoomEffect(int positionMs, float position, float start) {
    }

    public void applyBoomEffect(long positionMs) {
    }

    public void stopBoomEffect() {
        boomEffect = null;
    }

    public void drawFrame(SurfaceTexture texture, int positionMs, Object unused) {
        latch(texture);
    }

    public void drawFrame(SurfaceTexture texture, int positionMs, int x, int y, int width, int height) {
        latch(texture);
    }

    public void runPendingTasks() {
    }

    public void startRender() {
        rendering = true;
    }

    public void restartRender() {
        rendering = true;
    }

    public void flushRender() {
    }

    public void clearRenderState() {
    }

    public void destroyRender() {
        rendering = false;
    }

    public void release() {
        destroyRender();
        clearEffects();
        context = null;
    }
}

/*
 * Applies video effects while transcoding one input file. The constructor wires a Transcoder to
 * this object as its Renderer, and run records a start time and calls the engine's prepare. setup
 * builds a VideoEffectRenderManager around the given textures and passes in the LUT, subtitles,
 * filters and overlays set beforehand. render hands each frame to that manager.
 */
package app.camera.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;

import app.media.codec.Muxer;
import app.media.transcode.ProgressListener;
import app.media.transcode.Renderer;
import app.media.transcode.Transcoder;
import app.render.overlay.OverlaySource;
import com.qihoo.render.ve.VideoEffectRenderManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class VisualEffectBuilder extends RenderThread implements Renderer {

    public static final String TAG = "VisualEffectBuilder";

    public VideoEffectRenderManager renderManager;

    public CameraEffectView cameraController = new CameraEffectView();

    public List filters = null;

    public List overlays = null;

    public OverlaySource overlay = null;

    public VisualEffectBuilder(Context context, String path, String savePath, ProgressListener listener) {
        cameraController.setContext(context);
        List<String> paths = new ArrayList<>();
        paths.add(path);
        // The single input path is wrapped in a list, and this object is passed as the renderer
        // that the Transcoder calls back.
        this.engine = new Transcoder(context, paths, savePath, true, listener, this);
    }

    @Override
    public void setup(Context context, int texture[], int orientation, int width, int height) {
        // The LUT and subtitles go onto cameraController before it is handed to the new render
        // manager.
        if (name != null) {
            cameraController.setLut(BitmapFactory.decodeFile(name), enabled, ratio);
        }
        if (subtitles != null) {
            cameraController.setSubtitles(subtitles);
        }
        // Each call makes a new manager. Until setup has run, renderManager is null, and
        // releaseCamera or render throws NullPointerException.
        renderManager = new VideoEffectRenderManager();
        renderManager.setContext(context);
        renderManager.setTextureId(texture[0]);
        if (texture.length >= 2) {
            renderManager.setSecondTextureId(texture[1]);
        }
        renderManager.setOverlays(overlays);
        renderManager.setFilters(filters);
        renderManager.setBoomEffectBean(overlay);
        // The orientation argument is passed as the boom effect start time.
        renderManager.setBoomEffectStartTime(orientation);
        renderManager.setVideoSize(width, height);
        renderManager.setCameraEffectView(cameraController);
    }

    @Override
    public void releaseCamera() {
        renderManager.startRender();
    }

    @Override
    public void run() {
        startTime = SystemClock.elapsedRealtime();
        this.engine.prepare();
    }

    @Override
    public void render(SurfaceTexture[] surfaceTextures, long timeStamp, Muxer muxer) {
        // timeStamp is divided by 1000 before rendering, e.g. 33000000 becomes 33000. Arrays of
        // any length other than one or two render nothing.
        if (surfaceTextures.length == 2) {
            renderManager.renderFrame(surfaceTextures[0], surfaceTextures[1], timeStamp / 1000);
        }
        if (surfaceTextures.length == 1) {
            renderManager.renderFrame(surfaceTextures[0], timeStamp / 1000, muxer);
        }
    }

}

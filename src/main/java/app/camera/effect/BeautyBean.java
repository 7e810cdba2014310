package app.camera.effect;

/**
 * Beauty settings handed to the camera preview (CameraEffectView.setBeauty) and the beauty filter.
 */
public class BeautyBean {
}

package app.gl.makeup.model;

/**
 * Levels and frame size of the makeup (beauty) pass.
 */
public class MakeupParams {
    public int width;
    public int height;
    public int stride;
    public float whitenLevel;
    public float smoothLevel;
    public float smoothDetailLevel;
    public float ruddyLevel;
}

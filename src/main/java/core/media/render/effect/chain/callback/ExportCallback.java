package core.media.render.effect.chain.callback;

/**
 * One effect of a video's effect chain (a "boom" effect range) as the effect view hands it to the
 * render manager.
 */
public class ExportCallback {
}

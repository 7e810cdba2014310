package core.base.sticker.template.api;

/**
 * A text sticker template that reports the width of the rect it lays its text out in.
 */
public interface RectWidthProvider {
    int getRectWidth();
}

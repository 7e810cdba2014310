/*
 * Holds a string and turns it into an Android StaticLayout on demand. A caller must call
 * buildLayout with a paint, width and alignment code before getLayout returns anything but null.
 * getLayoutHeight reports the built layout's height, or 0 before the build. The stored line
 * spacing is not passed to the layout.
 */
package app.text.layout;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextLayout
{
    public static final int ALIGN_NORMAL = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_OPPOSITE = 3;

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative sentinel.
     */
    public float m_lineSpacing = Float.MIN_VALUE;
    public StaticLayout m_layout;
    public String m_text;

    public TextLayout(String text)
    {
        m_text = text;
    }

    public void setLineSpacing(float spacing)
    {
        m_lineSpacing = spacing;
    }

    public float getLineSpacing()
    {
        return m_lineSpacing;
    }

    public StaticLayout getLayout()
    {
        return m_layout;
    }

    /**
     * Rebuilds the layout from scratch on each call, replacing any earlier one.
     */
    public void buildLayout(TextPaint paint, int width, int align)
    {
        Layout.Alignment textAlign;

        switch (align) {
            case ALIGN_CENTER: {
                textAlign = Layout.Alignment.ALIGN_CENTER;
                break;
            }
            case ALIGN_NORMAL: {
                textAlign = Layout.Alignment.ALIGN_NORMAL;
                break;
            }
            case ALIGN_OPPOSITE: {
                textAlign = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            }
            // Any code other than 1, 2 or 3 falls back to centered text.
            default: {
                textAlign = Layout.Alignment.ALIGN_CENTER;
                break;
            }
        }
        // Uses a spacing multiplier of 1.0, no extra spacing and no font padding, whatever
        // m_lineSpacing holds.
        m_layout = new StaticLayout(m_text, paint, width, textAlign, 1.0f, 0.0f, false);
    }

    /**
     * Returns 0 until buildLayout has run, so callers can't tell an empty layout from an unbuilt
     * one.
     */
    public int getLayoutHeight()
    {
        if (m_layout == null) {
            return 0;
        } else {
            return m_layout.getHeight();
        }
    }
}

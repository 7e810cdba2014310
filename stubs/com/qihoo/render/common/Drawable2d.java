package com.qihoo.render.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Stand-in for the render SDK's drawable shape (not available here): the vertex and texture
 * coordinates of a full-viewport rectangle, drawn as a triangle strip.
 */
public class Drawable2d {
    public enum Prefab {
        FULL_RECTANGLE
    }

    private static final float[] FULL_RECTANGLE_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer vertices;
    private final FloatBuffer texCoords;

    public Drawable2d(Prefab shape) {
        vertices = buffer(FULL_RECTANGLE_COORDS);
        texCoords = buffer(FULL_RECTANGLE_TEX_COORDS);
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public FloatBuffer getVertexArray() {
        return vertices;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoords;
    }

    public FloatBuffer getVertexBuffer() {
        return vertices;
    }

    public FloatBuffer getTextureBuffer() {
        return texCoords;
    }
}

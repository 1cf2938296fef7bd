// Stand-in for Google's detected face: its box in camera coordinates.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

/**
 * Unlike the library's Face, it keeps no id, landmarks or probabilities.
 */
public class Face {
    private final PointF position;
    private final float width;
    private final float height;

    public Face(PointF position, float width, float height) {
        this.position = position;
        this.width = width;
        this.height = height;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}

package com.garnetec.catfacescannerprank;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.garnetec.catfacescannerprank.camera.GraphicOverlay;
import com.google.android.gms.vision.face.Face;

/**
 * The frame drawn around a tracked face. It keeps the frame's sides in the overlay's coordinates,
 * and its top left corner, where the cat's ears, eyes and nose are put.
 */
class FaceGraphic extends GraphicOverlay.Graphic {
    private static final float FRAME_STROKE_WIDTH = 5.0f;
    private final Paint framePaint = new Paint();
    private final Point point = new Point();
    private final float[] sides = new float[4];
    private volatile Face face;
    private int faceId;

    FaceGraphic(GraphicOverlay overlay) {
        super(overlay);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(FRAME_STROKE_WIDTH);
    }

    void setId(int id) {
        faceId = id;
    }

    Point getPoint() {
        return point;
    }

    /**
     * The frame's left, top, right and bottom sides.
     */
    float[] getSides() {
        return sides;
    }

    /**
     * Hides the frame: the photo has been taken.
     */
    void setFrameTransparent() {
        framePaint.setColor(Color.TRANSPARENT);
        postInvalidate();
    }

    void updateFace(Face face) {
        float centerX = translateX(face.getPosition().x + face.getWidth() / 2);
        float centerY = translateY(face.getPosition().y + face.getHeight() / 2);
        float halfWidth = scaleX(face.getWidth() / 2);
        float halfHeight = scaleY(face.getHeight() / 2);
        sides[0] = centerX - halfWidth;
        sides[1] = centerY - halfHeight;
        sides[2] = centerX + halfWidth;
        sides[3] = centerY + halfHeight;
        point.set((int) sides[0], (int) sides[1]);
        this.face = face;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (face == null) {
            return;
        }
        canvas.drawRect(sides[0], sides[1], sides[2], sides[3], framePaint);
    }
}

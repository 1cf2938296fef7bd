// Stand-in for Google's vision detector: the camera stand-in gives it no frames, so it detects nothing.
package com.google.android.gms.vision;

public class Detector<T> {
    public interface Processor<T> {
    }

    public static class Detections<T> {
    }

    public void setProcessor(Processor<T> processor) {
    }

    /**
     * Always true here; the library can report false until its native parts are ready.
     */
    public boolean isOperational() {
        return true;
    }
}

// Stand-in for Google's vision detector: the camera stand-in gives it no frames, so it detects nothing.
package com.google.android.gms.vision;

public class Detector<T> {
    private Processor<T> processor;

    public interface Processor<T> {
    }

    public static class Detections<T> {
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public boolean isOperational() {
        return true;
    }
}

package com.example.threelibrary;

public class LayoutFragment extends TtsHttpServer {
    /**
     * The layout id is passed unchanged to the superclass constructor.
     */
    public LayoutFragment(int layoutId) {
        super(layoutId);
    }
}

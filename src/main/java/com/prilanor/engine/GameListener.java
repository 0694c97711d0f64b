package com.prilanor.engine;

/**
 * Lifecycle, event and progress callbacks a game receives from the engine.
 */
public interface GameListener {
    void onStart2();

    void onPause2();

    void onResume2();

    void onEvent(ResourceCache code);

    void onProgress(float progress);
}

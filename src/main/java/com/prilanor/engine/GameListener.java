package com.prilanor.engine;

/**
 * Callbacks a game receives from the engine: the start prompt, loading, and each frame's update
 * and draw.
 */
public interface GameListener {
    void showPrompt();

    void preparePrompt();

    void onDraw();

    void onLoad(ResourceCache cache);

    void onUpdate(float elapsedTime);
}

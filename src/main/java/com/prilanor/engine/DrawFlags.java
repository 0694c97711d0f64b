package com.prilanor.engine;

/**
 * Flip flags handed on to Sprite.flip: 0 draws unflipped.
 */
public final class DrawFlags {
    /**
     * Renderer copies any flags value into Sprite.flip unchanged.
     */
    public static final int DEFAULT = 0;
}

package com.prilanor.engine;

/**
 * How a sprite's colour is combined with the frame: AlphaBlend for premultiplied alpha, Additive
 * to add it.
 */
public enum BlendMode {
    /**
     * Rendered as glBlendFunc(1, 771); Additive as glBlendFunc(1, 1).
     */
    AlphaBlend,
    Additive
}

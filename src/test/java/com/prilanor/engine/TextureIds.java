package com.prilanor.engine;

/**
 * For the game's tests: a texture's GL name, to tell which texture a draw bound.
 */
public final class TextureIds {
    public static int of(Texture texture) {
        // In the engine package so it can read the package-private textureId.
        return texture.textureId;
    }
}

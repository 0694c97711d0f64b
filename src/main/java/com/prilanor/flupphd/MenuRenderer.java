/*
 * Draws a single full-screen sprite at the origin in the given colour inside one begin and end
 * pair of the shared scene renderer; sprite must be assigned before draw is called.
 */
package com.prilanor.flupphd;

import com.prilanor.engine.Color;
import com.prilanor.engine.Renderer;
import com.prilanor.engine.Texture;
import com.prilanor.engine.Vector2;

public final class MenuRenderer {
    float timer;
    Texture sprite;
    MainActivity activity;
    Renderer spriteBatch;

    public MenuRenderer(MainActivity activity) {
        this.timer = 0.000000f;
        this.activity = activity;
        this.spriteBatch = this.activity.sceneRenderer;
    }

    public final void draw(Color color) {
        this.spriteBatch.begin();
        this.spriteBatch.draw(this.sprite, Vector2.ZERO, color);
        this.spriteBatch.end();
    }
}

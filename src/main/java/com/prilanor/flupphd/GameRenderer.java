/*
 * Draws the stage node in the given colour inside one begin and end pair of the activity's shared
 * scene renderer; stage must be assigned before draw is called.
 */
package com.prilanor.flupphd;

import com.prilanor.engine.Color;
import com.prilanor.engine.Renderer;
import com.prilanor.engine.SceneNode;

public final class GameRenderer {
    SceneNode stage;
    MainActivity activity;
    Renderer spriteBatch;

    GameRenderer(MainActivity activity) {
        this.activity = activity;
        this.spriteBatch = this.activity.sceneRenderer;
    }

    public final void draw(Color color) {
        this.spriteBatch.begin();
        this.stage.draw(color);
        this.spriteBatch.end();
    }
}

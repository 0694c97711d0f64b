package com.prilanor.flupphd;

import com.prilanor.engine.Rectangle;
import com.prilanor.engine.Vector2;

/**
 * The player. GameScene draws it at this position around offset and tilts it by sinking.
 */
final class TouchButton {
    final GameScene scene;
    Vector2 position;
    Vector2 offset;
    public Rectangle bounds;
    boolean sinking;

    TouchButton(GameScene scene) {
        this.scene = scene;
        this.position = new Vector2(700.000000f, 920.000000f);
        this.offset = new Vector2(103.000000f, 103.000000f);
        this.bounds = new Rectangle();
        this.sinking = true;
    }
}

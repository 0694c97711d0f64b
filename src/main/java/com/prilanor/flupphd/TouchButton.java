package com.prilanor.flupphd;

import com.prilanor.engine.Rectangle;
import com.prilanor.engine.Vector2;

/**
 * The on-screen player button. GameScene draws it with this position and size and tilts it by
 * enabled.
 */
final class TouchButton {
    final GameScene game;
    Vector2 position;
    Vector2 size;
    public Rectangle bounds;
    boolean enabled;

    TouchButton(GameScene game) {
        this.game = game;
        this.position = new Vector2(700.000000f, 920.000000f);
        this.size = new Vector2(103.000000f, 103.000000f);
        this.bounds = new Rectangle();
        this.enabled = true;
    }
}

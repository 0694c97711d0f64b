package com.prilanor.flupphd;

import com.prilanor.engine.Vector2;

/**
 * A coin thrown from origin in a random direction at a random speed.
 */
final class Coin {
    final GameScene game;
    Vector2 position;
    float startX;
    float speed;
    float angle;
    float travel;

    Coin(GameScene game, Vector2 origin) {
        this.game = game;
        this.position = new Vector2(origin.posX, origin.posY);
        this.startX = this.position.posX;
        // A whole degree in 0 to 359 converted to radians (pi / 180 is about 0.0174533).
        this.angle = game.activity.nextRandom(360) * 0.017453292f;
        this.speed = 0.500000f + game.activity.nextRandom(500) / 1000.0f;
        // Travel is 320 times speed, so speed between 0.5 and 1.0 gives 160 to 320 pixels.
        this.travel = (160.000000f * this.speed) * 2.000000f;
    }
}

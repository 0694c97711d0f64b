/*
 * One bubble, placed at a given origin with a random phase, scale and speed taken from the
 * activity's random source.
 */
package com.prilanor.flupphd;

import com.prilanor.engine.Vector2;

final class Coin {
    final GameScene scene;
    Vector2 position;
    float baseX;
    float scale;
    float phase;
    float speed;

    Coin(GameScene scene, Vector2 origin) {
        this.scene = scene;
        this.position = new Vector2(origin.posX, origin.posY);
        // baseX keeps the starting horizontal position, since position is a separate copy that can
        // move.
        this.baseX = this.position.posX;
        // The random whole number is read as degrees and turned into radians; 90 gives about
        // 1.5708.
        this.phase = scene.activity.nextRandom(360) * 0.017453292f;
        this.scale = 0.500000f + scene.activity.nextRandom(500) / 1000.0f;
        // Speed is 320 times scale, so scale between 0.5 and 1.0 gives 160 to 320 pixels.
        this.speed = (160.000000f * this.scale) * 2.000000f;
    }
}

/*
 * One block obstacle: a matching upper and lower piece that share an x position, with bounds sized
 * by block type and a vertical gap set from an offset. The constructor picks the width and
 * textures from the scene, places both pieces at x, and calls setOffset with a random offset
 * between minOffset (700) and maxOffset (1700). setOffset reads the scene's score when it runs, so
 * a block created once the score is 4 or more gets the narrower gap.
 */
package com.prilanor.flupphd;

import com.prilanor.engine.Rectangle;
import com.prilanor.engine.Texture;
import com.prilanor.engine.Vector2;

final class Pipe {
    final GameScene scene;
    Texture upperTexture;
    Texture lowerTexture;
    Rectangle upperBounds;
    Vector2 upperPosition;
    Rectangle lowerBounds;
    Vector2 lowerPosition;
    float offset;
    boolean passed;
    int minOffset;
    int maxOffset;
    boolean moving;
    boolean increasing;

    public Pipe(GameScene scene, float x, int type) {
        this.passed = false;
        this.minOffset = 0x2bc;
        this.maxOffset = 0x6a4;
        this.moving = false;
        this.increasing = false;
        this.scene = scene;
        // Each piece is 1536 pixels tall; the 256 width is replaced just below by the type's
        // width.
        this.upperBounds = new Rectangle(0, 0, 0x100, 0x600);
        this.upperPosition = new Vector2();
        this.lowerBounds = new Rectangle(0, 0, 0x100, 0x600);
        this.lowerPosition = new Vector2();
        // Type 1 takes the small width and first texture pair, type 2 the medium ones, and any
        // other value the large ones.
        if (type == 1) {
            this.upperBounds.width = scene.pipeWidthSmall;
            this.lowerBounds.width = scene.pipeWidthSmall;
            this.upperTexture = scene.upperBlock1Texture;
            this.lowerTexture = scene.lowerBlock1Texture;
        } else if (type == 2) {
            this.upperBounds.width = scene.pipeWidthMedium;
            this.lowerBounds.width = scene.pipeWidthMedium;
            this.upperTexture = scene.upperBlock2Texture;
            this.lowerTexture = scene.lowerBlock2Texture;
        } else {
            this.upperBounds.width = scene.pipeWidthLarge;
            this.lowerBounds.width = scene.pipeWidthLarge;
            this.upperTexture = scene.upperBlock3Texture;
            this.lowerTexture = scene.lowerBlock3Texture;
        }
        this.upperPosition.posX = x;
        this.lowerPosition.posX = x;
        // Both y positions stay 0 until this call sets them.
        setOffset(scene.activity.randomInRange(this.minOffset, this.maxOffset));
    }

    /**
     * Keeps the offset and lays out both pieces from it, cutting the offset to an int. With y 1000
     * and a score under 4, the upper top is -1677 + 1000 - 150 = -827, so its bottom edge is -827
     * + 1536 = 709, and the lower top is 1150, leaving a 441-pixel gap; at a score of 4 or more
     * the tops become -797 and 1120, and the gap is 381.
     */
    final void setOffset(float y) {
        this.offset = y;
        this.upperBounds.top = -0x68d;
        // the gap narrows once the score reaches 4
        if (this.scene.score < 4) {
            this.upperBounds.top += (int) y - 0x96;
            this.lowerBounds.top = (int) (0x96 + y);
        } else {
            this.upperBounds.top += (int) y - 0x78;
            this.lowerBounds.top = (int) (0x78 + y);
        }
        // The draw positions copy the bounds, so the drawn pieces match the hit boxes.
        this.lowerPosition.posY = this.lowerBounds.top;
        this.upperPosition.posY = this.upperBounds.top;
    }
}

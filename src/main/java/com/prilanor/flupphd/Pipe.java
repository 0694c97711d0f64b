package com.prilanor.flupphd;

import com.prilanor.engine.Rectangle;
import com.prilanor.engine.Texture;
import com.prilanor.engine.Vector2;

/**
 * A top and bottom pipe pair sharing one x; type 1 and 2 pick the small and medium sizes and any
 * other value the large one.
 */
final class Pipe {
    final GameScene game;
    Texture topSprite;
    Texture bottomSprite;
    Rectangle topArea;
    Vector2 topPosition;
    Rectangle bottomArea;
    Vector2 bottomPosition;
    float offset;
    boolean passed;
    int minY;
    int maxY;
    boolean scored;
    boolean hidden;

    public Pipe(GameScene game, float x, int type) {
        this.passed = false;
        // Gap centers lie between 700 and 1700 (0x2bc to 0x6a4).
        this.minY = 0x2bc;
        this.maxY = 0x6a4;
        this.scored = false;
        this.hidden = false;
        this.game = game;
        this.topArea = new Rectangle(0, 0, 0x100, 0x600);
        this.topPosition = new Vector2();
        this.bottomArea = new Rectangle(0, 0, 0x100, 0x600);
        this.bottomPosition = new Vector2();
        if (type == 1) {
            this.topArea.width = game.pipeWidthSmall;
            this.bottomArea.width = game.pipeWidthSmall;
            this.topSprite = game.pipeUpSprite;
            this.bottomSprite = game.pipeUpEdgeSprite;
        } else if (type == 2) {
            this.topArea.width = game.pipeWidthMedium;
            this.bottomArea.width = game.pipeWidthMedium;
            this.topSprite = game.pipeDownSprite;
            this.bottomSprite = game.pipeDownEdgeSprite;
        } else {
            this.topArea.width = game.pipeWidthLarge;
            this.bottomArea.width = game.pipeWidthLarge;
            this.topSprite = game.pipeCapSprite;
            this.bottomSprite = game.pipeCapEdgeSprite;
        }
        this.topPosition.posX = x;
        this.bottomPosition.posX = x;
        setPosition(game.activity.randomInRange(this.minY, this.maxY));
    }

    /**
     * Places both pipes around a gap center y. The top pipe's top is y - 1677 - 150 and the bottom
     * pipe's top is y + 150, so for y = 1000 they are -827 and 1150.
     */
    final void setPosition(float y) {
        this.offset = y;
        this.topArea.top = -0x68d;
        // the gap narrows once the score reaches 4
        if (this.game.score < 4) {
            this.topArea.top += (int) y - 0x96;
            this.bottomArea.top = (int) (0x96 + y);
        } else {
            this.topArea.top += (int) y - 0x78;
            this.bottomArea.top = (int) (0x78 + y);
        }
        this.bottomPosition.posY = this.bottomArea.top;
        this.topPosition.posY = this.topArea.top;
    }
}

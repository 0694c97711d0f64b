package com.prilanor.flupphd;

import com.prilanor.engine.Animation2;
import com.prilanor.engine.Color;
import com.prilanor.engine.DrawFlags;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.Renderer;
import com.prilanor.engine.Sound;
import com.prilanor.engine.Texture;
import com.prilanor.engine.Vector2;

import java.util.Iterator;
import java.util.Vector;

/**
 * Main play screen: holds layout constants in screen pixels, live pipes and coins, and the state
 * of the result screen.
 */
public final class GameScene {
    public Texture pipeUpSprite;
    public Texture pipeUpEdgeSprite;
    public Texture pipeDownSprite;
    public Texture pipeDownEdgeSprite;
    public Texture pipeCapSprite;
    public Texture pipeCapEdgeSprite;
    Texture birdSprite;
    Texture birdSpriteAlt;
    Texture scoreSprite;
    Texture rateSprite;
    Texture playSprite;
    Texture shareSprite;
    Texture pauseSprite;
    Texture resumeSprite;
    Texture titleSprite;
    Texture logoSprite;
    Texture backgroundSprite;
    Texture groundSprite;
    Texture groundEdgeSprite;
    Texture cloudSprite;
    Texture readySprite;
    Sound menuLayer;
    Sound overlayLayer;
    Animation2 flapAnimation;
    Animation2 flapAnimationAlt;
    float scrollOffset;
    int modeIndex;
    int flapCounter;
    Vector2 readyPosition;
    Vector2 startPosition;
    Vector2 scoreTextPosition;
    Vector2 titlePosition;

    Vector2 playPosition;
    Vector2 logoPosition;
    Vector2 menuCenter;
    Vector2 restartCenter;
    Vector2 replayCenter;
    Vector2 scoreCenter;
    Vector2 pauseCenter;
    Vector2 rateCenter;
    Vector2 shareButtonPosition;
    Vector2 birdPosition;
    Vector2 scratchPosition;
    Vector2 shareCenter;
    Vector2 ratePosition;
    Vector2 pausePosition;
    Vector2 resumePosition;
    Rectangle pipeArea;
    Rectangle scoreArea;
    Rectangle replayArea;
    Rectangle pauseArea;
    Rectangle shareArea;
    Rectangle rateArea;
    Rectangle closeRect;
    Rectangle infoRect;
    Vector2 mainTextPosition;
    Vector<Coin> coins;
    MainActivity activity;
    Vector<Pipe> pipes;
    Renderer spriteBatch;
    Vector<Coin> effects;
    Vector<Pipe> particles;
    float timeScale;
    float speedFactor;
    float elapsedTime;
    float cameraX;
    boolean isOver;
    int score;
    TouchButton touchButton;
    Color tintColor;
    /**
     * Collision widths for the three pipe types; Pipe copies one of them by its type.
     */
    int pipeWidthSmall = 213;
    int pipeWidthMedium = 409;
    int pipeWidthLarge = 773;

    GameScene(MainActivity activity) {
        this.readyPosition = new Vector2(0.0f, 1720.0f);
        this.startPosition = new Vector2(0.0f, 1795.0f);
        this.scoreTextPosition = new Vector2(256.0f, 270.0f);
        this.titlePosition = new Vector2(0.0f, 1931.0f);
        this.playPosition = new Vector2(467.2f, 256.0f);
        this.logoPosition = new Vector2(563.2f, 601.60004f);
        this.menuCenter = new Vector2(460.80002f, 1139.2001f);
        this.restartCenter = new Vector2(864.0f, 1139.2001f);
        this.replayCenter = new Vector2(409.6f, 1088.0f);
        this.scoreCenter = new Vector2(812.8f, 1088.0f);
        this.pauseCenter = new Vector2(1011.2f, 1721.6f);
        this.rateCenter = new Vector2(313.6f, 1721.6f);
        this.shareButtonPosition = new Vector2(432.0f, 1522.0f);
        this.birdPosition = new Vector2(51.2f, 51.2f);
        this.scratchPosition = new Vector2();
        this.shareCenter = new Vector2(665.60004f, 1721.6f);
        this.ratePosition = new Vector2(320.0f, 1516.8f);
        this.pausePosition = new Vector2(1060.0f, 1530.0f);
        this.resumePosition = new Vector2(825.60004f, 1484.8f);
        this.pipeArea = new Rectangle(563.2f, 601.60004f, 832.0f, 320.0f);
        this.scoreArea = new Rectangle(812.8f, 1088.0f, 307.0f, 307.0f);
        this.replayArea = new Rectangle(409.6f, 1088.0f, 307.0f, 307.0f);
        this.pauseArea = new Rectangle(1011.2f, 1721.6f, 205.0f, 205.0f);
        this.shareArea = new Rectangle(665.60004f, 1721.6f, 205.0f, 205.0f);
        this.rateArea = new Rectangle(313.6f, 1721.6f, 205.0f, 205.0f);
        this.mainTextPosition = new Vector2(1536.0f, 1458.0f);
        this.timeScale = 1.000000f;
        this.elapsedTime = 0.000000f;
        this.scrollOffset = 0.000000f;
        this.cameraX = 320.000000f;
        this.isOver = false;
        this.flapCounter = 0x2;
        // closeRect and infoRect are given in raw integers, unlike the float layout values above.
        this.closeRect = new Rectangle(0x37, 0x37, 0x6e, 0x6e);
        this.infoRect = new Rectangle(0x46, 0x37, 0x70, 0x57);
        this.score = 0;
        this.tintColor = new Color(Color.WHITE);
        this.modeIndex = 0;
        this.activity = activity;
        this.spriteBatch = this.activity.sceneRenderer;
        this.touchButton = new TouchButton(this);
        this.coins = new Vector();
        this.pipes = new Vector();
        this.effects = new Vector();
        this.particles = new Vector();
    }

    /**
     * Draws back to front: background, ground, pipes, player and coins, clouds, title, then either
     * the result screen or the running score.
     */
    public final void draw(Color color) {
        this.spriteBatch.begin();
        this.spriteBatch.draw(this.backgroundSprite, Vector2.ZERO, color);
        this.spriteBatch.draw(this.groundSprite, this.readyPosition, color);
        // Ground, ground edge and clouds are each tiled three times at 1024-pixel steps, covering
        // 3072 pixels from their base position.
        this.scratchPosition.posX = this.readyPosition.posX + 1024.000000f;
        this.scratchPosition.posY = this.readyPosition.posY;
        this.spriteBatch.draw(this.groundSprite, this.scratchPosition, color);
        this.scratchPosition.posX = this.readyPosition.posX + 2048.000000f;
        this.spriteBatch.draw(this.groundSprite, this.scratchPosition, color);
        this.spriteBatch.draw(this.groundEdgeSprite, this.startPosition, color);
        this.scratchPosition.posX = this.startPosition.posX + 1024.000000f;
        this.scratchPosition.posY = this.startPosition.posY;
        this.spriteBatch.draw(this.groundEdgeSprite, this.scratchPosition, color);
        this.scratchPosition.posX = this.startPosition.posX + 2048.000000f;
        this.spriteBatch.draw(this.groundEdgeSprite, this.scratchPosition, color);
        Iterator pipeIterator = this.pipes.iterator();
        while (pipeIterator.hasNext()) {
            Pipe pipe = (Pipe) pipeIterator.next();
            this.spriteBatch.draw(pipe.topSprite, pipe.topPosition, color);
            this.spriteBatch.draw(pipe.bottomSprite, pipe.bottomPosition, color);
        }
        if (!this.isOver) {
            float alpha;
            // The player sprite is tilted 0.1 when the button is disabled and -0.1 when it is
            // enabled; modeIndex picks the animation set.
            if (this.modeIndex == 0) {
                if (!this.touchButton.enabled) {
                    alpha = 0.100000f;
                } else {
                    alpha = -0.100000f;
                }
                this.spriteBatch.draw(this.flapAnimation.currentFrame(), this.touchButton.position, color, alpha, this.touchButton.size, 1.000000f, DrawFlags.DEFAULT);
            } else {
                if (!this.touchButton.enabled) {
                    alpha = 0.100000f;
                } else {
                    alpha = -0.100000f;
                }
                this.spriteBatch.draw(this.flapAnimationAlt.currentFrame(), this.touchButton.position, color, alpha, this.touchButton.size, 1.000000f, DrawFlags.DEFAULT);

            }
            Iterator coinIterator = this.coins.iterator();
            while (coinIterator.hasNext()) {
                Coin coin = (Coin) coinIterator.next();
                this.spriteBatch.draw(this.readySprite, coin.position, color, 0.000000f, this.birdPosition, coin.speed, DrawFlags.DEFAULT);
            }
        }
        this.spriteBatch.draw(this.cloudSprite, this.titlePosition, color);
        this.scratchPosition.posX = this.titlePosition.posX + 1024.000000f;
        this.scratchPosition.posY = this.titlePosition.posY;
        this.spriteBatch.draw(this.cloudSprite, this.scratchPosition, color);
        this.scratchPosition.posX = this.titlePosition.posX + 2048.000000f;
        this.spriteBatch.draw(this.cloudSprite, this.scratchPosition, color);
        // The title is skipped once it has scrolled past -820, left of the screen.
        if (this.mainTextPosition.posX > -820.000000f) {
            this.spriteBatch.draw(this.titleSprite, this.mainTextPosition, color);
        }
        Renderer spriteBatch3;
        if (this.isOver) {
            // fade the result screen in, never brighter than the incoming color
            Color c4 = this.tintColor;
            // timeScale goes from 0 to 1 for alpha 0 to 255, capped at the caller's alpha; for
            // example timeScale 0.5 gives 127.
            c4.alpha = (int) (this.timeScale * 255.000000f);
            if (c4.alpha > color.alpha) {
                c4.alpha = color.alpha;
            }
            int alpha2 = c4.alpha;
            // Equal RGB and alpha keep the white tint premultiplied, as the ONE,
            // ONE_MINUS_SRC_ALPHA blend expects.
            c4.blue = alpha2;
            c4.green = alpha2;
            c4.red = alpha2;
            this.spriteBatch.draw(this.playSprite, this.playPosition, this.tintColor);
            this.spriteBatch.draw(this.scoreSprite, this.ratePosition, this.tintColor);
            this.spriteBatch.drawString(activity.tracker, Integer.toString(activity.lastScore, 10), this.shareButtonPosition, this.tintColor);
            this.spriteBatch.draw(this.shareSprite, this.resumePosition, this.tintColor);
            this.spriteBatch.drawString(activity.tracker, Integer.toString(activity.highScore, 10), this.pausePosition, this.tintColor);
            this.spriteBatch.draw(this.logoSprite, this.logoPosition, this.tintColor);
            // The button drawn at shareCenter appears only when a games client exists.
            if (activity.gamesClient != null) {
                this.spriteBatch.draw(this.rateSprite, this.shareCenter, this.tintColor);
            }
            this.spriteBatch.draw(this.pauseSprite, this.rateCenter, this.tintColor);
            this.spriteBatch.draw(this.resumeSprite, this.pauseCenter, this.tintColor);
            // The two bird sprites swap places with modeIndex so the current mode sits at the same
            // spot.
            if (this.modeIndex == 0) {
                this.spriteBatch.draw(this.birdSpriteAlt, this.replayCenter, this.tintColor);
                this.spriteBatch.draw(this.birdSprite, this.scoreCenter, this.tintColor);
            } else {
                spriteBatch3 = this.spriteBatch;
                spriteBatch3.draw(birdSprite, replayCenter, this.tintColor);
                spriteBatch3.draw(birdSpriteAlt, scoreCenter, this.tintColor);
            }
            spriteBatch3 = this.spriteBatch;
            spriteBatch3.draw(flapAnimation.currentFrame(), menuCenter, this.tintColor);
            spriteBatch3.draw(flapAnimationAlt.currentFrame(), restartCenter, this.tintColor);
        } else {
            spriteBatch3 = this.spriteBatch;
            spriteBatch3.drawString(activity.tracker, Integer.toString(score, 10), this.scoreTextPosition, color);
        }
        spriteBatch3 = this.spriteBatch;
        spriteBatch3.end();
    }

    /**
     * Ends the round: stores the high score, restarts the result fade at 0 and plays the menu
     * sound.
     */
    final void onGameOver() {
        this.isOver = true;
        this.activity.saveHighscore();
        this.timeScale = 0.000000f;
        this.menuLayer.play();
        // flapCounter counts down once per game over; at 0 it calls activity.onGameOver and
        // reloads to 6, so after that reset this happens every sixth game over and showPanel runs
        // otherwise.
        if (this.flapCounter == 0) {
            this.activity.onGameOver();
            this.flapCounter = 0x6;
        } else {
            this.activity.showPanel();
        }
        this.flapCounter--;
    }

    final void randomizeSpeed() {
        // Gives a factor in [1, 11) when nextRandom(10000) returns 0 to 9999; for example 2500
        // gives 3.5.
        this.speedFactor = 1.000000f + this.activity.nextRandom(10000) / 1000.000000f;
    }
}

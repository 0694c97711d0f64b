/*
 * Renders the play and result screens from shared state and ends a round. draw paints in a fixed
 * back-to-front order inside one begin and end pair of the shared scene renderer, reading the
 * blocks, bubbles, player and layer offsets that other code moves; when inMenu is set, it fades in
 * the result screen using menuDelay. endRound switches to that screen, saves the high score,
 * restarts the fade and picks between a counted game-over call and showPanel. The textures, sounds
 * and both animations must be assigned before draw or endRound run.
 */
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
 * Main play screen: holds layout constants in screen pixels, live blocks and bubbles, and the state
 * of the result screen.
 */
public final class GameScene {
    /**
     * Pipe picks one pair of these block textures for each block type: 1 uses set 1, 2 uses set 2,
     * and any other type uses set 3.
     */
    public Texture upperBlock1Texture;
    public Texture lowerBlock1Texture;
    public Texture upperBlock2Texture;
    public Texture lowerBlock2Texture;
    public Texture upperBlock3Texture;
    public Texture lowerBlock3Texture;
    Texture radioInactiveTexture;
    Texture radioActiveTexture;
    Texture lastScoreIconTexture;
    Texture highscoreButtonTexture;
    Texture logoTexture;
    Texture highscoreIconTexture;
    Texture facebookButtonTexture;
    Texture moreButtonTexture;
    Texture grassTexture;
    Texture playButtonTexture;
    Texture backgroundTexture;
    Texture parallax1Texture;
    Texture parallax2Texture;
    Texture groundTexture;
    Texture bubbleTexture;
    Sound hitSound;
    Sound tapSound;
    Animation2 playerAnimation;
    Animation2 player2Animation;
    /**
     * Set to 0 here; nothing in this file changes it.
     */
    float nextBlockDistance;
    int selectedPlayer;
    int roundsUntilAd;
    /**
     * The three layer offsets are the base positions from which draw tiles the far parallax, near
     * parallax and ground strips.
     */
    Vector2 layerOffsetBack;
    Vector2 layerOffsetMiddle;
    Vector2 scoreTextPosition;
    Vector2 layerOffsetFront;

    Vector2 logoPosition;
    Vector2 playButtonPosition;
    Vector2 player1Position;
    Vector2 player2Position;
    Vector2 player1RadioPosition;
    Vector2 player2RadioPosition;
    Vector2 moreButtonPosition;
    Vector2 facebookButtonPosition;
    Vector2 lastScorePosition;
    Vector2 bubbleOrigin;
    /**
     * One shared position reused for every extra tile in draw, so no new Vector2 is made each
     * frame.
     */
    Vector2 scratchPosition;
    Vector2 highscoreButtonPosition;
    Vector2 lastScoreIconPosition;
    Vector2 highScorePosition;
    Vector2 highscoreIconPosition;
    /**
     * The hit boxes share their origins with the matching draw positions, truncated to whole
     * pixels: the play button box starts at (563, 601) and is 832 by 320.
     */
    Rectangle playButton;
    Rectangle player2Radio;
    Rectangle player1Radio;
    Rectangle moreButton;
    Rectangle highscoreButton;
    Rectangle facebookButton;
    Rectangle player1Bounds;
    Rectangle player2Bounds;
    Vector2 decorationPosition;
    /**
     * Drawn each play frame with bubbleOrigin as the pivot and each Coin's own scale.
     */
    Vector<Coin> bubbles;
    MainActivity activity;
    Vector<Pipe> blocks;
    Renderer spriteBatch;
    Vector<Coin> removedBubbles;
    Vector<Pipe> removedBlocks;
    float menuDelay;
    float decorationTimer;
    float elapsedTime;
    float scrollSpeed;
    boolean inMenu;
    int score;
    TouchButton player;
    Color tintColor;
    /**
     * Pipe copies one of these into both of its bounds' widths, chosen by block type: 1 small, 2
     * medium, any other large.
     */
    int pipeWidthSmall = 213;
    int pipeWidthMedium = 409;
    int pipeWidthLarge = 773;

    GameScene(MainActivity activity) {
        this.layerOffsetBack = new Vector2(0.0f, 1720.0f);
        this.layerOffsetMiddle = new Vector2(0.0f, 1795.0f);
        this.scoreTextPosition = new Vector2(256.0f, 270.0f);
        this.layerOffsetFront = new Vector2(0.0f, 1931.0f);
        this.logoPosition = new Vector2(467.2f, 256.0f);
        this.playButtonPosition = new Vector2(563.2f, 601.60004f);
        this.player1Position = new Vector2(460.80002f, 1139.2001f);
        this.player2Position = new Vector2(864.0f, 1139.2001f);
        this.player1RadioPosition = new Vector2(409.6f, 1088.0f);
        this.player2RadioPosition = new Vector2(812.8f, 1088.0f);
        this.moreButtonPosition = new Vector2(1011.2f, 1721.6f);
        this.facebookButtonPosition = new Vector2(313.6f, 1721.6f);
        this.lastScorePosition = new Vector2(432.0f, 1522.0f);
        this.bubbleOrigin = new Vector2(51.2f, 51.2f);
        this.scratchPosition = new Vector2();
        this.highscoreButtonPosition = new Vector2(665.60004f, 1721.6f);
        this.lastScoreIconPosition = new Vector2(320.0f, 1516.8f);
        this.highScorePosition = new Vector2(1060.0f, 1530.0f);
        this.highscoreIconPosition = new Vector2(825.60004f, 1484.8f);
        this.playButton = new Rectangle(563.2f, 601.60004f, 832.0f, 320.0f);
        // The radio boxes are 307-pixel squares and the three bottom buttons are 205-pixel
        // squares.
        this.player2Radio = new Rectangle(812.8f, 1088.0f, 307.0f, 307.0f);
        this.player1Radio = new Rectangle(409.6f, 1088.0f, 307.0f, 307.0f);
        this.moreButton = new Rectangle(1011.2f, 1721.6f, 205.0f, 205.0f);
        this.highscoreButton = new Rectangle(665.60004f, 1721.6f, 205.0f, 205.0f);
        this.facebookButton = new Rectangle(313.6f, 1721.6f, 205.0f, 205.0f);
        this.decorationPosition = new Vector2(1536.0f, 1458.0f);
        // Starts at 1, so a result screen shown before any endRound appears fully faded in.
        this.menuDelay = 1.000000f;
        this.elapsedTime = 0.000000f;
        this.nextBlockDistance = 0.000000f;
        this.scrollSpeed = 320.000000f;
        this.inMenu = false;
        // Starting at 2, the first two game overs call showPanel and the third calls
        // activity.onGameOver, which leaves the counter at 5 after its decrement.
        this.roundsUntilAd = 0x2;
        // player1Bounds and player2Bounds are given in raw integers, unlike the float layout values
        // above.
        this.player1Bounds = new Rectangle(0x37, 0x37, 0x6e, 0x6e);
        this.player2Bounds = new Rectangle(0x46, 0x37, 0x70, 0x57);
        this.score = 0;
        // Its colour is rewritten on each result-screen frame, so only the object is created here.
        this.tintColor = new Color(Color.WHITE);
        this.selectedPlayer = 0;
        this.activity = activity;
        this.spriteBatch = this.activity.sceneRenderer;
        // The player is created with a reference back to this scene.
        this.player = new TouchButton(this);
        this.bubbles = new Vector();
        this.blocks = new Vector();
        this.removedBubbles = new Vector();
        this.removedBlocks = new Vector();
    }

    /**
     * Draws back to front: background, parallax layers, blocks, player and bubbles, ground, grass,
     * then either the result screen or the running score.
     */
    public final void draw(Color color) {
        // Everything goes into one begin and end pair, so the order of these draw calls is the
        // layering order.
        this.spriteBatch.begin();
        this.spriteBatch.draw(this.backgroundTexture, Vector2.ZERO, color);
        this.spriteBatch.draw(this.parallax1Texture, this.layerOffsetBack, color);
        // The parallax layers and the ground are each tiled three times at 1024-pixel steps,
        // covering 3072 pixels from their base position.
        this.scratchPosition.posX = this.layerOffsetBack.posX + 1024.000000f;
        // posY is set again for each layer because the shared position still holds the previous
        // layer's value.
        this.scratchPosition.posY = this.layerOffsetBack.posY;
        this.spriteBatch.draw(this.parallax1Texture, this.scratchPosition, color);
        this.scratchPosition.posX = this.layerOffsetBack.posX + 2048.000000f;
        this.spriteBatch.draw(this.parallax1Texture, this.scratchPosition, color);
        this.spriteBatch.draw(this.parallax2Texture, this.layerOffsetMiddle, color);
        this.scratchPosition.posX = this.layerOffsetMiddle.posX + 1024.000000f;
        this.scratchPosition.posY = this.layerOffsetMiddle.posY;
        this.spriteBatch.draw(this.parallax2Texture, this.scratchPosition, color);
        this.scratchPosition.posX = this.layerOffsetMiddle.posX + 2048.000000f;
        this.spriteBatch.draw(this.parallax2Texture, this.scratchPosition, color);
        // Blocks are drawn before the player and bubbles, so those appear in front of them.
        Iterator<Pipe> pipeIterator = this.blocks.iterator();
        while (pipeIterator.hasNext()) {
            Pipe pipe = pipeIterator.next();
            this.spriteBatch.draw(pipe.upperTexture, pipe.upperPosition, color);
            this.spriteBatch.draw(pipe.lowerTexture, pipe.lowerPosition, color);
        }
        // The player and bubbles appear only during play; the result screen shows both player
        // choices instead.
        if (!this.inMenu) {
            float tilt;
            // The player sprite is tilted 0.1 while rising and -0.1 while sinking; selectedPlayer
            // picks the animation set.
            if (this.selectedPlayer == 0) {
                if (!this.player.sinking) {
                    tilt = 0.100000f;
                } else {
                    tilt = -0.100000f;
                }
                // The player is drawn at position, pivoted on offset, at scale 1 with default
                // flags.
                this.spriteBatch.draw(this.playerAnimation.currentFrame(), this.player.position, color, tilt, this.player.offset, 1.000000f, DrawFlags.DEFAULT);
            } else {
                if (!this.player.sinking) {
                    tilt = 0.100000f;
                } else {
                    tilt = -0.100000f;
                }
                this.spriteBatch.draw(this.player2Animation.currentFrame(), this.player.position, color, tilt, this.player.offset, 1.000000f, DrawFlags.DEFAULT);

            }
            Iterator<Coin> coinIterator = this.bubbles.iterator();
            while (coinIterator.hasNext()) {
                Coin coin = coinIterator.next();
                // Each bubble is pivoted on bubbleOrigin and sized by its Coin's scale.
                this.spriteBatch.draw(this.bubbleTexture, coin.position, color, 0.000000f, this.bubbleOrigin, coin.scale, DrawFlags.DEFAULT);
            }
        }
        // The ground is drawn after the player and bubbles, so it covers them where they overlap.
        this.spriteBatch.draw(this.groundTexture, this.layerOffsetFront, color);
        this.scratchPosition.posX = this.layerOffsetFront.posX + 1024.000000f;
        this.scratchPosition.posY = this.layerOffsetFront.posY;
        this.spriteBatch.draw(this.groundTexture, this.scratchPosition, color);
        this.scratchPosition.posX = this.layerOffsetFront.posX + 2048.000000f;
        this.spriteBatch.draw(this.groundTexture, this.scratchPosition, color);
        // The grass is skipped once it has scrolled past -820, left of the screen.
        if (this.decorationPosition.posX > -820.000000f) {
            this.spriteBatch.draw(this.grassTexture, this.decorationPosition, color);
        }
        // menuDelay only sets the fade amount here; endRound resets it to 0, and this method never
        // changes it.
        if (this.inMenu) {
            // fade the result screen in, never brighter than the incoming color
            // menuDelay goes from 0 to 1 for alpha 0 to 255, capped at the caller's alpha; for
            // example menuDelay 0.5 gives 127.
            this.tintColor.alpha = (int) (this.menuDelay * 255.000000f);
            if (this.tintColor.alpha > color.alpha) {
                this.tintColor.alpha = color.alpha;
            }
            // Red, green and blue are set equal to alpha, so the tint is a grey that brightens
            // with the fade; alpha 127 gives (127, 127, 127, 127).
            this.tintColor.blue = this.tintColor.alpha;
            this.tintColor.green = this.tintColor.alpha;
            this.tintColor.red = this.tintColor.alpha;
            this.spriteBatch.draw(this.logoTexture, this.logoPosition, this.tintColor);
            this.spriteBatch.draw(this.lastScoreIconTexture, this.lastScoreIconPosition, this.tintColor);
            // The last score and the high score are drawn with activity.tracker as the font, in
            // base 10.
            this.spriteBatch.drawString(activity.tracker, Integer.toString(activity.lastScore, 10), this.lastScorePosition, this.tintColor);
            this.spriteBatch.draw(this.highscoreIconTexture, this.highscoreIconPosition, this.tintColor);
            this.spriteBatch.drawString(activity.tracker, Integer.toString(activity.highScore, 10), this.highScorePosition, this.tintColor);
            this.spriteBatch.draw(this.playButtonTexture, this.playButtonPosition, this.tintColor);
            // The button drawn at highscoreButtonPosition appears only when a games client exists.
            if (activity.gamesClient != null) {
                this.spriteBatch.draw(this.highscoreButtonTexture, this.highscoreButtonPosition, this.tintColor);
            }
            this.spriteBatch.draw(this.facebookButtonTexture, this.facebookButtonPosition, this.tintColor);
            this.spriteBatch.draw(this.moreButtonTexture, this.moreButtonPosition, this.tintColor);
            // The two radio textures swap places with selectedPlayer so the active one sits by the
            // selected player.
            if (this.selectedPlayer == 0) {
                this.spriteBatch.draw(this.radioActiveTexture, this.player1RadioPosition, this.tintColor);
                this.spriteBatch.draw(this.radioInactiveTexture, this.player2RadioPosition, this.tintColor);
            } else {
                this.spriteBatch.draw(radioInactiveTexture, player1RadioPosition, this.tintColor);
                this.spriteBatch.draw(radioActiveTexture, player2RadioPosition, this.tintColor);
            }
            // Both players are drawn in the result screen so each can be seen while choosing.
            this.spriteBatch.draw(playerAnimation.currentFrame(), player1Position, this.tintColor);
            this.spriteBatch.draw(player2Animation.currentFrame(), player2Position, this.tintColor);
        } else {
            // During play only the current score is drawn, at full incoming colour with no fade.
            this.spriteBatch.drawString(activity.tracker, Integer.toString(score, 10), this.scoreTextPosition, color);
        }
        this.spriteBatch.end();
    }

    /**
     * Ends the round: stores the high score, restarts the result fade at 0 and plays the hit
     * sound.
     */
    final void endRound() {
        // Setting inMenu first makes the next draw show the result screen.
        this.inMenu = true;
        this.activity.saveHighscore();
        // The next draw then starts the result screen at alpha 0.
        this.menuDelay = 0.000000f;
        this.hitSound.play();
        // roundsUntilAd counts down once per game over; at 0 it calls activity.onGameOver and
        // reloads to 6, so after that reset this happens every sixth game over and showPanel runs
        // otherwise.
        if (this.roundsUntilAd == 0) {
            this.activity.onGameOver();
            this.roundsUntilAd = 0x6;
        } else {
            this.activity.showPanel();
        }
        // The decrement runs after both branches, so the reload to 6 leaves 5.
        this.roundsUntilAd--;
    }

    /**
     * Sets a new random wait for the grass decoration, starting at 1 second or more.
     */
    final void resetDecoration() {
        // The random whole number is read in thousandths and added to 1; a draw of 2500 gives 3.5.
        this.decorationTimer = 1.000000f + this.activity.nextRandom(10000) / 1000.000000f;
    }
}

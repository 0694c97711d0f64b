package com.prilanor.flupphd;

import static com.prilanor.flupphd.GameFeaturesTest.back;
import static com.prilanor.flupphd.GameFeaturesTest.read;
import static com.prilanor.flupphd.GameFeaturesTest.round;
import static com.prilanor.flupphd.GameFeaturesTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.prilanor.engine.FrameStep;

import java.util.Locale;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The rules and error paths that the game's features rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    GameStart game = new GameStart();
    Context context = RuntimeEnvironment.getApplication();

    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.US);
    }

    /** A Random whose every roll is the highest. */
    static Random highest() {
        return new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1;
            }
        };
    }

    @Test
    public void splashWaitsOneSecondWhenNoAdLoads() {
        MainActivity a = game.start().activity;
        for (int i = 0; i < 25; i++) {
            FrameStep.draw(a, game.gpu.gl);
        }
        assertEquals(GameMode.GMODE_SPLASHSCREEN, a.gameMode);
        for (int i = 0; i < 15; i++) {
            FrameStep.draw(a, game.gpu.gl);
        }
        assertEquals(GameMode.GMODE_GAME, a.gameMode);
        assertFalse(a.waitingForAd);
    }

    @Test
    public void blockTypeGapAndMovementFollowTheScore() {
        GameScene scene = round(game);
        game.activity.random = highest();
        int[] scores = { 3, 10, 25 };
        int[] widths = { 213, 409, 773 };
        int[] gaps = { 441, 381, 381 };
        for (int i = 0; i < 3; i++) {
            scene.blocks.clear();
            scene.score = scores[i];
            scene.nextBlockDistance = 0;
            game.frames(0.04f);
            Pipe pipe = scene.blocks.get(0);
            assertEquals(widths[i], pipe.upperBounds.width);
            assertEquals(gaps[i], pipe.lowerBounds.top - (pipe.upperBounds.top + pipe.upperBounds.height));
            assertEquals(scores[i] > 20, pipe.moving);
        }
        // a moving block turns at its bounds
        Pipe pipe = scene.blocks.get(0);
        pipe.offset = pipe.maxOffset - 1;
        pipe.increasing = true;
        game.frames(0.04f);
        assertEquals(pipe.maxOffset, pipe.offset, 0f);
        assertFalse(pipe.increasing);
    }

    @Test
    public void aPassingBlockScoresOnce() {
        GameScene scene = round(game);
        scene.nextBlockDistance = 1e9f;
        Pipe pipe = new Pipe(scene, 620, 1);
        pipe.upperBounds.top = -10000;
        pipe.lowerBounds.top = 10000;
        scene.blocks.add(pipe);
        game.frames(1f);
        assertEquals(1, scene.score);
        assertFalse(scene.inMenu);
    }

    @Test
    public void playerStaysWithin500And1900() {
        GameScene scene = round(game);
        scene.nextBlockDistance = 1e9f;
        game.touch(MotionEvent.ACTION_DOWN, 700, 1000);
        game.frames(2f);
        assertEquals(1900f, scene.player.position.posY, 0f);
        game.touch(MotionEvent.ACTION_UP, 700, 1000);
        game.frames(3f);
        assertEquals(500f, scene.player.position.posY, 0f);
    }

    @Test
    public void layersWrapAt1024AndTheDecorationComesBack() {
        GameScene scene = round(game);
        scene.layerOffsetFront.posX = -1020f;
        scene.decorationPosition.posX = -900f;
        scene.decorationTimer = 0f;
        game.frames(0.04f);
        assertEquals(-1020f - 320f / 30f * 1.2f + 1024f, scene.layerOffsetFront.posX, 0.1f);
        assertEquals(2048f - 320f / 30f * 1.2f, scene.decorationPosition.posX, 0.1f);
        assertTrue(scene.decorationTimer >= 1f && scene.decorationTimer < 11f);
    }

    @Test
    public void aBrokenHighScoreFileResetsBothScores() throws Exception {
        write(context, "highscore", "<Hscore highScore=\"5\" lastScore=\"x\"/>".getBytes("UTF-8"));
        game.start().frames(0.1f);
        assertEquals(0, game.activity.highScore);
        assertEquals(0, game.activity.lastScore);
    }

    @Test
    public void startsAreNotCountedOnceTheDialogWasAnswered() throws Exception {
        write(context, "buyDialog", (byte) 1);
        write(context, "startCounter", (byte) 4);
        game.start().frames(0.1f);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("\u0004", read(context, "startCounter"));
    }

    @Test
    public void germanPromptAndNoThanksMarksTheDialog() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        write(context, "startCounter", (byte) 4);
        game.start().frames(0.1f);
        assertEquals("de", game.activity.language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wenn du das Spiel magst, bitte unterst\u00fctze uns mit einer Bewertung!", shadowOf(dialog).getMessage());
        assertEquals("zur Bewertung", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\u0001", read(context, "buyDialog"));
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void languageIsTheLocalesTwoLetterCode() {
        Locale.setDefault(new Locale("es"));
        assertEquals("es", game.start().activity.language);
    }

    @Test
    public void aStoredRatingMarksTheDialogWithoutAsking() throws Exception {
        write(context, "sState", "<state isRate=\"true\"/>".getBytes("UTF-8"));
        write(context, "startCounter", (byte) 4);
        game.start().frames(0.1f);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("\u0001", read(context, "buyDialog"));
    }

    @Test
    public void backCountsOnlyATrackedReleaseForOneFrame() {
        MainActivity a = game.start().activity;
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isBackPressed());
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isBackPressed());
        back(a);
        assertTrue(a.isBackPressed());
        FrameStep.draw(a, game.gpu.gl);
        assertFalse(a.isBackPressed());
    }

    @Test
    public void keysPadAndButtonsReachTheInputState() {
        MainActivity a = game.start().activity;
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        a.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        a.onKeyDown(KeyEvent.KEYCODE_BUTTON_R2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_R2));
        FrameStep.draw(a, game.gpu.gl);
        assertEquals(-32768f, a.currentTouches[0].padding[1], 0f);
        assertTrue(a.currentTouches[0].keysDown[0]);
        assertTrue(a.currentTouches[0].keysDown[7]);
        assertTrue(a.keysDown[KeyEvent.KEYCODE_DPAD_UP]);
        a.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        a.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        FrameStep.draw(a, game.gpu.gl);
        assertEquals(0f, a.currentTouches[0].padding[1], 0f);
        assertFalse(a.currentTouches[0].keysDown[0]);
        assertFalse(a.keysDown[KeyEvent.KEYCODE_DPAD_UP]);
        assertFalse(a.anyKeyDown);
    }

    @Test
    public void aSecondPointerAndMovesAreTracked() {
        MainActivity a = game.start().activity;
        game.touch(MotionEvent.ACTION_DOWN, 100, 200);
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[2];
        float[][] at = { { 100, 200 }, { 300, 400 } };
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = at[i][0];
            points[i].y = at[i][1];
        }
        a.onTouch(a.glView, MotionEvent.obtain(0, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(2, a.getDirection());
        int x = a.getTouchX(1);
        points[1].x += 10;
        a.onTouch(a.glView, MotionEvent.obtain(0, 510, MotionEvent.ACTION_MOVE, 2, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
        assertEquals(a.getTouchX(1) - x, a.deltaTouchX[1]);
        assertTrue(a.deltaTouchX[1] > 40);
        assertEquals(0.51f, a.touchTime[1], 0.001f);
    }
}

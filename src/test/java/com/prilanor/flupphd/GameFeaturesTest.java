package com.prilanor.flupphd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;

import com.prilanor.engine.SoundPoolRecorder;
import com.prilanor.engine.TextureIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's features, one test each, through MainActivity as its host starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundPoolRecorder.class)
public class GameFeaturesTest {
    static final float[] AD_EXIT = { 1332, 228 };
    static final float[] PLAY = { 979, 761 };

    GameStart game = new GameStart();

    /** Starts the game and passes the splash and its full-screen ad, up to the menu's input. */
    static GameScene menu(GameStart game) {
        game.start().frames(0.1f);
        game.tap(AD_EXIT[0], AD_EXIT[1]);
        game.frames(0.5f);
        return game.activity.gameScreen;
    }

    static GameScene round(GameStart game) {
        GameScene scene = menu(game);
        game.tap(PLAY[0], PLAY[1]);
        return scene;
    }

    static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_TRACKING));
    }

    static String read(Context context, String name) throws Exception {
        try (Scanner scanner = new Scanner(context.openFileInput(name), "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    static void write(Context context, String name, byte... bytes) throws Exception {
        try (FileOutputStream out = context.openFileOutput(name, 0)) {
            out.write(bytes);
        }
    }

    /** The texture bound for the draw placed by the given translation in the last frame. */
    static int textureAt(GlStandIn gpu, String translation) {
        int bound = -1;
        boolean placed = false;
        for (String c : gpu.calls) {
            if (c.startsWith("glBindTexture")) {
                bound = Integer.parseInt(c.substring(c.lastIndexOf(' ') + 1));
            }
            placed |= c.equals(translation);
            if (placed && c.startsWith("glDrawElements")) {
                return bound;
            }
        }
        return -1;
    }

    static int drawsOf(GlStandIn gpu, String call) {
        int n = 0;
        for (String c : gpu.calls) {
            if (c.equals(call)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void startSetsUpTheGameItsBannerAndSignIn() throws Exception {
        MainActivity a = game.start().activity;
        assertEquals(GameMode.GMODE_SPLASHSCREEN, a.gameMode);
        assertSame(a.rootLayout, a.glView.getParent());
        assertNotNull(a.soundPool);
        // 2048 virtual units over 470 pixels snap to a texture scale of 4.
        assertEquals(0.25f, a.clearRed, 0f);
        assertSame(a.adView, a.panel);
        assertSame(a.rootLayout, a.adView.getParent());
        int[] rules = ((RelativeLayout.LayoutParams) a.adView.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertTrue(a.panelReady);
        assertTrue(a.signedIn);
        assertTrue(a.signInPending);
        assertEquals("\u0001", read(a, "firstStart"));
        assertEquals(256, a.adExitImage.scaledWidth);
        assertEquals(1536, a.splashScreen.sprite.scaledWidth);
        assertNotNull(a.tracker);
        assertNull(a.pendingAdView.getParent());
    }

    @Test
    public void splashLoadsTheGameAndShowsTheLoadedAd() throws Exception {
        game.start().frames(0.1f);
        MainActivity a = game.activity;
        GameScene scene = a.gameScreen;
        assertEquals(GameMode.GMODE_GAME, a.gameMode);
        assertTrue(scene.inMenu);
        assertEquals(832, scene.playButtonTexture.scaledWidth);
        assertEquals(1536, scene.backgroundTexture.scaledWidth);
        assertEquals(3, scene.playerAnimation.frames.length);
        assertEquals(3, scene.player2Animation.frames.length);
        assertNotNull(scene.tapSound);
        assertNotNull(scene.hitSound);
        assertEquals("\u0001", read(a, "startCounter"));
        assertTrue(a.waitingForAd);
        assertSame(a.rootLayout, a.pendingAdView.getParent());
    }

    @Test
    public void fullScreenAdDrawsOnlyItsExitAndATapOnTheExitClosesIt() {
        game.start().frames(0.1f);
        MainActivity a = game.activity;
        assertEquals(1, drawsOf(game.gpu, "glDrawElements 4 6 5123"));
        assertTrue(game.gpu.calls.contains("glTranslatef 1204.0 100.0 0.0"));
        game.tap(100, 100);
        assertTrue(a.waitingForAd);
        game.tap(AD_EXIT[0], AD_EXIT[1]);
        assertFalse(a.waitingForAd);
        assertNull(a.pendingAdView.getParent());
    }

    @Test
    public void menuButtonsDoTheirJobs() {
        GameScene scene = menu(game);
        MainActivity a = game.activity;
        game.tap(966, 1241);
        assertEquals(1, scene.selectedPlayer);
        assertEquals(1, SoundPoolRecorder.plays(a, scene.tapSound));
        // the selected radio is drawn active at player 2's place
        assertEquals(TextureIds.of(scene.radioActiveTexture), textureAt(game.gpu, "glTranslatef 812.8 1088.0 0.0"));
        assertEquals(TextureIds.of(scene.radioInactiveTexture), textureAt(game.gpu, "glTranslatef 409.6 1088.0 0.0"));
        game.tap(563, 1241);
        assertEquals(0, scene.selectedPlayer);
        game.tap(1113, 1823);
        assertEquals("market://search?q=pub:ExampleStudio", shadowOf(a).getNextStartedActivity().getDataString());
        game.tap(416, 1823);
        assertEquals("http://www.facebook.com/ExampleStudio", shadowOf(a).getNextStartedActivity().getDataString());
        game.tap(768, 1823);
        assertEquals("leaderboard_highscore", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("leaderboard"));
        a.signedIn = false;
        a.signInPending = false;
        game.tap(768, 1823);
        assertTrue(a.signInPending);
        game.tap(PLAY[0], PLAY[1]);
        assertFalse(scene.inMenu);
        assertEquals(0, scene.score);
        assertEquals(320f, scene.scrollSpeed, 0f);
        assertTrue(a.panelShown);
    }

    @Test
    public void backInTheMenuClosesTheActivity() {
        menu(game);
        back(game.activity);
        game.frames(0.04f);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void roundMovesThePlayerSpawnsBubblesAndBlocksAndEndsOnAHit() {
        GameScene scene = round(game);
        // every gap at its lowest, where the rising player meets the upper block
        game.activity.random = GameRulesTest.highest();
        TouchButton player = scene.player;
        game.touch(MotionEvent.ACTION_DOWN, 700, 1000);
        game.frames(0.5f);
        assertEquals(1, scene.bubbles.size());
        assertEquals(1, SoundPoolRecorder.plays(game.activity, scene.tapSound));
        assertTrue(player.position.posY > 1300);
        assertFalse(player.sinking);
        game.touch(MotionEvent.ACTION_UP, 700, 1000);
        game.frames(0.5f);
        assertTrue(player.position.posY < 1100);
        assertTrue(player.sinking);
        assertEquals(1, scene.blocks.size());
        assertTrue(scene.layerOffsetBack.posX < 0);
        game.frames(8f);
        assertTrue(scene.inMenu);
    }

    @Test
    public void roundEndSavesAndSubmitsTheScoreAndShowsTheResult() throws Exception {
        GameScene scene = round(game);
        MainActivity a = game.activity;
        scene.score = 3;
        game.frames(1f);
        back(a);
        game.frames(0.6f);
        assertTrue(scene.inMenu);
        assertTrue(read(a, "highscore").contains("<Hscore highScore=\"3\" lastScore=\"3\" />"));
        assertEquals(Integer.valueOf(3), a.gamesClient.scores.get("leaderboard_highscore"));
        assertEquals(1, SoundPoolRecorder.plays(a, scene.hitSound));
        // last and high score drawn in the Metrics font, the running score no more
        assertTrue(game.gpu.calls.contains("glTranslatef 432.0 1522.0 0.0"));
        assertTrue(game.gpu.calls.contains("glTranslatef 1060.0 1530.0 0.0"));
        assertFalse(game.gpu.calls.contains("glTranslatef 256.0 270.0 0.0"));
        // the first rounds bring the banner back, the one roundsUntilAd picks the full-screen ad
        assertEquals(1, scene.roundsUntilAd);
        assertSame(a.rootLayout, a.adView.getParent());
        scene.roundsUntilAd = 0;
        game.tap(PLAY[0], PLAY[1]);
        assertFalse(a.waitingForAd);
        back(a);
        game.frames(0.1f);
        assertTrue(a.waitingForAd);
        assertSame(a.rootLayout, a.pendingAdView.getParent());
        assertEquals(5, scene.roundsUntilAd);
    }

    @Test
    public void highScoreIsThereAgainAfterARestart() {
        GameScene scene = round(game);
        scene.score = 7;
        back(game.activity);
        game.frames(0.1f);
        GameStart again = new GameStart();
        again.start().frames(0.1f);
        assertEquals(7, again.activity.highScore);
        assertEquals(7, again.activity.lastScore);
    }

    @Test
    public void everyFifthStartAsksForARatingAndRateOpensTheStore() throws Exception {
        write(org.robolectric.RuntimeEnvironment.getApplication(), "startCounter", (byte) 4);
        game.start().frames(0.1f);
        MainActivity a = game.activity;
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("If you like this game, please support us and rate this game!", shadowOf(dialog).getMessage());
        assertEquals("\u0000", read(a, "startCounter"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\u0001", read(a, "buyDialog"));
        assertEquals("market://details?id=com.prilanor.flupphd", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void signInFollowsTheClientAndStartsAResolution() {
        MainActivity a = game.start().activity;
        assertTrue(a.gamesClient.isConnected());
        a.onStop();
        assertFalse(a.gamesClient.isConnected());
        a.onConnectionSuspended(1);
        assertFalse(a.signedIn);
        a.signInPending = true;
        a.onConnectionFailed(new com.google.android.gms.common.ConnectionResult(PendingIntent.getActivity(a, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE)));
        assertEquals(9001, shadowOf(a).getLastIntentSenderRequest().requestCode);
        assertFalse(a.signInPending);
        a.onActivityResult(9001, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.gamesClient.isConnected());
        assertTrue(a.signedIn);
    }

    @Test
    public void bannerSlidesOutAndInAndComesBackAfterFocus() {
        menu(game);
        MainActivity a = game.activity;
        a.hidePanel();
        assertNotNull(a.adView.getChildAt(0).getAnimation());
        game.frames(0.6f);
        assertNull(a.adView.getParent());
        a.showPanel();
        assertSame(a.rootLayout, a.adView.getParent());
        assertFalse(a.panelShown);
        a.onPause();
        assertNull(a.adView.getParent());
        a.onResume();
        a.onWindowFocusChanged(true);
        game.frames(0.4f);
        assertNull(a.adView.getParent());
        game.frames(0.2f);
        assertSame(a.rootLayout, a.adView.getParent());
    }

    @Test
    public void firstConnectedStartSendsTheNewsRequest() throws Exception {
        try (ServerSocket server = new ServerSocket(80, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(20000);
            game.start();
            try (Socket socket = server.accept()) {
                String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                assertEquals("GET /client/news.php?platform=android&game=com.prilanor.flupphd&language=en&clientNewsId=0 HTTP/1.1", line);
            }
        }
    }

    @Test
    public void touchesAreUnprojectedIntoTheCanvas() {
        MainActivity a = game.start().activity;
        game.touch(MotionEvent.ACTION_DOWN, 768, 1024);
        assertEquals(768, a.getTouchX(0), 1);
        assertEquals(1024, a.getTouchY(0), 1);
        assertTrue(a.touchDown[0]);
        a.onWindowFocusChanged(true);
        assertEquals(4098, a.glView.getSystemUiVisibility());
    }

    @Test
    public void pausedFramesDrawNothingAndResumeRestartsTiming() {
        GameScene scene = round(game);
        MainActivity a = game.activity;
        a.onPause();
        float y = scene.player.position.posY;
        game.frames(0.5f);
        assertTrue(game.gpu.calls.isEmpty());
        assertEquals(y, scene.player.position.posY, 0f);
        a.onResume();
        a.onWindowFocusChanged(true);
        game.frames(0.04f);
        assertEquals(y, scene.player.position.posY, 0f);
        game.frames(0.04f);
        assertTrue(scene.player.position.posY < y);
    }
}

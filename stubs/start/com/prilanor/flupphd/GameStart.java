// The start: MainActivity run in its host, Robolectric, as on a device, drawing through the GPU
// stand-in at 1/30 s of game time a frame. -Dtouches="x,y,hold;..." gives touches, points in the
// 1536x2048 canvas held for hold seconds, one a second after the other; -Dseconds the game time
// to run after the last one. Each game second it prints the mode, the menu, score and high score.
package com.prilanor.flupphd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prilanor.engine.FrameStep;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
    public MainActivity activity;
    public GlStandIn gpu = new GlStandIn();
    boolean print = false;
    int frame = 0;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameStart.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() {
        print = true;
        start();
        String touches = System.getProperty("touches", "");
        for (String touch : touches.isEmpty() ? new String[0] : touches.split(";")) {
            String[] p = touch.split(",");
            frames(1f);
            touch(MotionEvent.ACTION_DOWN, Float.parseFloat(p[0]), Float.parseFloat(p[1]));
            frames(Float.parseFloat(p[2]));
            touch(MotionEvent.ACTION_UP, Float.parseFloat(p[0]), Float.parseFloat(p[1]));
        }
        frames(Float.parseFloat(System.getProperty("seconds", "10")));
    }

    /** Starts MainActivity, focused, with its first surface. */
    public GameStart start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onWindowFocusChanged(true);
        activity.onSurfaceCreated(gpu.gl, null);
        activity.onSurfaceChanged(gpu.gl, activity.glView.getWidth(), activity.glView.getHeight());
        return this;
    }

    /** Draws frames for the given game time, the main thread's posts run after each. */
    public void frames(float seconds) {
        for (int i = 0; i < Math.round(seconds * 30); i++) {
            ShadowSystemClock.advanceBy(Duration.ofNanos(33333334));
            gpu.calls.clear();
            FrameStep.draw(activity, gpu.gl);
            shadowOf(Looper.getMainLooper()).idle();
            if (++frame % 30 == 0 && print) {
                GameScene scene = activity.gameScreen;
                System.out.println((frame / 30) + "s: mode " + activity.gameMode + ", menu " + (scene != null && scene.inMenu)
                        + ", score " + (scene == null ? 0 : scene.score) + ", high score " + activity.highScore);
            }
        }
    }

    /** A touch pressed and released on a point of the canvas, and the frames that see it. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(0.04f);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(0.07f);
    }

    /** A touch at a point of the canvas, given at the screen pixel that unprojects to it. */
    public void touch(int action, float x, float y) {
        int[] v = activity.viewportRect;
        float px = v[0] + x / 1536f * v[2];
        float py = activity.screenHeight - v[1] - (2048f - y) / 2048f * v[3];
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
        // Touches go straight to onTouch rather than through the view's event dispatch, as they
        // would on Android.
        activity.onTouch(activity.glView, event);
        event.recycle();
    }
}

// For the start and the tests: draws one frame of 1/30 s of game time. The engine times frames
// with System.nanoTime, which Robolectric's clock does not move, so the last frame's time is set
// back by 1/30 s first.
package com.prilanor.engine;

import javax.microedition.khronos.opengles.GL10;

public final class FrameStep {
    public static void draw(GameActivity activity, GL10 gl) {
        activity.lastFrameTime = System.nanoTime() - 33333334L;
        activity.onDrawFrame(gl);
    }
}

/*
 * Runs a 2D game on a GLSurfaceView, acting as its renderer and receiving touch, key, sensor and
 * animation callbacks. The input handlers run on the UI thread and only write shared fields:
 * pointer positions in virtual units, button flags, stick axes and back-key state. onDrawFrame
 * reads those fields on the GL thread. Each frame clamps the time step, calls the static game
 * listener's onUpdate and onDraw, and captures new input snapshots while keeping the previous
 * ones. It then calls the scene renderer. The surface callbacks fit a fixed virtual canvas into
 * the surface and set the orthographic projection that touch unprojection reuses.
 */
package com.prilanor.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public abstract class GameActivity extends Activity implements SensorEventListener, GLSurfaceView.Renderer, View.OnTouchListener, Animation.AnimationListener {
   /**
    * Upper bound on the sounds that the SoundPool created in onCreate can play at once.
    */
   public int           maxStreams            = 16;
   public boolean       soundEnabled          = false;
   public boolean       soundMuted            = false;
   public int           licenseType           = 1;
   public int           licenseId             = 0;
   public boolean       useLicense            = false;
   public MediaPlayer   music;
   public String        language;
   public Locale        locale;
   public SoundPool     soundPool             = null;
   public static String message               = "";
   /**
    * When true, onWindowFocusChanged leaves paused, resetTiming and overlayTimer untouched.
    */
   public boolean       ignoreFocus           = false;
   /**
    * When true, onDrawFrame skips the colour clear between the game's update and draw.
    */
   public boolean       keepBuffer            = false;
   /**
    * Last position of pointer ids 0 and 1 in virtual canvas units, from gluUnProject in onTouch;
    * higher ids are ignored.
    */
   public int[]         touchX                = new int[2];
   public int[]         touchY                = new int[2];
   /**
    * Position before the latest ACTION_MOVE for each pointer id; deltaTouchX and deltaTouchY hold
    * the change from it.
    */
   public int[]         lastTouchX            = new int[2];
   public int[]         lastTouchY            = new int[2];
   public int[]         deltaTouchX           = new int[2];
   public int[]         deltaTouchY           = new int[2];
   /**
    * Seconds between the two latest ACTION_MOVE events of each pointer id.
    */
   public float[]       touchTime             = { 0.0f, 0.0f };
   /**
    * Event time, in milliseconds, of the latest ACTION_MOVE for each pointer id.
    */
   long[]               touchEventTime        = new long[2];
   /**
    * 1 or 2; any number of pointers above one is reported as 2.
    */
   public int           pointerCount          = 0;
   /**
    * Visible part of the canvas in virtual units, set by setupViewport; left and top are positive
    * when the canvas extends past the screen edge.
    */
   public Rectangle     viewport;
   public float         physicalScale;
   /**
    * Latest accelerometer x, y and z, remapped by onSensorChanged on landscape-natural devices.
    */
   float[]              sensorValues          = new float[3];
   public boolean       exitOnPause           = false;
   /**
    * Replaced by StateBuilder.capture at the end of each frame; previousState keeps the snapshot
    * before it, so a frame can compare the two.
    */
   public FrameState    currentState;
   public FrameState    previousState;
   /**
    * Only slot 0 is filled, each frame, with a new InputState built from the axes and button
    * flags; slots 1 to 3 stay null.
    */
   public InputState[]  currentTouches;
   public InputState[]  previousTouches;
   /**
    * True when back was not held at the start of the current frame; it decides when onDrawFrame
    * clears backReleased.
    */
   boolean              visibleFlag           = false;
   /**
    * backHeld spans a tracked back press until its release; backReleased is set on that release
    * and cleared later by onDrawFrame.
    */
   public boolean       backHeld              = false;
   public boolean       backReleased          = false;
   public ResourceCache textureCache          = null;
   public static boolean     running            = false;
   public boolean       blendEnabled;
   public int           screenWidth;
   public int           screenHeight;
   /**
    * Size of the canvas the game draws in; scaleX is derived from it once in onCreate, and the
    * viewport is derived from it at each surface change.
    */
   float                virtualWidth          = 480f;
   float                virtualHeight         = 800f;
   /**
    * Chooses the fitted axis: true fits the canvas width to the screen and offsets it vertically,
    * false fits the height and offsets it horizontally.
    */
   boolean              portraitScale         = false;
   boolean              paused                = false;
   boolean              showBuyDialog         = false;
   /**
    * Launch count read from and written back to the private file startCounter by
    * checkStartCounter.
    */
   int                  startCount            = 0;
   public AlertDialog.Builder dialogBuilder   = null;
   public Vibrator      vibrator              = null;
   public float         clearRed              = 1f;
   public boolean       flagA;
   /**
    * D-pad axes: plus or minus 32768 while a direction is held and 0 after release, copied into
    * each frame's InputState padding.
    */
   public float         axisX;
   public float         axisY;
   boolean buttonFire;
   boolean buttonBack;
   boolean buttonB;
   boolean buttonC;
   boolean buttonL1;
   boolean buttonR1;
   boolean buttonL2;
   boolean buttonR2;
   boolean      buttonMenu;
   boolean      buttonStart;
   public RelativeLayout rootLayout;
   /**
    * Indexed by key code and sized in onCreate to KeyEvent.getMaxKeyCode().
    */
   public boolean        keysDown[];
   public boolean        anyKeyDown;
   /**
    * Set in onSurfaceCreated when the GL renderer string names pixelflinger, Android's software
    * renderer.
    */
   public boolean        pixelFlinger = false;
   /**
    * Clear colour applied to each new context and in setupViewport; opaque black by default.
    */
   float                 clearR       = 0f;
   float                 clearG       = 0f;
   float                 clearB       = 0f;
   float                 clearA       = 1f;
   /**
    * nanoTime of the previous frame, restarted in onSurfaceCreated.
    */
   long                  lastFrameTime;
   /**
    * Landscape or portrait constant for the display's natural orientation, found in onCreate and
    * used by onSensorChanged.
    */
   int                   orientation;
   float                 frameDelta;
   public boolean        hasFocusOverlay = false;
   /**
    * Divisor for the spare space in setupViewport; 2 splits it equally on both sides.
    */
   public float         scaleFactor = 2f;
   public ViewGroup     panel;
   public AdPosition    panelPosition;
   boolean              pendingExit     = false;
   public boolean       isLoading       = false;
   /**
    * Heap limit in whole megabytes after onCreate; stays 24 if the runtime call throws.
    */
   public long          maxMemoryMb     = 24;
   /**
    * Handle last bound through bindTexture; -1 after a new context, so the next bind always
    * reaches GL.
    */
   int                  boundTexture    = -1;
   /**
    * Set true when onPause posts the panel's removal and false when SlideInRunnable adds it;
    * showPanel needs it true and hidePanel needs it false.
    */
   public boolean       panelShown      = false;
   public boolean       panelVisible    = true;
   /**
    * Upper bound on frameDelta, so a long stall advances the game by at most one thirtieth of a
    * second.
    */
   public float         maxFrameDelta   = (1f / 30f);
   public GLSurfaceView glView          = null;
   public GL10          gl10            = null;
   public GL11          gl11            = null;
   public float         scaleX          = 1f;
   public float         scaleY          = 1f;
   public float         scaleZ          = 1f;
   /**
    * Created by the first onSurfaceCreated; its render() runs after each game draw.
    */
   public Renderer      sceneRenderer   = null;
   boolean              gameAttached    = false;
   /**
    * GL viewport x, y, width and height in surface pixels; x or y is negative when the canvas is
    * cropped. gluUnProject also reads it.
    */
   public int[]         viewportRect    = new int[4];
   /**
    * Scratch output of gluUnProject in onTouch.
    */
   float[]              unprojected     = new float[4];
   boolean              resetTiming;
   boolean              landscape;
   /**
    * CPU copies of the identity model matrix and the orthographic projection, kept for
    * gluUnProject in onTouch.
    */
   float[]              modelMatrix     = new float[16];
   float[]              projMatrix      = new float[16];
   public boolean       npotTextures    = false;
   public boolean       panelReady      = false;
   /**
    * Whether pointer ids 0 and 1 are currently touching.
    */
   public boolean[]     touchDown       = new boolean[2];
   /**
    * Seconds left before onDrawFrame may show the panel again; set to 0.5 on focus gain unless
    * keepOverlay is set.
    */
   public float         overlayTimer    = 0f;
   public boolean       keepOverlay     = false;
   /**
    * Static listener that receives onLoad, onUpdate, onDraw and prompt calls; onDestroy clears it.
    */
   public static GameListener game = null;
   /**
    * Created in onCreate; the random helpers depend on it.
    */
   public Random random;
   public com.a.a.a.a.b billing;

   /**
    * Fits the virtual canvas into a w by h surface while keeping its aspect ratio, then sets GL
    * state for 2D drawing and records the visible canvas region in viewport. Runs on the GL thread
    * from onSurfaceCreated and onSurfaceChanged.
    */
   private void setupViewport(GL10 gl, int w, int h) {
      screenWidth = w;
      screenHeight = h;
      landscape = w > h;
      int t = 0;
      gl10.glClearColor(clearR, clearG, clearB, clearA);
      // Canvas width over height: 480 / 800 = 0.6 by default.
      float aspectRatio = virtualWidth / virtualHeight;
      if (landscape) {
         if (portraitScale) {
            // Fitting the width, the canvas is w / aspectRatio pixels high. For a 1080x1920
            // surface that is 1800, so t = (1920 - 1800) / 2 = 60.
            t = (int)((h - (w / aspectRatio)) / scaleFactor);
         }
         else {
            // Fitting the height, the canvas is h * aspectRatio pixels wide. For 1080x1920 that is
            // 1152, so t = (1080 - 1152) / 2 = -36, and 36 pixels are cut off on each side.
            t = (int)((w - (h * aspectRatio)) / scaleFactor);
         }
      }
      else {
         if (portraitScale) {
            t = (int)((h - (w / aspectRatio)) / scaleFactor);
         }
         else {
            t = (int)((w - (h * aspectRatio)) / scaleFactor);
         }
      }
      // viewportRect is x, y, width, height; the two examples give (0, 60, 1080, 1800) and (-36,
      // 0, 1152, 1920).
      if (landscape) {
         if (portraitScale) {
            viewportRect[0] = 0;
            viewportRect[1] = t;
            viewportRect[2] = w;
            viewportRect[3] = (int)(w / aspectRatio);
         }
         else {
            viewportRect[0] = t;
            viewportRect[1] = 0;
            viewportRect[2] = (int)(h * aspectRatio);
            viewportRect[3] = h;
         }
      }
      else {
         if (portraitScale) {
            viewportRect[0] = 0;
            viewportRect[1] = t;
            viewportRect[2] = w;
            viewportRect[3] = (int)(w / aspectRatio);
         }
         else {
            viewportRect[0] = t;
            viewportRect[1] = 0;
            viewportRect[2] = (int)(h * aspectRatio);
            viewportRect[3] = h;
         }
      }
      // glClear is not limited by the viewport, so this clears the whole surface, including the
      // bars beside the canvas.
      gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);
      gl10.glViewport(viewportRect[0], viewportRect[1], viewportRect[2], viewportRect[3]);
      gl.glMatrixMode(GL10.GL_PROJECTION);
      gl.glLoadIdentity();
      // Top-left origin in virtual units: x runs rightward from 0 to virtualWidth and y runs
      // downward from 0 to virtualHeight.
      GLU.gluOrtho2D(gl, 0f, virtualWidth, virtualHeight, 0f);
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glLoadIdentity();
      gl10.glDisable(GL11.GL_DEPTH_TEST);
      gl10.glEnable(GL11.GL_TEXTURE_2D);
      gl.glEnable(GL11.GL_BLEND);
      if (blendEnabled) {
         gl.glEnable(GL10.GL_DITHER);
      }
      gl.glDisable(GL11.GL_ALPHA_TEST);
      // Blending for colours that are already multiplied by their alpha.
      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      Matrix.orthoM(projMatrix, 0, 0, virtualWidth, virtualHeight, 0, -1, 1);
      Matrix.setIdentityM(modelMatrix, 0);
      // Converts the cropped part to canvas units with scaleX. Cropping 36 pixels at scaleX of
      // about 0.417 gives left 15, and a 1080-pixel width gives 450, so canvas x 15 to 465 is
      // visible.
      viewport.left = -(viewportRect[0] < 0 ? viewportRect[0] : 0);
      viewport.top = -(viewportRect[1] < 0 ? viewportRect[1] : 0);
      viewport.width = screenWidth;
      viewport.height = screenHeight;
      viewport.left = (int)(viewport.left * scaleX);
      viewport.width = (int)(viewport.width * scaleX);
      viewport.top = (int)(viewport.top * scaleX);
      viewport.height = (int)(viewport.height * scaleX);
      // The visible size never exceeds the canvas.
      if (viewport.width > virtualWidth) viewport.width = (int)virtualWidth;
      if (viewport.height > virtualHeight) viewport.height = (int)virtualHeight;
      if (game != null) {
         GameListener listener = game;
      }
   }

   /**
    * Returns min when the bounds are equal; otherwise a value from min up to but excluding max, so
    * (3, 7) yields 3 to 6. If max < min, nextInt rejects the negative bound and 0 is returned; 0
    * is also returned if random does not exist yet.
    */
   public final int randomInRange(int min, int max) {
      int r = min;
      if (min != max) {
         try {
            r = min + random.nextInt(max - min);
         }
         catch (Exception ex) {
            ex.printStackTrace();
            r = 0;
         }
      }
      return r;
   }

   /**
    * Counts calls in private files and posts the game's prompt on every fifth call, unless the
    * first byte of the buyDialog file is 1. game.preparePrompt is called first in every case, so
    * game must already be set.
    */
   public final void checkStartCounter() {
      showBuyDialog = true;
      game.preparePrompt();
      FileInputStream inStream = null;
      FileOutputStream outStream = null;
      try {
         inStream = openFileInput("buyDialog");
         if (inStream.read() == 1)
            showBuyDialog = false;
         inStream.close();
      }
      catch (FileNotFoundException e1) {
      }
      catch (IOException e2) {
      }
      if (showBuyDialog) {
         try {
            // A missing file counts as 0, so this call counts as 1; an empty file reads -1, so the
            // count becomes 0.
            inStream = openFileInput("startCounter");
            startCount = inStream.read();
            inStream.close();
         }
         catch (FileNotFoundException e) {
            startCount = 0;
            e.printStackTrace();
         }
         catch (IOException e) {
            e.printStackTrace();
            startCount = 0;
         }
         startCount++;
         // On the fifth counted call the count returns to 0 and showPrompt is posted to the UI
         // thread.
         if (startCount >= 5) {
            startCount = 0;
            runOnUiThread(new PromptRunnable(this));
         }
         try {
            outStream = openFileOutput("startCounter", MODE_PRIVATE);
            // write stores only the low byte, which is enough for counts 0 to 4.
            outStream.write(startCount);
            outStream.close();
         }
         catch (Exception e) {
         }
      }
   }

   public final void setVirtualSize(float width, float height) {
      virtualWidth = width;
      virtualHeight = height;
   }

   /**
    * Skips glBindTexture when the handle is already bound; must run on the GL thread, where gl10
    * is current.
    */
   public final void bindTexture(int handle) {
      if (boundTexture != handle)
         gl10.glBindTexture(GL10.GL_TEXTURE_2D, handle);
      boundTexture = handle;
   }

   /**
    * Returns a value from 0 to range - 1; range must be positive, or Random.nextInt throws.
    */
   public final int nextRandom(int range) {
      return random.nextInt(range);
   }

   /**
    * Posts a UI-thread runnable that picks the visibility flag by platform level: one runnable for
    * KitKat and later, another for Honeycomb up to KitKat, and none below that.
    */
   public final void toggleSystemUi() {
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         runOnUiThread(new ImmersiveUiRunnable(this));
      }
      else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         runOnUiThread(new LowProfileUiRunnable(this));
      }
   }

   /**
    * index is pointer id 0 or 1; the result is in virtual canvas units.
    */
   public final int getTouchX(int index) {
      return touchX[index];
   }

   /**
    * True from a tracked back release until onDrawFrame clears backReleased, and never while back
    * is held.
    */
   public final boolean isBackPressed() {
      if(backReleased && !backHeld) {
         return true;
      }
      return false;
   }
   
   public final int getTouchY(int index) {
      return touchY[index];
   }

   /**
    * The next onDrawFrame uses a zero time step, then normal timing resumes.
    */
   public final void requestTimingReset() {
      resetTiming = true;
   }

   /**
    * Acts only when the panel exists and panelShown is true, as after onPause removed it; the
    * slide-in itself runs on the UI thread.
    */
   public final void showPanel() {
      if (panel != null && panelShown) {
         panelVisible = true;
         runOnUiThread(new SlideInRunnable(this));
      }
   }

   /**
    * Acts only while panelShown is false, as after SlideInRunnable attached the panel; the
    * slide-out runs on the UI thread.
    */
   public final void hidePanel() {
      if (panel != null && !panelShown) {
         panelVisible = false;
         runOnUiThread(new SlideOutTask(this));
      }
   }

   /**
    * Returns 2 if pointer id 1 is down regardless of id 0, 1 if only id 0 is down, and 0
    * otherwise.
    */
   public final int getDirection() {
      int mask = 0;
      if (touchDown[1])
         mask = 2;
      else if (touchDown[0])
         mask = 1;
      return mask;
   }

   @Override
   public void onAccuracyChanged(Sensor paramSensor, int paramInt) {
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      // When an animation ends while panelShown is true, the panel is detached on a later pass of
      // this thread's message loop.
      if (panelShown) {
         new Handler().post(new ViewRemover(this));
      }
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      try {
         // Converts the heap limit from bytes to whole megabytes; for example, 268,435,456 bytes
         // becomes 256.
         maxMemoryMb = Runtime.getRuntime().maxMemory();
         maxMemoryMb = (long)(maxMemoryMb / (1024 * 1024.0f));
      }
      catch (Exception g) {
      }
      // Sized before any key arrives, since the key handlers index it by key code.
      keysDown = new boolean[KeyEvent.getMaxKeyCode()];
      anyKeyDown = false;
      super.onCreate(savedInstanceState);
      if (useLicense) {
         try {
            billing = com.a.a.a.a.a.a(this, licenseType, licenseId);
            if (billing == null)
               return;
         }
         catch (IOException e1) {
            e1.printStackTrace();
         }
      }
      locale = Locale.getDefault();
      // The ISO 639 two-letter code, for example "en"; empty for a locale without a language.
      language = locale.getLanguage();
      viewport = new Rectangle();
      random = new Random();
      // A subclass may supply its own view before calling onCreate; otherwise a plain one is made
      // here.
      if (glView == null)
         glView = new GLSurfaceView(this);
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
         // Requests that the GL context be kept across pauses; onSurfaceCreated still handles a
         // fresh context if one is created.
         glView.setPreserveEGLContextOnPause(true);
      }
      blendEnabled = false;
      int width = 0;
      int height = 0;
      Display display = getWindow().getWindowManager().getDefaultDisplay();
      screenHeight = display.getHeight();
      screenWidth = display.getWidth();
      // getOrientation gives the rotation from 0 to 3. At 90 or 270 degrees the reported sizes are
      // swapped back, so width and height describe the natural orientation.
      int real = display.getOrientation();
      switch (real) {
      case 0:
      case 2:
         width = display.getWidth();
         height = display.getHeight();
         break;
      case 1:
      case 3:
         width = display.getHeight();
         height = display.getWidth();
         break;
      }
      if (width > height)
         this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      else
         this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      // Virtual units per screen pixel along the fitted axis: fitting the height of a 1920-pixel
      // screen gives 800 / 1920, about 0.417.
      if (portraitScale) {
         scaleX = virtualWidth / screenWidth;
      }
      else {
         scaleX = virtualHeight / screenHeight;
      }
      DisplayMetrics displayMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      // Screen height in inches divided by 3.7: a 1920-pixel height at 480 dpi is 4 inches, giving
      // about 1.08.
      physicalScale = (float)screenHeight / displayMetrics.ydpi;
      physicalScale /= 3.7f;
      // The view calls this activity's onSurfaceCreated, onSurfaceChanged and onDrawFrame on its
      // own GL thread, not on the UI thread.
      glView.setRenderer(this);
      rootLayout = new RelativeLayout(this);
      rootLayout.addView(glView);
      setContentView(rootLayout);
      this.glView.setOnTouchListener(this);
      // Hands this activity to StateBuilder before any frame calls StateBuilder.capture.
      StateBuilder.game = this;
      if (textureCache == null) {
         textureCache = new ResourceCache(this);
      }
      // Audio objects are made only if none exist; the hardware volume keys then adjust the music
      // stream while this activity is in front.
      if (soundPool == null) {
         setVolumeControlStream(AudioManager.STREAM_MUSIC);
         soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
         music = new MediaPlayer();
         music.reset();
         music.setVolume(1f, 1f);
         music.setAudioStreamType(AudioManager.STREAM_MUSIC);
      }
   }

   @Override
   public void onDestroy() {
      // Releases the native audio resources and drops the static game reference so it does not
      // outlive the activity.
      if (soundPool != null) {
         soundPool.release();
         soundPool = null;
      }
      if (music != null) {
         music.release();
         music = null;
      }
      game = null;
      textureCache = null;
      super.onDestroy();
   }

   @Override
   public void onDrawFrame(GL10 gl) {
      // While paused, frames skip the game, input capture and the scene renderer entirely.
      if (!paused) {
         if (!backHeld)
            visibleFlag = true;
         else
            visibleFlag = false;
         // Seconds since the previous frame: 16,666,667 ns gives about 0.0167. A resetTiming
         // request gives 0 once and is then cleared.
         long now = System.nanoTime();
         if (!resetTiming)
            frameDelta = (now - lastFrameTime) / 1000000000.0f;
         else {
            frameDelta = 0;
            resetTiming = false;
         }
         lastFrameTime = now;
         // With the default limit, a 0.5 s stall becomes about 0.0333 s.
         if (frameDelta > maxFrameDelta) frameDelta = maxFrameDelta;
         // Counts down the focus-gain delay; when it runs out, the panel is shown again if
         // panelShown and panelVisible are set and no focus overlay is active.
         if (panel != null && overlayTimer > 0f) {
            overlayTimer -= frameDelta;
            if (overlayTimer <= 0f && panelShown && !hasFocusOverlay) {
               if (panelVisible) showPanel();
            }
         }
         // The clear happens between update and draw, unless keepBuffer is set, so onDraw starts
         // from a blank buffer.
         if (game != null) {
            game.onUpdate(frameDelta);
            if (!keepBuffer)
               gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            game.onDraw();
         }
         // Input captured at the end of this frame is what the game sees during the next one; the
         // old snapshot moves to the previous slot first.
         previousState = currentState;
         previousTouches[0] = currentTouches[0];
         // A release that arrived while back was held at the start of the frame survives into the
         // next frame; otherwise the flag is cleared here.
         if ((backHeld == false) && (visibleFlag == true))
         {
            backReleased = false;
         }
         currentState = StateBuilder.capture();
         // A new InputState each frame leaves previousTouches[0] pointing at last frame's object
         // instead of one that is overwritten.
         currentTouches[0] = new InputState();
         currentTouches[0].padding[0] = axisX;
         currentTouches[0].padding[1] = axisY;
         currentTouches[0].dirty = true;
         // Fixed button slots: 0 fire, 1 back, 2 buttonB, 3 buttonC, 4 to 7 L1, R1, L2, R2, 8
         // menu, 9 start.
         currentTouches[0].keysDown[0] = buttonFire;
         currentTouches[0].keysDown[1] = buttonBack;
         currentTouches[0].keysDown[2] = buttonB;
         currentTouches[0].keysDown[3] = buttonC;
         currentTouches[0].keysDown[4] = buttonL1;
         currentTouches[0].keysDown[5] = buttonR1;
         currentTouches[0].keysDown[6] = buttonL2;
         currentTouches[0].keysDown[7] = buttonR2;
         currentTouches[0].keysDown[8] = buttonMenu;
         currentTouches[0].keysDown[9] = buttonStart;
         sceneRenderer.render();
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean handled = true;
      // A first, non-repeated back press without Alt is tracked, so onKeyUp can tell a completed
      // press from a cancelled one.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && !event.isAltPressed()) {
         event.startTracking();
         backHeld = true;
         backReleased = false;
         keysDown[KeyEvent.KEYCODE_BACK] = true;
         anyKeyDown = true;
      }
      else {
         switch (keyCode) {
         case KeyEvent.KEYCODE_BACK:
         case KeyEvent.KEYCODE_BUTTON_B:
         case KeyEvent.KEYCODE_BUTTON_X:
         case KeyEvent.KEYCODE_BUTTON_2:
            // Repeated back presses without Alt mark the back key held; Alt+back and the gamepad
            // buttons set buttonBack instead.
            if (keyCode == KeyEvent.KEYCODE_BACK && !event.isAltPressed()) {
               keysDown[KeyEvent.KEYCODE_BACK] = true;
               anyKeyDown = true;
            }
            else
               buttonBack = true;
            break;
         case KeyEvent.KEYCODE_DPAD_UP:
            keysDown[KeyEvent.KEYCODE_DPAD_UP] = true;
            anyKeyDown = true;
            // A held d-pad direction sets its axis to full deflection: -32768 for up or left,
            // 32768 for down or right.
            axisY = -32768.0f;
            break;
         case KeyEvent.KEYCODE_DPAD_DOWN:
            keysDown[KeyEvent.KEYCODE_DPAD_DOWN] = true;
            anyKeyDown = true;
            axisY = 32768.0f;
            break;
         case KeyEvent.KEYCODE_DPAD_LEFT:
            keysDown[KeyEvent.KEYCODE_DPAD_LEFT] = true;
            anyKeyDown = true;
            axisX = -32768.0f;
            break;
         case KeyEvent.KEYCODE_DPAD_RIGHT:
            keysDown[KeyEvent.KEYCODE_DPAD_RIGHT] = true;
            anyKeyDown = true;
            axisX = 32768.0f;
            break;
         case KeyEvent.KEYCODE_DPAD_CENTER:
         case KeyEvent.KEYCODE_ENTER:
         case KeyEvent.KEYCODE_BUTTON_A:
         case KeyEvent.KEYCODE_BUTTON_1:
            buttonFire = true;
            // All four confirm keys share the DPAD_CENTER slot of keysDown.
            keysDown[KeyEvent.KEYCODE_DPAD_CENTER] = true;
            anyKeyDown = true;
            break;
         case KeyEvent.KEYCODE_MENU:
         case KeyEvent.KEYCODE_BUTTON_START:
         case KeyEvent.KEYCODE_BUTTON_SELECT:
         case KeyEvent.KEYCODE_BUTTON_9:
            // The menu, shoulder and numbered buttons only set their flags; keysDown and
            // anyKeyDown are left unchanged.
            buttonMenu = true;
            break;
         case KeyEvent.KEYCODE_BUTTON_L1:
         case KeyEvent.KEYCODE_BUTTON_5:
            buttonL1 = true;
            break;
         case KeyEvent.KEYCODE_BUTTON_R1:
         case KeyEvent.KEYCODE_BUTTON_6:
            buttonR1 = true;
            break;
         case KeyEvent.KEYCODE_BUTTON_L2:
         case KeyEvent.KEYCODE_BUTTON_7:
            buttonL2 = true;
            break;
         case KeyEvent.KEYCODE_BUTTON_R2:
         case KeyEvent.KEYCODE_BUTTON_8:
            buttonR2 = true;
            break;
         case KeyEvent.KEYCODE_BUTTON_3:
            buttonB = true;
            break;
         case KeyEvent.KEYCODE_BUTTON_4:
            buttonC = true;
            break;
         case KeyEvent.KEYCODE_BUTTON_10:
            buttonStart = true;
            break;
         default:
            // Unlisted keys go to the platform and its result is returned; listed keys always
            // report the event as handled.
            handled = super.onKeyDown(keyCode, event);
         }
      }
      return handled;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean handled = true;
      // Releasing the tracked back press, when not cancelled and without Alt, sets backReleased
      // for isBackPressed until onDrawFrame clears it.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled() && !event.isAltPressed()) {
         backHeld = false;
         backReleased = true;
         keysDown[KeyEvent.KEYCODE_BACK] = false;
      }
      else {
         switch (keyCode) {
         case KeyEvent.KEYCODE_BACK:
         case KeyEvent.KEYCODE_BUTTON_B:
         case KeyEvent.KEYCODE_BUTTON_X:
         case KeyEvent.KEYCODE_BUTTON_2:
            buttonBack = false;
            keysDown[keyCode] = false;
            break;
         case KeyEvent.KEYCODE_DPAD_UP:
            keysDown[KeyEvent.KEYCODE_DPAD_UP] = false;
            axisY = 0;
            break;
         case KeyEvent.KEYCODE_DPAD_DOWN:
            keysDown[KeyEvent.KEYCODE_DPAD_DOWN] = false;
            axisY = 0;
            break;
         case KeyEvent.KEYCODE_DPAD_LEFT:
            keysDown[KeyEvent.KEYCODE_DPAD_LEFT] = false;
            axisX = 0;
            break;
         case KeyEvent.KEYCODE_DPAD_RIGHT:
            keysDown[KeyEvent.KEYCODE_DPAD_RIGHT] = false;
            axisX = 0;
            break;
         case KeyEvent.KEYCODE_DPAD_CENTER:
         case KeyEvent.KEYCODE_ENTER:
         case KeyEvent.KEYCODE_BUTTON_A:
         case KeyEvent.KEYCODE_BUTTON_1:
            buttonFire = false;
            keysDown[KeyEvent.KEYCODE_DPAD_CENTER] = false;
            break;
         case KeyEvent.KEYCODE_MENU:
         case KeyEvent.KEYCODE_BUTTON_START:
         case KeyEvent.KEYCODE_BUTTON_SELECT:
         case KeyEvent.KEYCODE_BUTTON_9:
            buttonMenu = false;
            break;
         case KeyEvent.KEYCODE_BUTTON_L1:
         case KeyEvent.KEYCODE_BUTTON_5:
            buttonL1 = false;
            break;
         case KeyEvent.KEYCODE_BUTTON_R1:
         case KeyEvent.KEYCODE_BUTTON_6:
            buttonR1 = false;
            break;
         case KeyEvent.KEYCODE_BUTTON_L2:
         case KeyEvent.KEYCODE_BUTTON_7:
            buttonL2 = false;
            break;
         case KeyEvent.KEYCODE_BUTTON_R2:
         case KeyEvent.KEYCODE_BUTTON_8:
            buttonR2 = false;
            break;
         case KeyEvent.KEYCODE_BUTTON_3:
            buttonB = false;
            break;
         case KeyEvent.KEYCODE_BUTTON_4:
            buttonC = false;
            break;
         case KeyEvent.KEYCODE_BUTTON_10:
            buttonStart = false;
            break;
         default:
            handled = super.onKeyUp(keyCode, event);
         }
      }
      // anyKeyDown stays set while any tracked key is still held.
      anyKeyDown = false;
      for (boolean down : keysDown)
         anyKeyDown |= down;
      return handled;
   }

   @Override
   protected void onPause() {
      // Keeps onDrawFrame from running the game until onResume or a focus gain clears paused.
      paused = true;
      // A panel attached to the layout is removed on the UI thread, and panelShown records the
      // removal.
      if (panel != null && !panelShown) {
         runOnUiThread(new RemoveViewTask(this));
         panelShown = true;
      }
      super.onPause();
      if (glView != null) {
         // GLSurfaceView has to be told of the pause so its GL thread stops.
         glView.onPause();
      }
      if (music != null && music.isPlaying()) {
         music.pause();
      }
      // Ends the whole process instead of leaving the activity in the background.
      if (exitOnPause) {
         System.exit(0);
      }
   }

   @Override
   protected void onResume() {
      paused = false;
      super.onResume();
      if (glView != null) {
         glView.onResume();
      }
      // The renderer exists only after a first surface has been created.
      if (sceneRenderer != null) sceneRenderer.flush(0);
   }

   @Override
   public void onSensorChanged(SensorEvent sensorEvent) {
      // Only accelerometer events are used. On a device whose natural orientation is landscape, x
      // and y are swapped and the new y negated, so (3, 5, 9.8) is stored as (5, -3, 9.8).
      if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
         if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            sensorValues[0] = sensorEvent.values[0];
            sensorValues[1] = sensorEvent.values[1];
         }
         else {
            sensorValues[0] = sensorEvent.values[1];
            sensorValues[1] = -sensorEvent.values[0];
         }
         sensorValues[2] = sensorEvent.values[2];
      }
   }

   @Override
   protected void onStop() {
      super.onStop();
   }

   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height) {
      setupViewport(gl, width, height);
   }

   @Override
   public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      // A new context has no texture bound, so bindTexture must not skip the next bind.
      boundTexture = -1;
      boolean restore = false;
      // A non-null gl10 means an earlier context existed; the cache rebuilds its resources against
      // the new one.
      if (this.gl10 != null && textureCache != null) {
         restore = true;
         this.gl10 = gl;
         gl11 = (GL11)this.gl10;
         textureCache.recreateContext();
      }
      this.gl10 = gl;
      gl11 = (GL11)this.gl10;
      String extensions = this.gl10.glGetString(GL10.GL_EXTENSIONS);
      // Any of these extension names allows texture sizes that are not powers of two.
      if (extensions.indexOf("GL_ARB_texture_non_power_of_two") != -1 || extensions.indexOf("OES_texture_npot") != -1 || extensions.indexOf("GL_NV_texture_npot_2D_mipmap") != -1) {
         npotTextures = true;
      }
      gl10.glClearColor(clearR, clearG, clearB, clearA);
      String renderer = gl.glGetString(GL10.GL_RENDERER).toLowerCase();
      if (renderer.contains("pixelflinger")) {
         pixelFlinger = true;
      }
      if (sceneRenderer == null) sceneRenderer = new Renderer(this);
      // Sets the viewport from the view's current size right away; onSurfaceChanged repeats this
      // with the surface size.
      setupViewport(gl, glView.getWidth(), glView.getHeight());
      // Restarts frame timing, so the first delta counts only from here.
      lastFrameTime = System.nanoTime();
      // game.onLoad runs only once per activity, even across context recreations.
      if (!gameAttached && game != null) {
         game.onLoad(textureCache);
         gameAttached = true;
      }
      // Each new context restarts input history: both snapshots start equal and the touch slots
      // start null. As a result, currentTouches[0] is still null during the first frame's onUpdate
      // and onDraw.
      currentState = previousState = StateBuilder.capture();
      currentTouches = new InputState[4];
      previousTouches = new InputState[4];
      for (int i = 0; i < 4; i++)
         currentTouches[i] = previousTouches[i] = null;
      // Client state belongs to the context, so these arrays stay enabled for this context's
      // lifetime.
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);    
      if (restore && game != null) {
         GameListener listener = game;
      }
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      int x = 0;
      int y = 0;
      int pointerIndex = 0;
      // Counts at most two pointers, matching the two tracked pointer ids.
      if (event.getPointerCount() > 1)
         pointerCount = 2;
      else
         pointerCount = 1;
      // Finds the pointer the action concerns: getActionIndex where available, otherwise the older
      // pointer-id bits of the action.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
         pointerIndex = event.getActionIndex();
      }
      else
         pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
      int action = (event.getAction() & MotionEvent.ACTION_MASK);
      long time = 0;
      int p = -1;
      switch (action) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
         x = (int)event.getX(pointerIndex);
         y = (int)event.getY(pointerIndex);
         p = event.getPointerId(pointerIndex);
         time = event.getEventTime();
         // Only pointer ids 0 and 1 are tracked; further fingers are ignored.
         if (p <= 1) {
            touchDown[p] = true;
            // Flips y to GL's bottom-left window origin, then unprojects into canvas units. With
            // viewportRect (-36, 0, 1152, 1920), a tap at (540, 960) becomes (240, 400), the
            // canvas centre.
            GLU.gluUnProject(x, screenHeight - y, 0.0f, modelMatrix, 0, projMatrix, 0, viewportRect, 0, unprojected, 0);
            touchX[p] = (int)unprojected[0];
            touchY[p] = (int)unprojected[1];
         }
         break;

      case MotionEvent.ACTION_MOVE:
         for (int i = 0;i < event.getPointerCount();i++) {
            x = (int)event.getX(i);
            y = (int)event.getY(i);
            p = event.getPointerId(i);
            time = event.getEventTime();
            if (p <= 1) {
               // Seconds since the previous move recorded for this pointer id, from millisecond
               // event times; a 33 ms gap gives 0.033.
               touchTime[p] = (time - touchEventTime[p]) / 1000.0f;
               touchDown[p] = true;
               lastTouchX[p] = touchX[p];
               lastTouchY[p] = touchY[p];
               GLU.gluUnProject(x, screenHeight - y, 0.0f, modelMatrix, 0, projMatrix, 0, viewportRect, 0, unprojected, 0);
               touchX[p] = (int)unprojected[0];
               touchY[p] = (int)unprojected[1];
               // Movement since the previous move, in canvas units.
               deltaTouchX[p] = touchX[p] - lastTouchX[p];
               deltaTouchY[p] = touchY[p] - lastTouchY[p];
               touchEventTime[p] = time;
            }
         }
         break;
      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_UP:
         x = (int)event.getX(pointerIndex);
         y = (int)event.getY(pointerIndex);
         p = event.getPointerId(pointerIndex);
         time = event.getEventTime();
         if (p <= 1) {
            touchDown[p] = false;
            GLU.gluUnProject(x, screenHeight - y, 0.0f, modelMatrix, 0, projMatrix, 0, viewportRect, 0, unprojected, 0);
            touchX[p] = (int)unprojected[0];
            touchY[p] = (int)unprojected[1];
         }
         break;
      }
      // Consuming every event keeps the rest of each gesture coming to this listener.
      return true;
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Unless ignoreFocus is set, losing focus pauses frames. Regaining focus resumes them with a
      // zero first delta and, unless keepOverlay is set, restarts the 0.5 s panel delay.
      if (!ignoreFocus) {
         if (hasFocus) {
            paused = false;
            resetTiming = true;
            if (!keepOverlay) overlayTimer = 0.5f;
         }
         else
            paused = true;
      }
   }

}

/*
 * Drives a small GameActivity subclass through Robolectric and checks each engine feature in three
 * ways: by the GL calls recorded in GlStandIn's list, by the sound plays that SoundPoolRecorder
 * counts, and by the state of the objects the engine returns. start() builds the activity and then
 * gives it a GL context and a 320 by 470 surface, so most tests call it first. reset() puts the
 * static switches back after each test, since they outlive it. The tests write the files the
 * engine reads from storage or from an expansion zip themselves, before the loading call.
 */
package com.prilanor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;

import com.prilanor.flupphd.GlStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The engine's features, one test each, through a small GameActivity subclass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundPoolRecorder.class)
public class EngineFeaturesTest {
    /** A game on the engine; useLicense comes from license. */
    public static class TestGame extends GameActivity implements GameListener {
        /**
         * Static so it can be set before Robolectric builds the activity; reset() turns it off
         * again.
         */
        static boolean license = false;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Both are set before super.onCreate so they are in place while the engine starts; the
            // expansion test shows that useLicense changes what setup builds.
            useLicense = license;
            game = this;
            super.onCreate(savedInstanceState);
        }

        /**
         * The game callbacks do nothing, so each test sees only the engine's own calls.
         */
        public void showPrompt() {
        }

        public void preparePrompt() {
        }

        public void onDraw() {
        }

        public void onLoad(ResourceCache cache) {
        }

        public void onUpdate(float elapsedTime) {
        }
    }

    /**
     * A fresh recorder for each test instance; each GL call lands in gpu.calls as text such as
     * "glTranslatef 1.0 2.0 0.0", which the assertions match exactly or by prefix.
     */
    GlStandIn gpu = new GlStandIn();
    TestGame engine;

    /**
     * Mirrors the GL view's order: the activity is created first, then the context arrives, then
     * the surface size of 320 by 470 pixels.
     */
    TestGame start() {
        engine = Robolectric.buildActivity(TestGame.class).setup().get();
        engine.onSurfaceCreated(gpu.gl, null);
        engine.onSurfaceChanged(gpu.gl, 320, 470);
        return engine;
    }

    @After
    public void reset() {
        // These statics outlive a test, so a switch left on would change how the next activity
        // starts and where it looks for files.
        TestGame.license = false;
        GameActivity.running = false;
        GameActivity.message = "";
    }

    /**
     * Reads a file bundled in the test application's assets, to copy it to storage or into a zip.
     */
    static byte[] asset(String name) throws Exception {
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    /** Writes an asset's bytes to a file of external storage. */
    static File external(String path, String assetName) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates folders such as ext/gfx/player, which the copy would otherwise fail on.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(asset(assetName));
        }
        return file;
    }

    /**
     * Counts by prefix, so "glTexParameterf 3553 10241" matches that call whatever value follows.
     */
    static int count(GlStandIn gpu, String prefix) {
        int n = 0;
        for (String call : gpu.calls) {
            n += call.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void texturesLoadByNameAreSharedAndReloadOnANewContext() {
        ResourceCache cache = start().textureCache;
        Texture exit = cache.getTexture("gfx/AdExit");
        assertEquals(256, exit.scaledWidth);
        // Lookup ignores case: the other spelling returns the same texture and raises the entry's
        // reference count to 2 instead of loading again.
        assertSame(exit, cache.getTexture("GFX/adexit"));
        assertEquals(2, ((TextureEntry) cache.textureEntries.get(0)).refCount);
        assertTrue(cache.slots[exit.slot].inUse);
        assertTrue(exit.cached);
        assertNull(cache.getTexture("gfx/none"));
        cache.loadTexture("gfx/bubble");
        Font font = Font.load(engine, "Metrics");
        GlStandIn next = new GlStandIn();
        // Five names are taken on the new context before it is handed over, so a page name above 5
        // shows the page was generated anew there rather than kept.
        next.gl.glGenTextures(5, new int[5], 0);
        engine.onSurfaceCreated(next.gl, null);
        // 3553 and 10241 are GL_TEXTURE_2D and GL_TEXTURE_MIN_FILTER; on the new context the
        // textures, the font page among them, are generated again.
        assertEquals(4, count(next, "glGenTextures"));
        assertEquals(3, count(next, "glTexParameterf 3553 10241"));
        assertTrue(font.page.textureId > 5);
        engine.sceneRenderer.drawString(font, "12", new Vector2(0, 0), Color.WHITE);
        engine.sceneRenderer.render();
        // Keeps the frame's last glBindTexture, which must be the font page the string was drawn
        // from.
        String bound = "";
        for (String call : next.calls) {
            bound = call.startsWith("glBindTexture") ? call : bound;
        }
        assertEquals("glBindTexture 3553 " + font.page.textureId, bound);
        // One glDrawElements per glyph, and "12" has two.
        assertEquals(2, count(next, "glDrawElements"));
    }

    @Test
    public void animationsLoadTheirFramesAndLoopByFps() {
        start();
        Animation2 animation = new Animation2(engine);
        // Three frames at 10 fps show each frame for 0.1 s.
        animation.loadFrames("gfx/player", 10);
        assertEquals(3, animation.frames.length);
        animation.reset();
        // 0.15 s is 1.5 frames, so frame 1 shows; another 0.2 s makes 3.5 frames, which wraps to
        // frame 0.
        animation.update(0.15f);
        assertSame(animation.frames[1], animation.currentFrame());
        animation.update(0.2f);
        assertSame(animation.frames[0], animation.currentFrame());
        // Keys replace the plain order: frame 2 for 0.1 s, then frame 0 for 0.1 s; with the third
        // key given no time, 0.2 s in shows frame 2 again.
        animation.keyframes = new float[][] { { 2, 0.1f }, { 0, 0.1f }, { 1, 0 } };
        animation.keyCount = 3;
        animation.reset();
        assertSame(animation.frames[2], animation.currentFrame());
        animation.update(0.1f);
        assertSame(animation.frames[0], animation.currentFrame());
        animation.update(0.1f);
        assertSame(animation.frames[2], animation.currentFrame());
    }

    @Test
    public void scenesLoadTheirNodesAndDrawThem() throws Exception {
        start();
        // With running on, the scene and its images are read from external storage, where the
        // files below are written.
        GameActivity.running = true;
        external("gfx/AdExit.png", "gfx/AdExit.png");
        external("gfx/bubble.png", "gfx/bubble.png");
        external("gfx/player/1.png", "gfx/player/1.png");
        external("gfx/player/2.png", "gfx/player/2.png");
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "scene.xml"))) {
            // alpha is a percentage, blitting Add picks additive blending, and include pulls
            // inner.xml in as a child node.
            out.write(("<layout left=\"10\" top=\"20\"><image source=\"gfx/AdExit.png\" alpha=\"50\" blitting=\"Add\" rotate=\"90\"/>"
                    + "<media source=\"gfx/player\" fps=\"10\" left=\"100\" width=\"103\"/><include source=\"inner.xml\"/>"
                    + "<text font=\"Metrics\" fontsize=\"32\" text=\"Hi\" left=\"300\"/><text font=\"Missing\" fontsize=\"32\" left=\"5\"/></layout>").getBytes("UTF-8"));
        }
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "inner.xml"))) {
            out.write("<image source=\"gfx/bubble.png\" left=\"7\"/>".getBytes("UTF-8"));
        }
        SceneNode scene = new SceneNode(engine);
        scene.load("scene.xml", 0, 0, 1f, 1f);
        SceneNode image = scene.firstChild;
        SceneNode media = image.nextSibling;
        SceneNode include = media.nextSibling;
        SceneNode text = include.nextSibling;
        assertEquals(BlendMode.Additive, image.blendMode);
        // The media's left of 100 adds to the layout's 10, while the included node keeps its own
        // 7.
        assertEquals(110, media.posX);
        assertEquals(7, include.firstChild.posX);
        assertSame(scene, include.parentNode);
        assertSame(include, include.firstChild.parentNode);
        assertEquals(32, text.font.size);
        // a font that fails to load leaves the node without one and the parse goes on
        assertNull(text.nextSibling.font);
        // The text node whose font failed is still placed, at its left of 5 plus the layout's 10.
        assertEquals(15, text.nextSibling.posX);
        Texture first = media.media.currentFrame();
        // 0.15 s at 10 fps moves the media past its first frame.
        scene.stepMedia(0.15f);
        assertNotEquals(first, media.media.currentFrame());
        gpu.calls.clear();
        scene.draw(Color.WHITE);
        engine.sceneRenderer.render();
        // 138,148 is the layout's 10,20 plus half of the 256-unit image, the point the 90-degree
        // rotation turns about.
        int image0 = gpu.calls.indexOf("glTranslatef 138.0 148.0 0.0");
        // Ahead of that translation come the additive blend function (GL_ONE, GL_ONE) and the
        // colour: white at 50% alpha is 127.5, cut to 127, in every channel.
        assertEquals("glBlendFunc 1 1", gpu.calls.get(image0 - 3));
        assertEquals("glColor4f " + 127 / 255f + " " + 127 / 255f + " " + 127 / 255f + " " + 127 / 255f, gpu.calls.get(image0 - 2));
        assertEquals("glRotatef 90.0 0.0 0.0 1.0", gpu.calls.get(image0 + 1));
        // GL_ONE, GL_ONE_MINUS_SRC_ALPHA comes after the image, so alpha blending is restored for
        // the later nodes.
        assertTrue(gpu.calls.indexOf("glBlendFunc 1 771") > image0);
        int media0 = gpu.calls.indexOf("glTranslatef 213.0 123.0 0.0");
        // The width attribute shows up as a horizontal scale of one half on the media's frame.
        assertEquals("glScalef 0.5 1.0 1.0", gpu.calls.get(media0 + 1));
        // 58,51 is the included bubble's own left of 7 plus half its 102 units, drawn after the
        // media.
        assertTrue(gpu.calls.indexOf("glTranslatef 58.0 51.0 0.0") > media0);
        int text0 = gpu.calls.indexOf("glTranslatef 310.0 20.0 0.0");
        // A font size of 32 over the 64-unit line height gives the 0.5 scale; 310,20 is the text's
        // left of 300 plus the layout's 10,20.
        assertEquals("glScalef 0.5 0.5 1.0", gpu.calls.get(text0 + 1));
    }

    @Test
    public void rendererDrawsTheQueueInOrderWithColoursAndBlending() {
        start();
        Texture exit = engine.textureCache.loadTexture("gfx/AdExit");
        Renderer renderer = engine.sceneRenderer;
        gpu.calls.clear();
        // The Begin entry is a sprite too: render gives it a colour call at index 0 and its blend
        // function at index 1, then the red draw's colour comes at 2.
        renderer.begin(BlendMode.Additive);
        renderer.draw(exit, new Vector2(1, 2), new Color(255, 0, 0, 255));
        // π radians reach glRotatef as 180 degrees; the origin is translated away after the
        // rotation, and the flip flags end up as the last scale.
        renderer.draw(exit, new Vector2(3, 4), Color.WHITE, (float) Math.PI, new Vector2(5, 6), 2f, 6);
        renderer.end();
        renderer.render();
        assertEquals("glBlendFunc 1 1", gpu.calls.get(1));
        assertEquals("glColor4f 1.0 0.0 0.0 1.0", gpu.calls.get(2));
        assertEquals("glTranslatef 1.0 2.0 0.0", gpu.calls.get(4));
        int second = gpu.calls.indexOf("glTranslatef 3.0 4.0 0.0");
        assertEquals("glScalef 2.0 2.0 1.0", gpu.calls.get(second + 1));
        assertEquals("glRotatef 180.0 0.0 0.0 1.0", gpu.calls.get(second + 2));
        assertEquals("glTranslatef -5.0 -6.0 0.0", gpu.calls.get(second + 3));
        assertEquals("glScalef -1.0 -1.0 1.0", gpu.calls.get(second + 4));
        // end() queues a switch back to alpha blending, so the frame's last call is GL_ONE,
        // GL_ONE_MINUS_SRC_ALPHA.
        assertEquals("glBlendFunc 1 771", gpu.calls.get(gpu.calls.size() - 1));
        gpu.calls.clear();
        // render() set the queue count back to zero, so rendering again issues nothing.
        renderer.render();
        assertTrue(gpu.calls.isEmpty());
        // each newline moves a line down; a character past the font's table is stepped over
        Font font = Font.load(engine, "Metrics");
        renderer.drawString(font, "1\n\n2\u0100", Vector2.ZERO, Color.WHITE);
        renderer.render();
        // The font's size defaults to its 64-unit cell, so the scale is 1: '2' sits on the third
        // line, 2 × 64 = 128 down, moved left by half the space around its centred glyph.
        assertTrue(gpu.calls.contains("glTranslatef " + -(64 - font.charWidths['2']) / 2f + " 128.0 0.0"));
        assertEquals(count(gpu, "glPushMatrix"), count(gpu, "glPopMatrix"));
    }

    @Test
    public void soundsLoadWithTheirFallbacksAndPlayUnlessMuted() {
        start();
        // With no extension the sound is still found; a name given with its extension loads as
        // written, and a missing sound gives id 0.
        Sound tap = new Sound(engine, "snd/tap");
        assertNotEquals(0, tap.soundId);
        assertNotEquals(0, new Sound(engine, "snd/hit.wav").soundId);
        assertEquals(0, new Sound(engine, "snd/none").soundId);
        tap.play();
        // While muted, play answers -1 and never reaches the pool, so only the first play is
        // recorded.
        engine.soundMuted = true;
        assertEquals(-1, tap.play());
        assertEquals(1, SoundPoolRecorder.plays(engine, tap));
    }

    @Test
    public void xmlFilesOpenParseAndClose() throws Exception {
        start();
        try (FileOutputStream out = engine.openFileOutput("state", 0)) {
            // Written to the app's private files, where openXml finds it by name; the value TRUE
            // reads as true.
            out.write("<s isRate=\"TRUE\" n=\"4\"/>".getBytes("UTF-8"));
        }
        XmlReader reader = XmlUtils.openXml("state");
        assertTrue(XmlUtils.getBooleanAttribute(XmlUtils.getRootElement(reader), "isRate"));
        assertEquals(4, XmlUtils.getIntAttribute(XmlUtils.getRootElement(reader), "n"));
        XmlUtils.closeXml(reader);
        // Closing nulls both stream fields, and a name with no file opens to null.
        assertNull(reader.primaryStream);
        assertNull(reader.secondaryStream);
        assertNull(XmlUtils.openXml("missing"));
    }

    @Test
    public void expansionFileServesTexturesFramesAndSounds() throws Exception {
        TestGame.license = true;
        // With useLicense on and no expansion file yet, setup leaves the texture cache unset.
        assertNull(Robolectric.buildActivity(TestGame.class).setup().get().textureCache);
        // The expansion file goes under Android/obb/<package> as main.1.<package>.obb, and each
        // entry gets the named asset's bytes.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.prilanor.flupphd/main.1.com.prilanor.flupphd.obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            String[][] entries = { { "gfx/x.png", "gfx/AdExit.png" }, { "anim/1.png", "gfx/bubble.png" }, { "snd/s.wav", "snd/tap.wav" } };
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(asset(entry[1]));
            }
        }
        // Started again now that the zip exists, so loading reads from it.
        start();
        assertEquals(256, engine.textureCache.loadTexture("gfx/x").scaledWidth);
        Animation2 animation = new Animation2(engine);
        // The anim folder holds one frame, the 102-unit bubble.
        animation.loadFrames("anim", 10);
        assertEquals(1, animation.frames.length);
        assertEquals(102, animation.frames[0].scaledWidth);
        // snd/s finds snd/s.wav inside the zip.
        assertNotEquals(0, new Sound(engine, "snd/s").soundId);
        // With the expansion file in use, a texture found only in the assets is not found.
        assertNull(engine.textureCache.loadTexture("gfx/AdExit"));
    }

    @Test
    public void externalFolderServesTexturesFramesAndSounds() throws Exception {
        start();
        // running on, with message as a folder prefix, makes names resolve under ext/ on external
        // storage.
        GameActivity.running = true;
        GameActivity.message = "ext/";
        external("ext/gfx/AdExit.png", "gfx/AdExit.png");
        external("ext/gfx/player/1.png", "gfx/player/1.png");
        external("ext/gfx/player/2.png", "gfx/player/2.png");
        // The sound is asked for as snd/x and found under the .ogg name; the check compares the
        // path the pool played.
        File ogg = external("ext/snd/x.ogg", "snd/tap.wav");
        Texture exit = engine.textureCache.loadTexture("gfx/AdExit.png");
        assertEquals(256, exit.scaledWidth);
        assertTrue(exit.fromExternalStorage);
        Animation2 animation = new Animation2(engine);
        animation.loadFrames("gfx/player", 10);
        // Two frame files were copied here, so there are two frames, where the assets hold three.
        assertEquals(2, animation.frames.length);
        new Sound(engine, "snd/x").play();
        assertTrue(shadowOf(engine.soundPool).wasPathPlayed(ogg.getAbsolutePath()));
    }
}

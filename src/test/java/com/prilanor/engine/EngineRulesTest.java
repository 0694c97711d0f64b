/*
 * Checks the edge rules the engine rests on, one test per rule: texture sizes and padding,
 * animation fallbacks and stopping, scene attribute arithmetic, XML attribute defaults, queue
 * trimming, text measuring and random ranges. JUnit builds a new instance for each test, so the
 * field initialisers and the instance block give every test its own activity. That activity has a
 * GL context but no surface size.
 */
package com.prilanor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.prilanor.engine.EngineFeaturesTest.TestGame;
import com.prilanor.flupphd.GlStandIn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/**
 * The rules and error paths that the engine's features rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {
    GlStandIn gpu = new GlStandIn();
    TestGame engine = Robolectric.buildActivity(TestGame.class).setup().get();

    {
        // Attaches the context at construction, ahead of any test body, so textures can be
        // generated straight away.
        engine.onSurfaceCreated(gpu.gl, null);
    }

    @After
    public void reset() {
        // Set by the scene test; cleared so that no later test reads files from external storage.
        GameActivity.running = false;
    }

    @Test
    public void texturesKeepTheirLogicalSizeAndPadToPowersOfTwo() {
        Texture bubble = engine.textureCache.loadTexture("gfx/bubble");
        // The logical width stays 102 while quadWidth holds the padded size; with npotTextures on,
        // no padding is needed and the two match.
        assertEquals(102, bubble.scaledWidth);
        assertEquals(129, bubble.quadWidth);
        engine.npotTextures = true;
        assertEquals(102, engine.textureCache.loadTexture("gfx/bubble").quadWidth);
        engine.npotTextures = false;
        // clearRed changes the padded width: AdExit stays 256 either way, while bubble's quad
        // grows to 172 at 0.75.
        engine.clearRed = 0.5f;
        Texture exit = engine.textureCache.loadTexture("gfx/AdExit");
        assertEquals(256, exit.scaledWidth);
        assertEquals(256, exit.quadWidth);
        engine.clearRed = 0.75f;
        bubble = engine.textureCache.loadTexture("gfx/bubble");
        assertEquals(102, bubble.scaledWidth);
        assertEquals(172, bubble.quadWidth);
    }

    @Test
    public void animationsFallBackToTheFolderAndStopOnTheLastFrame() throws Exception {
        Animation2 listed = new Animation2(engine);
        // snd holds no numbered frames, so every file listed in the folder becomes a frame.
        listed.loadFrames("snd", 10);
        assertEquals(engine.getAssets().list("snd").length, listed.frames.length);
        Animation2 player = new Animation2(engine);
        player.loadFrames("gfx/player", 10);
        // With a limit of one loop, 0.3 s covers all three 0.1 s frames and finishes the
        // animation; later updates stay on the last frame.
        player.loopLimit = 1;
        player.update(0.3f);
        assertTrue(player.finished);
        assertSame(player.frames[2], player.currentFrame());
        player.update(0.3f);
        assertSame(player.frames[2], player.currentFrame());
    }

    @Test
    public void sceneAttributesPlaceHideAndSizeTheNodes() throws Exception {
        GameActivity.running = true;
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "a.xml"))) {
            // speed is read after xspeed and sets both axes to 0.5; a page is 2048 units times the
            // speed, so pagex 1 at 0.5 adds 1024 and pagey 1 at yspeed 3 adds 6144.
            out.write(("<n xspeed=\"2\" speed=\"0.5\" pagex=\"1\" left=\"3\" top=\"4\" visible=\"0\" height=\"9\">"
                    + "<t font=\"Metrics\" text=\"ab\" width=\"99\"/><u yspeed=\"3\" pagey=\"1\"/></n>").getBytes("UTF-8"));
        }
        SceneNode root = new SceneNode(engine);
        root.load("a.xml", 10, 20, 1f, 1f);
        assertEquals(0.5f, root.speedX, 0f);
        assertEquals(0.5f, root.speedY, 0f);
        // That is the 1024 page offset, left 3 and the load offset 10; posY is the load offset 20
        // plus top 4.
        assertEquals(1024 + 3 + 10, root.posX);
        assertEquals(24, root.posY);
        assertFalse(root.visible);
        assertTrue(root.hasHeight);
        assertFalse(root.hasWidth);
        SceneNode text = root.firstChild;
        // Children start from the parent's place, and a text node's width comes from measuring its
        // text, so the width attribute 99 has no effect.
        assertEquals(root.posX, text.posX);
        assertEquals((int) text.font.measureString("ab").posX, text.width);
        assertEquals(3f, text.nextSibling.speedY, 0f);
        assertEquals(24 + 3 * 2048, text.nextSibling.posY);
        assertSame(root, text.nextSibling.parentNode);
        gpu.calls.clear();
        root.draw(Color.WHITE);
        engine.sceneRenderer.render();
        // visible 0 hides the root and every child with it, so nothing reaches GL.
        assertTrue(gpu.calls.isEmpty());
    }

    @Test
    public void xmlAttributeReadersAnswerTheirDefaults() throws Exception {
        Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream("<e i=\"x\" f=\"\" b=\"yes\" s=\"v\"/>".getBytes("UTF-8"))).getDocumentElement();
        // Unparsable, empty, absent or null input gives 0, false, "" or null, and yes does not
        // read as true.
        assertEquals(0, XmlUtils.getIntAttribute(e, "i"));
        assertEquals(0, XmlUtils.getIntAttribute(null, "i"));
        assertEquals(0f, XmlUtils.parseFloatAttribute(e.getAttributes(), "f"), 0f);
        assertFalse(XmlUtils.getBooleanAttribute(e, "b"));
        assertEquals("", XmlUtils.getStringAttribute(e.getAttributes(), "missing"));
        assertEquals("v", XmlUtils.getNodeAttribute(e, "s"));
        assertNull(XmlUtils.getNodeAttribute(null, "s"));
    }

    @Test
    public void rendererFlushDropsWhatIsQueuedPastN() {
        Renderer renderer = engine.sceneRenderer;
        Texture exit = engine.textureCache.loadTexture("gfx/AdExit");
        renderer.draw(exit, new Vector2(1, 1), Color.WHITE);
        renderer.draw(exit, new Vector2(2, 2), Color.WHITE);
        // Keeps only the first of the two queued draws.
        renderer.flush(1);
        gpu.calls.clear();
        renderer.render();
        assertTrue(gpu.calls.contains("glTranslatef 1.0 1.0 0.0"));
        assertFalse(gpu.calls.contains("glTranslatef 2.0 2.0 0.0"));
    }

    @Test
    public void fontMeasuresTheWidestLineAndAllLinesAtItsSize() {
        Font font = Font.load(engine, "Metrics");
        font.size = 32;
        // At size 32 the scale is 32/64 = 0.5: the widest line, abc, gives half its width, and two
        // 64-unit lines give 64.
        int abc = font.charWidths['a'] + font.charWidths['b'] + font.charWidths['c'];
        assertEquals(abc / 2f, font.measureString("ab\nabc").posX, 0f);
        assertEquals(64f, font.measureString("ab\nabc").posY, 0f);
        assertNull(Font.load(engine, "Missing"));
    }

    @Test
    public void randomInRangeKeepsItsBounds() {
        // Equal bounds give that bound and reversed bounds give 0; otherwise the result runs from
        // 3 up to but not including 5.
        assertEquals(5, engine.randomInRange(5, 5));
        assertEquals(0, engine.randomInRange(5, 3));
        int r = engine.randomInRange(3, 5);
        assertTrue(r >= 3 && r < 5);
    }
}

package com.prilanor.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A TrueType font from the assets, rendered into one 16x16 page of glyph cells, characters 0 to
 * 255, each glyph centred in its cell as Sprite lays text out.
 */
public final class Font {
    /**
     * Pixel size of one glyph cell; the page is 16 cells a side, 1024 pixels at 64.
     */
    static final int CELL = 64;

    /**
     * A glyph with buffers of its own; Sprite reads these only when sharedVertices is null.
     */
    static final class Glyph {
        FloatBuffer vertices;
        FloatBuffer texCoords;
        ShortBuffer indices;
    }

    String name;
    Texture page;
    int[] charWidths = new int[256];
    int baseWidth = CELL;
    int lineHeight = CELL;
    FloatBuffer[] glyphTexCoords = new FloatBuffer[256];
    FloatBuffer sharedVertices;
    Glyph[] glyphs;
    /**
     * The height that text is drawn at, in virtual units.
     */
    public int size = CELL;

    private static FloatBuffer buffer(float[] values) {
        ByteBuffer bb = ByteBuffer.allocateDirect(values.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(values);
        fb.position(0);
        return fb;
    }

    /**
     * Loads the asset name + ".ttf" and uploads its glyph page; returns null when it fails. The
     * font is kept by the engine's ResourceCache, which uploads the page again on a new context.
     */
    public static Font load(GameActivity engine, String name) {
        Font font = new Font();
        font.name = name;
        if (!font.upload(engine)) {
            return null;
        }
        // Registered only after a successful upload, so a failed font is never uploaded again on a
        // new context.
        engine.textureCache.fonts.add(font);
        return font;
    }

    /**
     * Renders the glyph page from the asset name + ".ttf" and uploads it on the engine's current
     * GL context; false when it fails.
     */
    final boolean upload(GameActivity engine) {
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(Typeface.createFromAsset(engine.getAssets(), name + ".ttf"));
            // Text is 80% of the cell: 51.2 pixels at a cell of 64.
            paint.setTextSize(CELL * 0.8f);
            paint.setColor(android.graphics.Color.WHITE);
            Bitmap bitmap = Bitmap.createBitmap(CELL * 16, CELL * 16, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A descender ends at 51.2 + descent / 2, inside the 64-pixel cell while descent stays
            // under 25.6.
            float baseline = CELL * 0.8f - paint.descent() / 2;
            for (int i = 0; i < 256; i++) {
                String c = String.valueOf((char) i);
                // Control characters get no width, so Sprite steps over them.
                charWidths[i] = i < 32 ? 0 : (int) Math.ceil(paint.measureText(c));
                // Character i sits at column i mod 16, row i / 16: 65 is column 1, row 4.
                int col = i & 0xF;
                int row = i >> 4;
                // Centred by half the spare width; a glyph wider than 64 spills into its
                // neighbours.
                canvas.drawText(c, col * CELL + (CELL - charWidths[i]) / 2f, row * CELL + baseline, paint);
                float u0 = col / 16f, v0 = row / 16f, u1 = (col + 1) / 16f, v1 = (row + 1) / 16f;
                glyphTexCoords[i] = buffer(new float[] { u0, v0, u1, v0, u1, v1, u0, v1 });
            }
            // Four x,y,z corners of a 64-pixel quad, shared by every glyph.
            sharedVertices = buffer(new float[] { 0, 0, 1, CELL, 0, 1, CELL, CELL, 1, 0, CELL, 1 });
            page = new Texture(engine);
            int[] ids = new int[1];
            // A fresh name on every upload, so a new context gets a name of its own.
            engine.gl10.glGenTextures(1, ids, 0);
            page.textureId = ids[0];
            engine.bindTexture(ids[0]);
            engine.gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            engine.gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The width of the widest line and the height of all lines, at the font's size.
     */
    public final Vector2 measureString(String text) {
        // Glyph cells are lineHeight tall: size 32 over 64 gives a scale of 0.5.
        float scale = (float) size / lineHeight;
        int widest = 0;
        // Limit -1 keeps trailing empty lines, so "a\n" counts as two lines.
        String[] lines = text.split("\n", -1);
        for (String line : lines) {
            int width = 0;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                // Characters past 255 have no entry and add no width.
                if (c < charWidths.length) {
                    width += charWidths[c];
                }
            }
            widest = Math.max(widest, width);
        }
        // Every line counts toward the height: "ab\nabc" at size 32 is 2 * 64 * 0.5 = 64.
        return new Vector2(widest * scale, lines.length * lineHeight * scale);
    }
}

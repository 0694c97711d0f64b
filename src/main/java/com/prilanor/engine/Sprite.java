/*
 * Draws one textured quad or one string of bitmap-font glyphs through OpenGL ES 1.x; in Begin mode
 * it only sets the blend function for what follows. Position, scale, rotation, pivot and flip are
 * applied inside a pushed matrix that is popped after the draw. The static lastTexture and lastUv
 * remember the vertex and texture-coordinate pointers that any sprite last set, so quads that
 * share a texture or UV set skip rebinding; text drawing clears them because it points GL at other
 * buffers.
 */
package com.prilanor.engine;

import javax.microedition.khronos.opengles.GL10;

public final class Sprite {
    public Texture texture;
    public DrawMode mode;
    public Quad uvs;
    public BlendMode blendMode;
    public float x;
    public float y;
    public float scaleX;
    public float scaleY;
    public float pivotX;
    public float pivotY;
    public float rotation;
    public Color color;
    /**
     * Compared by reference with uvs when flipping: while uvs is this object, the mirrored quad is
     * shifted back by the full quad size.
     */
    public Quad defaultUvs;
    public Font font;
    /**
     * 0 draws unmirrored, and so does any value other than 2, 4 or 6.
     */
    int flip;
    /**
     * Read only in Font mode, where it must be set.
     */
    String text;
    GameActivity view;
    /**
     * Shared by every Sprite, so any code that changes the GL vertex or texture-coordinate pointer
     * must clear these for the next quad to set them again.
     */
    static Texture lastTexture;
    static Quad lastUv;

    public Sprite(GameActivity view) {
        this.flip = 0;
        this.view = view;
        this.color = new Color(0, 0, 0, 0);
        this.defaultUvs = new Quad();
        this.defaultUvs.initialize();
    }

    public final void draw() {
        GL10 gl = view.gl10;
        if (mode == DrawMode.Begin) {
            // Additive adds source to destination; every other mode uses ONE with
            // ONE_MINUS_SRC_ALPHA, which expects colours already multiplied by alpha.
            if (blendMode == BlendMode.Additive) {
                view.gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
            } else {
                view.gl10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            }
        } else {
            gl.glPushMatrix();
            // The transforms apply in the order written, so the quad is scaled and rotated about
            // its own point (pivotX, pivotY), and that point lands at (x, y).
            gl.glTranslatef(this.x, this.y, 0.000000f);
            if (this.scaleX != 1.000000f || this.scaleY != 1.000000f) {
                gl.glScalef(this.scaleX, this.scaleY, 1.000000f);
            }
            if (this.rotation != 0.000000f) {
                // glRotatef takes degrees and turns about the z axis.
                gl.glRotatef(this.rotation, 0.000000f, 0.000000f, 1.000000f);
            }
            if (this.pivotX != 0.000000f || this.pivotY != 0.000000f) {
                gl.glTranslatef(-this.pivotX, -this.pivotY, 0.000000f);
            }
            // flip: 2 mirrors horizontally, 4 vertically, 6 both
            if (flip == 0x6) {
                // Mirroring flips the quad across its origin, so the translate that follows moves
                // it back over the area it covered unflipped.
                gl.glScalef(-1.000000f, -1.000000f, 1.000000f);
                if (uvs == defaultUvs) {
                    gl.glTranslatef(-texture.quadWidth, -texture.quadHeight, 0.000000f);
                } else {
                    // The offset reduces to minus scaledWidth and minus scaledHeight; for example,
                    // quadWidth 256 with scaledWidth 200 shifts the quad by -200.
                    gl.glTranslatef(-texture.quadWidth + (texture.quadWidth - texture.scaledWidth), -texture.quadHeight + (texture.quadHeight - texture.scaledHeight), 0.000000f);
                }
            } else {
                // Values 2 and 4 are tested separately, and 6 is handled above, so no value
                // applies two mirrors in a row.
                if (flip == 2) {
                    gl.glScalef(-1.000000f, 1.000000f, 1.000000f);
                    if (uvs == defaultUvs) {
                        gl.glTranslatef(-texture.quadWidth, 0.000000f, 0.000000f);
                    } else {
                        gl.glTranslatef(-texture.quadWidth + (texture.quadWidth - texture.scaledWidth), 0.000000f, 0.000000f);
                    }
                }
                if (flip == 0x4) {
                    gl.glScalef(1.000000f, -1.000000f, 1.000000f);
                    if (uvs == defaultUvs) {
                        gl.glTranslatef(0.000000f, -texture.quadHeight, 0.000000f);
                    } else {
                        gl.glTranslatef(0.000000f, -texture.quadHeight + (texture.quadHeight - texture.scaledHeight), 0.000000f);
                    }
                }
            }
            if (mode == DrawMode.Font) {
                view.bindTexture(font.page.textureId);
                if (font.sharedVertices != null) {
                    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, font.sharedVertices);
                }
                // The font changes the vertex pointer, so lastTexture is cleared to make the next
                // textured quad set its own again.
                lastTexture = null;
                float cursorY = 0.000000f;
                int length = text.length();
                drawText:
                if (length > 0) {
                    float cursorX;
                    try {
                        // Starts the first glyph centred in a cell of baseWidth: baseWidth 32 with
                        // a 20-pixel glyph gives -6. If that first lookup throws, for example on a
                        // character beyond charWidths, the whole string is skipped.
                        cursorX = -(font.baseWidth - font.charWidths[text.charAt(0)]) / 2.000000f;
                    } catch (Exception ex) {
                        break drawText;
                    }
                    int n = 0;
                    while (n < length) {
                        // width stays 0 when the lookup throws, so that character is neither drawn
                        // nor advanced over.
                        int width = 0;
                        try {
                            width = font.charWidths[text.charAt(n)];
                        } catch (Exception ex2) {
                        }
                        // Each glyph gets its own matrix at the absolute cursor, so the
                        // translations do not add up.
                        gl.glPushMatrix();
                        gl.glTranslatef(cursorX, cursorY, 0.000000f);
                        if (width > 0) {
                            char c = text.charAt(n);
                            if (font.sharedVertices != null) {
                                // glyph cell in a 16x16 grid; spaces and glyphs far above the screen are skipped
                                int i = ((int) c) & 0xFF;
                                // The mask matches codes 32 and 160, and glyphs are skipped once
                                // the sprite's y is at -8 or less.
                                if ((i & 0x7F) != 32 && !(this.y <= -8.000000f)) {
                                    lastUv = null;
                                    // The index works out to i itself, row i >> 4 and column i &
                                    // 15; 'A' (65) is row 4, column 1.
                                    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, font.glyphTexCoords[(i & 0xF) + (i >> 0x4) * 0x10]);
                                    // The index list comes from this sprite's uvs, so uvs must be
                                    // set in Font mode as well.
                                    gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, uvs.indexBuffer);
                                }
                            } else {
                                lastUv = null;
                                // Without shared vertices each glyph has its own vertex,
                                // texture-coordinate and index buffers, looked up by the full char
                                // value.
                                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, font.glyphs[c].vertices);
                                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, font.glyphs[c].texCoords);
                                gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, font.glyphs[c].indices);
                            }
                            // The cursor moves by half this glyph's width, and half the next
                            // glyph's width is added below; widths 20 and 31 give 10 + 15 = 25,
                            // because the halves are whole-number divisions.
                            cursorX += font.charWidths[text.charAt(n)] / 2;
                        }
                        n++;
                        // The last character pops its own matrix and leaves the loop; the pop at
                        // the end of the method still closes the sprite's matrix.
                        if (n == length) {
                            gl.glPopMatrix();
                            break;
                        }
                        if (width > 0) {
                            try {
                                cursorX += font.charWidths[text.charAt(n)] / 2;
                            } catch (Exception ex4) {
                            }
                        }
                        // Each newline resets the cursor from the following character's width and
                        // moves down one lineHeight; a trailing newline resets the cursor to 0.
                        while (n < length && text.charAt(n) == '\n') {
                            if (n < length - 1) {
                                int nextWidth = 0;
                                try {
                                    nextWidth = font.charWidths[text.charAt(n + 1)];
                                } catch (Exception ex3) {
                                }
                                cursorX = -(font.baseWidth - nextWidth) / 2.000000f;
                            } else {
                                cursorX = 0.000000f;
                            }
                            cursorY += font.lineHeight;
                            n++;
                        }
                        gl.glPopMatrix();
                    }
                }
            } else {
                view.bindTexture(texture.textureId);
                // A texture with no vertex buffer draws nothing, though its matrix is still pushed
                // and popped.
                if (texture.vertexBuffer != null) {
                    // The pointers are set only when the texture or UV set differs from the one
                    // any sprite used last.
                    if (lastTexture != texture) {
                        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, texture.vertexBuffer);
                        lastTexture = texture;
                    }
                    if (lastUv != this.uvs) {
                        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.uvs.vertexBuffer);
                        lastUv = this.uvs;
                    }
                    gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, this.uvs.indexBuffer);
                }
            }
            // Pairs with the push made at the start of the transform.
            gl.glPopMatrix();
        }
    }
}

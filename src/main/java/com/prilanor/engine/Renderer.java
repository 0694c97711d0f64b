package com.prilanor.engine;

import java.util.Vector;

/**
 * Batches a frame's draws as Sprites and draws them in the order they were queued when render()
 * is called at the frame's end. Sprites are reused from frame to frame.
 */
public final class Renderer {
    GameActivity engine;
    Vector<Sprite> sprites = new Vector<Sprite>();
    int count = 0;

    public Renderer(GameActivity engine) {
        this.engine = engine;
    }

    /**
     * The pool grows by one only when every sprite is taken; uvs go back to the defaults so a
     * value from the sprite's last use isn't carried over.
     */
    private Sprite next(DrawMode mode, Color color) {
        if (count == sprites.size()) {
            sprites.add(new Sprite(engine));
        }
        Sprite sprite = sprites.get(count++);
        sprite.mode = mode;
        sprite.color.set(color);
        sprite.uvs = sprite.defaultUvs;
        return sprite;
    }

    public final void begin() {
        begin(BlendMode.AlphaBlend);
    }

    /**
     * Queues a switch of the blend function for the draws that follow.
     */
    public final void begin(BlendMode blendMode) {
        // A blend switch takes a queue slot like a draw, so it counts toward flush(n).
        next(DrawMode.Begin, Color.WHITE).blendMode = blendMode;
    }

    /**
     * Switches back to alpha blending.
     */
    public final void end() {
        // Queues another switch rather than undoing one, so begin/end pairs don't nest.
        begin(BlendMode.AlphaBlend);
    }

    public final void draw(Texture texture, Vector2 position, Color color) {
        draw(texture, position, color, 0f, Vector2.ZERO, 1f, DrawFlags.DEFAULT);
    }

    /**
     * The texture is scaled and rotated (in radians) about origin, which lands on position.
     */
    public final void draw(Texture texture, Vector2 position, Color color, float rotation, Vector2 origin, float scale, int flags) {
        Sprite sprite = next(DrawMode.Draw, color);
        sprite.texture = texture;
        sprite.x = position.posX;
        sprite.y = position.posY;
        sprite.scaleX = scale;
        sprite.scaleY = scale;
        // Sprite rotates with glRotatef, which takes degrees.
        sprite.rotation = (float) Math.toDegrees(rotation);
        sprite.pivotX = origin.posX;
        sprite.pivotY = origin.posY;
        sprite.flip = flags;
    }

    /**
     * Like the position form, with the texture scaled to the rectangle's size.
     */
    public final void draw(Texture texture, Rectangle rectangle, Color color, float rotation, Vector2 origin, int flags) {
        draw(texture, Vector2.ZERO, color, rotation, origin, 1f, flags);
        // The newest sprite is the one just queued; its placement is overwritten.
        Sprite sprite = sprites.get(count - 1);
        sprite.x = rectangle.left;
        sprite.y = rectangle.top;
        // The float cast keeps the ratio fractional: 128 over a 256-wide texture gives 0.5.
        sprite.scaleX = (float) rectangle.width / texture.scaledWidth;
        sprite.scaleY = (float) rectangle.height / texture.scaledHeight;
    }

    /**
     * The text is drawn at the font's size, its top left at position.
     */
    public final void drawString(Font font, String text, Vector2 position, Color color) {
        Sprite sprite = next(DrawMode.Font, color);
        sprite.font = font;
        sprite.text = text;
        sprite.x = position.posX;
        sprite.y = position.posY;
        sprite.scaleX = sprite.scaleY = (float) font.size / font.lineHeight;
        // A reused sprite keeps its last transform, so text resets rotation, pivot and flip.
        sprite.rotation = 0f;
        sprite.pivotX = 0f;
        sprite.pivotY = 0f;
        sprite.flip = DrawFlags.DEFAULT;
    }

    /**
     * Draws the queue in order with each sprite's colour, then empties it.
     */
    public final void render() {
        for (int i = 0; i < count; i++) {
            Sprite sprite = sprites.get(i);
            Color c = sprite.color;
            // Channels are 0..255 and GL takes 0..1: 127 becomes about 0.498.
            engine.gl10.glColor4f(c.red / 255f, c.green / 255f, c.blue / 255f, c.alpha / 255f);
            sprite.draw();
        }
        // Only the count resets; the sprites stay pooled for the next frame.
        count = 0;
    }

    /**
     * Drops what is queued past the first n draws.
     */
    public final void flush(int n) {
        // A larger n leaves the queue as it is; flush never lengthens it.
        if (count > n) {
            count = n;
        }
    }
}

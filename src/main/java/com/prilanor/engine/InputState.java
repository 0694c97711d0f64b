/*
 * A mutable holder of ten key-down flags, four floats named padding, and the dirty and locked
 * flags, all starting false or zero.
 */
package com.prilanor.engine;

public final class InputState {
    public boolean[] keysDown;
    public float[] padding;
    public boolean dirty;
    public boolean locked;

    public InputState() {
        this.keysDown = new boolean[10];
        this.padding = new float[]{0f, 0f, 0f, 0f};
        this.dirty = false;
        this.locked = false;
    }
}

package com.prilanor.engine;

/**
 * Where the panel sits in the root layout; the bottom positions slide it downward, the others
 * upward.
 */
public enum AdPosition {
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    /**
     * The bottom row starts here; these three slide the panel downward.
     */
    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT
}

package com.prilanor.engine;

/**
 * The order a batch is drawn in; draws are kept in the order they were queued.
 */
public enum SortMode {
    /**
     * Renderer never reads this value; it draws in queue order.
     */
    BackToFront
}

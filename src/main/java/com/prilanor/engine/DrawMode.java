/*
 * Lists the four modes a Sprite checks to choose how it draws.
 */
package com.prilanor.engine;

enum DrawMode {
    None,
    Begin,
    Draw,
    Font
}

package com.prilanor.flupphd;

/**
 * The screen that MainActivity updates and draws.
 */
public enum GameMode {
    GMODE_START,
    GMODE_GAME,
    GMODE_MENU,
    /**
     * A new start begins here; loading the game moves it to GMODE_GAME.
     */
    GMODE_SPLASHSCREEN
}

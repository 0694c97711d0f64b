package com.prilanor.engine;

/**
 * Helper class that generates a framestate from the app params (game)
 */
public final class StateBuilder {
	/**
	 * game:  the main app object.
	 */
	static GameActivity game;
	/**
	 * capture:  generates a framestate from the vector position and boolean variable values in game.
	 * @return: the built frame state
	 */
	public static FrameState capture()
	{
		// A new FrameState is made on every call, so snapshots never share vectors.
		FrameState state=new FrameState();
		// game must be set before capture is called, or this line throws.
		state.pressed[0]=game.touchDown[0];
		state.pressed[1]=game.touchDown[1];
		
		state.count=game.getDirection();
		
		state.current[0].posX=game.getTouchX(0);
		state.current[0].posY=game.getTouchY(0);
		state.current[1].posX=game.getTouchX(1);
		state.current[1].posY=game.getTouchY(1);
		
		state.previous[0].posX=game.deltaTouchX[0];
		state.previous[0].posY=game.deltaTouchY[0];
		state.previous[1].posX=game.deltaTouchX[1];
		state.previous[1].posY=game.deltaTouchY[1];
		
		// Touch times go into origin, while deltas go into previous.
		state.origin[0]=game.touchTime[0];
		state.origin[1]=game.touchTime[1];
		
		return(state);
	}
}

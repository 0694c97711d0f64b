package com.prilanor.engine;

/**
 * Snapshot of the touch input state for two pointers.
 */
public final class FrameState 
{
	/**
	 * pressed:  per pointer, true while that pointer touches the screen
	 */
	public boolean[] pressed;
	/**
	 * count:  value taken from the game's direction query
	 */
	public int count;
	/**
	 * origin: per pointer touch time values.
	 */
	float[] origin;
	/**
	 * current: the current touch positions.
	 */
	Vector2[] current;
	/**
	 * previous: the touch deltas per pointer.
	 */
	Vector2[] previous;
	/**
	 * Constructor: Initializes an empty frame state object
	 */
	public FrameState()
	{
		// Both arrays hold exactly two pointers; index 0 is the primary pointer.
		pressed=new boolean[2];
		origin=new float[]{0,0};
		count=0;
		
		current=new Vector2[2];
		current[0]=new Vector2();
		current[1]=new Vector2();
		previous=new Vector2[2];
		previous[0]=new Vector2();
		previous[1]=new Vector2();
	}
	/**
	 * isAnyPressed:  helper method determines if there are any screen touches
	 * @return: true if there are any (1 at least) touches on the screen
	 */
	public final boolean isAnyPressed()
	{
		// True if either of the two tracked pointers is down.
		return(pressed[0]||pressed[1]);
	}
	/**
	 * getCurrent: the position of the first pointer
	 * @return: the position of the first pointer
	 */
	public final Vector2 getCurrent()
	{
		// Returns the stored object itself, so callers that change it change this state.
		return(current[0]);
	}
}

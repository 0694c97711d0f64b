package com.prilanor.engine;

/**
 * Helper class that represents a 2 dimensional vector object with x and y orientation.
 */
public final class Vector2 
{
	/**
	 * ZERO is public and mutable, so writing to it changes it for every user.
	 */
	public static Vector2 ZERO=new Vector2();
	/**
	 * posX: The x vector component
	 * posY: The y vector component
	 */
	public float posX, posY;
	/**
	 * Vector2:  The default constructor  initializes the vector components to 0,0
	 */
	public Vector2()
	{
		posX=0.0f;
		posY=0.0f;
	}
	/**
	 * The overloaded constructor  initializes the vector components to x,y
	 */
	public Vector2(float x, float y)
	{
		posX=x;
		posY=y;
	}
}

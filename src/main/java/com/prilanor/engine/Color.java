/*
 * Mutable RGBA colour whose four channels are plain int fields, with WHITE and BLACK as opaque
 * values. SceneNode rebuilds one of these on each draw: set copies WHITE into it, and min then
 * caps it against a tint.
 */
package com.prilanor.engine;

public final class Color
{
  public static final Color WHITE = new Color(255, 255, 255, 255);
  public static final Color BLACK = new Color(0, 0, 0, 255);
  public int alpha;
  public int red;
  public int green;
  public int blue;
  
  /**
   * Makes transparent black, with all four channels zero.
   */
  public Color()
  {
    this(0, 0, 0, 0);
  }
  
  public Color(int r, int g, int b, int a)
  {
    alpha = a;
    red = r;
    green = g;
    blue = b;
  }
  
  public Color(Color colour)
  {
    alpha = colour.alpha;
    red = colour.red;
    green = colour.green;
    blue = colour.blue;
  }
  
  public final void set(Color colour)
  {
    alpha = colour.alpha;
    red = colour.red;
    green = colour.green;
    blue = colour.blue;
  }
  
  /**
   * Lowers each channel to the other colour's value where that one is smaller. For example,
   * (r255,g255,b255,a128) min (r200,g100,b255,a255) gives (200,100,255,128).
   */
  public final void min(Color colour)
  {
    if (alpha > colour.alpha) {
      alpha = colour.alpha;
    }
    if (red > colour.red) {
      red = colour.red;
    }
    if (green > colour.green) {
      green = colour.green;
    }
    if (blue > colour.blue) {
      blue = colour.blue;
    }
  }
}

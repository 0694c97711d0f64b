/*
 * One fixed texture position in the cache, with a flag that getTexture sets.
 */
package com.prilanor.engine;

final class Slot
{
  final ResourceCache owner;
  boolean inUse;
  Texture texture;
  
  Slot(ResourceCache owner)
  {
    this.owner = owner;
    inUse = false;
    texture = null;
  }
}

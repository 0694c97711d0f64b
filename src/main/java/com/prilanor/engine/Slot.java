package com.prilanor.engine;

/**
 * One cache slot holding a texture and whether it is in use.
 */
final class Slot
{
  final ResourceCache owner;
  boolean inUse;
  Texture texture;
  
  Slot(ResourceCache paramResourceCache)
  {
    owner = paramResourceCache;
    inUse = false;
    texture = null;
  }
}

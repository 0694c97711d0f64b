/*
 * Cache record that holds a texture, its name key and a lookup count.
 */
package com.prilanor.engine;

final class TextureEntry
{
  final ResourceCache owner;
  Texture texture;
  String key;
  int refCount;
  
  TextureEntry(ResourceCache owner)
  {
    this.owner = owner;
    refCount = 0;
  }
}

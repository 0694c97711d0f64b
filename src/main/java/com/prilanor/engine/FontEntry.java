/*
 * Cache record that holds a font, its name key and a reference count.
 */
package com.prilanor.engine;

final class FontEntry
{
  final ResourceCache owner;
  Font font;
  String key;
  int refCount;
  
  FontEntry(ResourceCache owner)
  {
    this.owner = owner;
    refCount = 0;
  }
}

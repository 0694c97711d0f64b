/*
 * Shares textures by name through two structures: a fixed array of 1000 slots that hold Texture
 * objects, and a list of entries that map each name to one texture with a count. getTexture first
 * searches the entries, ignoring case. On a miss it calls loadTexture, which puts the new texture
 * into the first empty slot. recreateContext then walks those slots and the fonts list.
 */
package com.prilanor.engine;

import java.util.Iterator;
import java.util.Vector;

public final class ResourceCache
{
  final int capacity = 1000;
  Vector textureEntries = new Vector();
  Vector fontEntries = new Vector();
  Vector fonts = new Vector();
  Slot[] slots = new Slot[this.capacity];
  GameActivity engine;
  
  ResourceCache(GameActivity engine)
  {
    for (int i = 0; i < capacity; i++) {
      slots[i] = new Slot(this);
    }
    this.engine = engine;
  }
  
  public final Texture loadTexture(String name)
  {
    // Takes the first slot with no texture. If all 1000 are filled, or the load fails, it returns
    // null and leaves the slot empty. A direct call adds no entry, so the same name can take
    // several slots.
    for (int i = 0; i < capacity; i++) {
      if (slots[i].texture == null)
      {
        Texture texture = new Texture(engine);
        if (!texture.loadTexture(name)) {
          texture = null;
        } else {
          // Records whether the file came from external storage, using the same
          // GameActivity.running switch that SceneNode.load and Sound use to pick their source.
          texture.fromExternalStorage = GameActivity.running;
        }
        slots[i].texture = texture;
        if (slots[i].texture == null) {
          return null;
        }
        slots[i].texture.path = name;
        slots[i].texture.cached = true;
        slots[i].texture.slot = i;
        return slots[i].texture;
      }
    }
    return null;
  }
  
  public final Texture getTexture(String name)
  {
    Iterator iterator = textureEntries.iterator();
    
    TextureEntry entry;
    while (iterator.hasNext())
    {
      entry = (TextureEntry)iterator.next();
      if (entry.key.equalsIgnoreCase(name))
      {
        entry.refCount += 1;
        return entry.texture;
      }
    }
    Texture texture = loadTexture(name);
    if (texture != null)
    {
      TextureEntry newEntry = new TextureEntry(this);
      newEntry.texture = texture;
      newEntry.key = name;
      newEntry.refCount = 1;
      textureEntries.add(newEntry);
      slots[texture.slot].inUse = true;
      
      return texture;
    }
    return null;
  }

  /**
   * Loads every texture held in a slot, and every loaded font's glyph page, again on the GL
   * context that replaced the lost one.
   */
  final void recreateContext()
  {
    for (int i = 0; i < capacity; i++) {
      if (slots[i].texture != null) {
        slots[i].texture.reload();
      }
    }
    Iterator iterator = fonts.iterator();
    while (iterator.hasNext()) {
      ((Font)iterator.next()).upload(engine);
    }
  }
}

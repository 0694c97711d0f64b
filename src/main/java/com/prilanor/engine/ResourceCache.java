package com.prilanor.engine;

import java.util.Iterator;
import java.util.Vector;

/**
 * Shares textures and fonts by name, with reference counts, and holds loaded textures in a fixed
 * table of 1000 slots.
 */
public final class ResourceCache
{
  final int capacity = 1000;
  Vector textureEntries = new Vector();
  Vector fontEntries = new Vector();
  Vector fonts = new Vector();
  Slot[] slots = new Slot[this.capacity];
  GameActivity engine;
  
  ResourceCache(GameActivity paramGameActivity)
  {
    for (int i = 0; i < capacity; i++) {
      slots[i] = new Slot(this);
    }
    engine = paramGameActivity;
  }
  
  /**
   * Puts a newly loaded texture into the first empty slot; returns null if the load fails or all
   * slots are full.
   */
  public final Texture loadTexture(String paramString)
  {
    for (int i = 0; i < capacity; i++) {
      if (slots[i].texture == null)
      {
        Texture localTexture = new Texture(engine);
        if (!localTexture.loadTexture(paramString)) {
          localTexture = null;
        } else {
          localTexture.fromExternalStorage = GameActivity.running;
        }
        slots[i].texture = localTexture;
        if (slots[i].texture == null) {
          return null;
        }
        slots[i].texture.path = paramString;
        slots[i].texture.cached = true;
        slots[i].texture.slot = i;
        return slots[i].texture;
      }
    }
    return null;
  }
  
  /**
   * Names match case-insensitively; a hit adds one to the reference count, while a miss loads the
   * texture and registers it with a count of 1.
   */
  public final Texture getTexture(String paramString)
  {
    Iterator localIterator = textureEntries.iterator();
    
    TextureEntry localTextureEntry;
    while (localIterator.hasNext())
    {
      localTextureEntry = (TextureEntry)localIterator.next();
      if (localTextureEntry.key.equalsIgnoreCase(paramString))
      {
        localTextureEntry.refCount += 1;
        return localTextureEntry.texture;
      }
    }
    Texture localTexture = loadTexture(paramString);
    if (localTexture != null)
    {
      TextureEntry localTextureEntry2 = new TextureEntry(this);
      localTextureEntry2.texture = localTexture;
      localTextureEntry2.key = ("" + paramString);
      localTextureEntry2.refCount = 1;
      textureEntries.add(localTextureEntry2);
      slots[localTexture.slot].inUse = true;
      
      return localTexture;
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
    Iterator localIterator = fonts.iterator();
    while (localIterator.hasNext()) {
      ((Font)localIterator.next()).upload(engine);
    }
  }
}

package com.prilanor.engine;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * A sound effect loaded into the engine's sound pool; no sound is loaded when the pool is null.
 */
public final class Sound
{
  int soundId;
  float volume;
  public int streamId;
  GameActivity engine;
  
  public Sound(GameActivity paramGameActivity, String paramString)
  {
    engine = paramGameActivity;
    if (engine.soundPool != null)
    {
      String str = Environment.getExternalStorageDirectory().getAbsolutePath();
      // try the name with ".wav", then as given, then with ".ogg"
      try
      {
        if (GameActivity.running) {
          soundId = loadSound(str + "/" + GameActivity.message + paramString + ".wav");
        } else {
          soundId = loadSound(paramString + ".wav");
        }
      }
      catch (IOException localIOException1)
      {
        try
        {
          if (GameActivity.running) {
            soundId = loadSound(str + "/" + GameActivity.message + paramString);
          } else {
            soundId = loadSound(paramString);
          }
        }
        catch (IOException localIOException2)
        {
          try
          {
            if (GameActivity.running) {
              soundId = loadSound(str + "/" + GameActivity.message + paramString + ".ogg");
            } else {
              soundId = loadSound(paramString + ".ogg");
            }
          }
          catch (IOException localIOException3)
          {
            localIOException3.printStackTrace();
          }
        }
      }
      volume = 1.0F;
      streamId = 0;
    }
  }
  
  /**
   * Returns the sound pool id, or throws IOException when the file is missing from external
   * storage or the asset cannot be opened.
   */
  private int loadSound(String paramString) throws IOException
  {
    int i;
    Object localObject;
    if (!GameActivity.running)
    {
      if (engine.useLicense)
      {
        localObject = engine.billing.openAssetFd(paramString);
      }
      else
      {
        AssetManager localAssetManager = engine.getAssets();
        localObject = localAssetManager.openFd(paramString);
      }
      i = engine.soundPool.load((AssetFileDescriptor)localObject, 1);
      ((AssetFileDescriptor)localObject).close();
    }
    else
    {
      localObject = new File(paramString);
      if (((File)localObject).exists()) {
        i = engine.soundPool.load(paramString, 1);
      } else {
        throw new IOException();
      }
    }
    return i;
  }
  
  /**
   * Returns -1 when sound is muted or there is no pool; otherwise the stream id from the pool at
   * full volume with no looping.
   */
  public final int play()
  {
    int i = -1;
    if ((engine.soundMuted) || (engine.soundPool == null)) {
      return i;
    }
    volume = 1.0F;
    streamId = 0;
    i = engine.soundPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
    return i;
  }
}

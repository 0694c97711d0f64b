/*
 * Loads one sound effect into the engine's SoundPool and plays it. The constructor tries the name
 * with .wav, then as given, then with .ogg, each through loadSound. loadSound reads from external
 * storage when running, and otherwise from engine.billing or the APK assets. play starts the sound
 * once at full volume unless sound is muted.
 */
package com.prilanor.engine;

import android.content.res.AssetFileDescriptor;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class Sound
{
  int soundId;
  float volume;
  public int streamId;
  GameActivity engine;
  
  public Sound(GameActivity engine, String name)
  {
    this.engine = engine;
    // Without a SoundPool nothing is loaded, and soundId, volume and streamId keep their default
    // zero values.
    if (engine.soundPool != null)
    {
      String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
      // try the name with ".wav", then as given, then with ".ogg"
      try
      {
        if (GameActivity.running) {
          soundId = loadSound(storagePath + "/" + GameActivity.message + name + ".wav");
        } else {
          soundId = loadSound(name + ".wav");
        }
      }
      catch (IOException noWav)
      {
        try
        {
          if (GameActivity.running) {
            soundId = loadSound(storagePath + "/" + GameActivity.message + name);
          } else {
            soundId = loadSound(name);
          }
        }
        catch (IOException noPlainName)
        {
          try
          {
            if (GameActivity.running) {
              soundId = loadSound(storagePath + "/" + GameActivity.message + name + ".ogg");
            } else {
              soundId = loadSound(name + ".ogg");
            }
          }
          catch (IOException noOgg)
          {
            // If all three names fail, soundId stays 0 and the error is only printed.
            noOgg.printStackTrace();
          }
        }
      }
      volume = 1.0F;
      streamId = 0;
    }
  }
  
  private int loadSound(String path) throws IOException
  {
    int i;
    if (!GameActivity.running)
    {
      AssetFileDescriptor descriptor;
      if (engine.useLicense)
      {
        descriptor = engine.billing.openAssetFd(path);
      }
      else
      {
        // openFd throws IOException for a missing asset, which moves the constructor on to the
        // next name.
        descriptor = engine.getAssets().openFd(path);
      }
      i = engine.soundPool.load(descriptor, 1);
      descriptor.close();
    }
    else
    {
      // For files, the missing-file IOException is thrown here explicitly, which gives the storage
      // path the same fallback as assets.
      if (new File(path).exists()) {
        i = engine.soundPool.load(path, 1);
      } else {
        throw new IOException();
      }
    }
    return i;
  }
  
  public final int play()
  {
    int i = -1;
    if ((engine.soundMuted) || (engine.soundPool == null)) {
      return i;
    }
    volume = 1.0F;
    streamId = 0;
    // Plays at full left and right volume, priority 1, no loop and normal rate. It returns -1 when
    // muted or without a pool, and SoundPool's stream ID otherwise.
    i = engine.soundPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
    return i;
  }
}

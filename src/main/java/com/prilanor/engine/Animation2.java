package com.prilanor.engine;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a sequence of 2d frames animated for motion frames, frame duration, and frame time.
 * A helper class that loads frames from an assets folder, parses them into objects of Texture, and implements a texture animation.
 */
public final class Animation2 
{
	GameActivity game;
	/**
	 * frames: the frames that make up the animation
	 */
	public Texture[] frames;

	int frameCount;
	
	double frameInterval;
	
	float duration;
	
	float elapsed;
	
    public int loopCount;
	
    int loopLimit;
    
    float[][] keyframes=null;
    float keyTimeLeft;
    
    int keyIndex;
    int keyCount;
    
    boolean ended=true;
    public boolean finished;
    
	public Animation2(GameActivity gr)
	{
		game=gr;
	}
	
	/**
	 * setFrames: sets the frames of the motion, the maximum frame count, and the indivisual frame duration
	 * @param frms: the animation frames sequence
	 * @param mFrames: the maximum number of frames
	 * @param fps: the frames per second that the animation uses to  play
	 */
	private final void setFrames(Texture[] frms,int mFrames,int fps)
	{
		// frms must hold at least mFrames entries or this copy throws.
		frames=new Texture[mFrames];
		for(int i=0; i<frames.length;i++) frames[i]=frms[i];
		frameCount=mFrames;
		// For example, 10 fps gives 0.1 seconds per frame, and 5 frames last 0.5 seconds.
		frameInterval=(float)(1.0/fps);
		duration=(float)(frameInterval*(float)frameCount);
		// -1 means loop forever; setFrames always sets that.
		loopLimit=-1;
		loopCount=0;
	}
	public final void reset()
	{
		if(keyframes==null)
		{
			elapsed=0;
		}
		else
		{
			keyIndex=0;
			// The second column of each keyframe row is its hold time; the first is a frame index.
			keyTimeLeft=keyframes[0][1];
		}
		loopCount=0;
		finished=false;
		ended=false;
	}
	public final void update(float elapsedTime)
	{
		ended=false;
		if(keyframes==null)
		{
			if(loopLimit<0||(loopCount<loopLimit))
			{
				elapsed+=elapsedTime;
				if(elapsed>=duration)
				{
					// With a limit, the last loop stops on the final frame and sets finished;
					// without one, elapsed wraps to zero.
					if(loopLimit>=0)
					{
						loopCount++;
						if(loopCount<loopLimit)
						{
							elapsed=0;
						}
						else
						{
							elapsed=duration;
							finished=true;
							ended=true;
						}
					}
					else
					{
						elapsed=0;
					}
				}
			}
		}
		else
		{
			keyTimeLeft-=elapsedTime;
			if(keyTimeLeft<=0)
			{
				keyIndex++;
				// Reaching the last keyframe row ends the cycle; that row's time is never used as
				// a hold.
				if(keyIndex==keyCount-1)
				{
					// When looping forever, playback wraps to row 0; otherwise it stays on the
					// second-to-last row.
					keyIndex=loopLimit==-1?0:keyIndex-1;
					ended=true;
				}
				keyTimeLeft=keyframes[keyIndex][1];
			}
		}
	}
	/**
	 * loadFrames: loads animation frames into a list of texture objects from a folder
	 * @param frm: the folder holding the animation frames
	 * @param frameInterval: the frames per second of the animation
	 */
	public final void loadFrames(String frm, int frameInterval)
	{
		if(GameActivity.running)
		{
			try
			{
				String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				File f=new File(sdcardPath + "/" + GameActivity.message + frm);
				File[] files=f.listFiles();
				// Files are sorted by name to give frame order, so names such as 10.png sort
				// before 2.png.
				Arrays.sort(files);
				Texture[] textures=new Texture[files.length];
				int itr=0;
				for(File file:files)
				{
					textures[itr]=game.textureCache.getTexture(frm+"/"+file.getName());
					itr++;
				}
				int count=0;
				for(int i = 0; i < textures.length; i++) if(textures[i] != null) count++;
				Texture[] finaltextures = new Texture[count];
				int itr2 = 0;
				// Frames the cache could not load are dropped, so the frame count can be below the
				// file count.
				for(int i = 0; i < textures.length; i++) if(textures[i] != null) finaltextures[itr2++] = textures[i];
	            setFrames(finaltextures, finaltextures.length, frameInterval);
	       }
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			AssetManager assetManager = game.getAssets();
	        try
	        {
	        	InputStream is=null;
				if(game.useLicense) is=game.billing.openStream(frm + "/files.txt");
				else is=assetManager.open(frm + "/files.txt");
	            // The "files" file has the name of every file on each line
	            if(is!=null)
	            {
	            	BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("US-ASCII")));
	            	List<String> list = new LinkedList<String>();
	            	String line = reader.readLine();
	            	while (line != null)
	            	{
	            		// files.txt lists one frame file per line, and any line naming itself is
	            		// skipped.
	            		if(line.compareTo("files.txt") != 0)
	            		{
		            		list.add(line);
	            		}
	            		line = reader.readLine();
	            	}
	            	reader.close();
	            	int size = list.size();
	            	Texture[] textures = new Texture[size];
	            	Iterator<String> it = list.iterator();
	            	int itr = 0;
	            	while (it.hasNext())
	            	{
	            		String f = it.next();
	            		textures[itr] = game.textureCache.getTexture(frm+"/"+f);
	            		itr++;
	            	}
	            	setFrames(textures, size, frameInterval);
	            }
	            else
	            {
	            	Texture[] textures = new Texture[1];
	            	// Without a list, a single frame named 1.png is used.
	            	textures[0] = game.textureCache.getTexture(frm+"/1.png");
	            	setFrames(textures, 1, frameInterval);
	            }
	        }
	        catch (IOException e)
	        {
	        	try
	        	{
	        		if(!game.useLicense)
	        		{
						// If files.txt cannot be opened, the asset folder is listed directly; this
						// fallback is not used when useLicense is set.
						String[] list = assetManager.list(frm);
					    int numFiles = list.length;
					    int itr = 0;
					    for(String file : list)
					    {
					    	if(file.compareTo("files.txt") == 0) numFiles--;
					    }
						Texture[] textures = new Texture[numFiles];
				    	for(String file : list)
				    	{
				    		if(file.compareTo("files.txt") != 0)
				    		{
					    		Texture tex = game.textureCache.getTexture(frm +"/" + file);
					            textures[itr] = tex;
					            itr++;
				    		}
					    }
				    	setFrames(textures, numFiles, frameInterval);
				    	return;
	        		}
	        		Texture[] textures = new Texture[1];
	        		textures[0] = game.textureCache.getTexture(frm+"/1.png");
	        		setFrames(textures, 1, frameInterval);
	        	}
		        catch (IOException ee)
		        {
		        	ee.printStackTrace();
		        }
	        }
	     }
	}

	/**
	 * currentFrame: returns type texture, the current frame in the animation sequence
	 * @return: the current animation sequence frame
	 */
	public final Texture currentFrame()
	{
		Texture tex;
		if(keyframes!=null)
		{
			tex=frames[(int)keyframes[keyIndex][0]];
		}
		else
		{
			// The frame index is clamped to the valid range, so an elapsed time at duration shows
			// the last frame.
			int frameNum = (int)(elapsed / frameInterval);
			if(frameNum<0)
			{
				frameNum=0;
			}
			else
			{
				if(frameNum> (frameCount - 1))
					frameNum = frameCount - 1;
			}
			tex = frames[frameNum];
		}
		return tex;
	}
}

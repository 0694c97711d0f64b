package com.prilanor.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.os.Environment;
import android.util.Log;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents a texture object used for rendering 2D graphics that is bound to OpenGL as a texture.
 */
public final class Texture 
{
	private final String logTag = "PrilaNor Game Engine";

	/**
	 * quadHeight, quadWidth: size of the textured quad, including any power-of-two padding.
	 */
	public int quadHeight, quadWidth;
	/**
	 * The OpenGL texture name generated for this texture
	 */
	int textureId=-9999;
	public int slot;
	/**
	 * vertexBuffer: the OpenGL buffer holding the vertices of the textured quad.
	 */
	FloatBuffer vertexBuffer;
	GameActivity game=null;
    public Bitmap bitmap;
    public int scaledHeight, scaledWidth;
    public int halfHeight, halfWidth;
    String path;
    boolean pendingReload = false;
    boolean released = false;
    boolean cached = false;
    boolean fromExternalStorage = false;
    public Texture(GameActivity v)
    {
    	game=v;
    }
    
	/**
	 * nextPowerOfTwo: the smallest power of two (at least 4) that is not below x
	 */
	private static int nextPowerOfTwo(int x) 
	{
		// Sizes below 4 are raised to 4; for example 3 gives 4, 5 gives 8 and 64 stays 64.
		if(x < 4) return 4;
		if(x == 4) return x;
		int ret = 4;
		while(ret != x)
		{
			// Doubling stops at the first power of two at or above x, so 100 gives 128.
			if(x < ret) break;
			ret *= 2;
		}
		return ret;
	}

	/**
	 * decodeBitmap: decodes a filepath to a option specifed bitmap
	 * @param filePath: the path to the bitmap
	 * @param options: the decoding options to use for decoding
	 * @return: the decoded bitmap
	 */
	private Bitmap decodeBitmap(final String filePath,BitmapFactory.Options options)
	{
		Bitmap bitmap=null;
		// While running is set, files are read from external storage under the message folder
		// instead of from the packaged assets.
		if(GameActivity.running)
		{
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			bitmap = BitmapFactory.decodeFile(sdcardPath + "/" + GameActivity.message + filePath, options);
			// Extensionless names are tried as given first, then with ".png" and then with ".jpg"
			// added.
			if(bitmap == null) bitmap = BitmapFactory.decodeFile(sdcardPath + "/" + GameActivity.message+filePath+".png", options);
			if(bitmap == null) bitmap = BitmapFactory.decodeFile(sdcardPath + "/" + GameActivity.message+filePath+".jpg", options);
		}
		else
		{
			InputStream istr = null;
			if(game.useLicense)
			{
				try
				{
					// Each open failure is swallowed so the next extension can still be tried;
					// istr stays null if all three fail.
					istr=game.billing.openStream(filePath);
				}
				catch(Exception e){}
				if(istr==null)
				{
					try
					{
						istr=game.billing.openStream(filePath+".png");
					}
					catch(Exception e){}
				}
				if(istr==null)
				{
					try
					{
						istr=game.billing.openStream(filePath+".jpg");
					}
					catch(Exception e){}
				}
			}
			else
			{
				try
				{
					istr = game.getAssets().open(filePath);
				}
				catch (Exception e){try {
					// The asset fallback order here is ".jpg" before ".png", the reverse of the
					// other two branches.
					istr = game.getAssets().open(filePath+".jpg");
				} catch (Exception e1) {try {
					istr = game.getAssets().open(filePath+".png");				
				}catch (Exception e2) {}
				}
				}
			}
			if(istr!=null)
			{
				// factor is the inverse of clearRed; for example a clearRed of 0.75 gives about
				// 1.33 and takes the exact-scaling branch.
				float factor=1/game.clearRed;
				if(factor>1&&factor<2)
				{
					bitmap=BitmapFactory.decodeStream(istr, null, options);
					// Bitmaps of 4 pixels or less per side are kept unscaled, so small textures do
					// not shrink to nothing.
					if(bitmap!=null&&bitmap.getWidth()>4&&bitmap.getHeight()>4)
					{
						Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, (int)Math.ceil(bitmap.getWidth()*game.clearRed), (int)Math.ceil(bitmap.getHeight()*game.clearRed), true);
						// The original is recycled only when createScaledBitmap returned a new
						// object, because the same instance may be returned.
						if(scaledBmp!=bitmap) bitmap.recycle();
						bitmap=scaledBmp;
					}
				}
				else
				{
					// Outside the range 1 to 2 the decoder subsamples by the integer part of
					// factor, for example 0.5 gives 2 and 3 stays 3.
					options.inSampleSize=(int)(factor);
					bitmap=BitmapFactory.decodeStream(istr, null, options);
					// The options object is shared with later decodes, so the sample size is reset
					// to 1.
					options.inSampleSize=1;
				}
				try {
					istr.close();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	/**
	 * reload: loads the texture again from its stored path
	 */
	public final void reload()
	{
		// The stored path is copied first because loadTexture assigns path again.
		String temp=path;
		boolean pend=pendingReload;
		loadTexture(temp);
	}
	/**
	 * loadTexture: loads a texture using a decoder from a file and binds it to OpenGL
	 * @param filename: the texture filname
	 * @return: false if an error occurred while loading, true otherwise.
	 */
	public final boolean loadTexture(String filename)
	{
		try
		{
			BitmapFactory.Options op=new BitmapFactory.Options();
			op.inScaled=false;
			/**
			 * Check the various options for texture format. IF necessary set a dither
			 */
			if(game.pixelFlinger||game.maxMemoryMb<48) 
			{
				// RGB_565 halves memory per pixel; dithering hides the banding from the reduced
				// colour depth.
				op.inPreferredConfig=Bitmap.Config.RGB_565;
				op.inDither=true;
			}
			else
			{
				op.inPreferredConfig=Bitmap.Config.ARGB_8888;
			}

			// decode the bitmap.
			this.path=filename;
			bitmap=decodeBitmap(filename,op);

			/**
			 * If the bitmap could not be decoded, log an error 
			 * Otherwise bind the bitmap.
			 */
			if(bitmap==null) 
			{
				Log.e(logTag,filename + " not found");
				return false;
			}
			else
			{
				// scaledWidth and scaledHeight undo the clearRed scaling so layout uses the
				// logical size; for example 75 pixels at clearRed 0.75 gives 100.
				scaledHeight = (int)((float)bitmap.getHeight()/game.clearRed);
				scaledWidth = (int)((float)bitmap.getWidth()/game.clearRed);
				/**
				 * Attempt to bind the texture
				 */
				try
				{
					// Create a texture name.
					int[] ntexture = new int[1];
					game.gl10.glGenTextures(1, ntexture, 0);

					textureId=ntexture[0];
					// The new name must be bound before the parameter and upload calls below,
					// which act on the bound texture.
					game.bindTexture(textureId);
					/* Check the options for filter type. If required, disable texture filters
					 * TEXTURE_MIN_FILTER = (scaling down)
					 * TEXTURE_MAG_FILTER = (scaling up) 
					 */
					 if(game.pixelFlinger||game.soundEnabled)
					 {
						 game.gl10.glTexParameterf(GL10.GL_TEXTURE_2D,
								 GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
						 game.gl10.glTexParameterf(GL10.GL_TEXTURE_2D,
								 GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
					 }
					 else
					 {
						 game.gl10.glTexParameterf(GL10.GL_TEXTURE_2D,
								 GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
						 game.gl10.glTexParameterf(GL10.GL_TEXTURE_2D,
								 GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
					 }

					 // Set texture repeat mode to clamp to edge
					 game.gl10.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
					 game.gl10.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
					 // Check for NPOT
					 int tww = bitmap.getWidth();
					 int thh = bitmap.getHeight();
					 // tww and thh get the padded sizes; the raw sizes read on the two lines
					 // before are overwritten.
					 tww = nextPowerOfTwo(bitmap.getWidth());
					 thh = nextPowerOfTwo(bitmap.getHeight());
					 // Use OpenGL to load the image into a texture.
					 if(game.npotTextures)
					 {
						 GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
						 // A GL error after the NPOT upload turns NPOT support off for all later
						 // loads and repeats the upload through the padded path.
						 int error = game.gl10.glGetError();
						 if(error != 0)
						 {
							 game.npotTextures = false;
							 if(tww == bitmap.getWidth() && thh == bitmap.getHeight())
							 {
								 GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
							 }
							 else
							 {
								 // The texture is first given its padded power-of-two size from an
								 // empty bitmap, then the image is copied into its top-left
								 // corner.
								 Bitmap dummy = Bitmap.createBitmap(tww, thh, Bitmap.Config.ARGB_8888);
								 GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, dummy, 0);
								 dummy.recycle();
								 GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
								 // Padded sizes are raised by one, so a 100 wide image padded to
								 // 128 gives a quad of 129.
								 tww++;
								 thh++;
							 }
						 }
						 else
						 {
							 // When NPOT upload succeeds, the quad uses the exact image size.
							 thh = bitmap.getHeight();
							 tww = bitmap.getWidth();
						 }
					 }
					 else
					 {
						 if(tww == bitmap.getWidth() && thh == bitmap.getHeight())
						 {
							 GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
						 }
						 else
						 {
							 Bitmap dummy = Bitmap.createBitmap(tww, thh, Bitmap.Config.ARGB_8888);
							 GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, dummy, 0);
							 dummy.recycle();
							 GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
							 tww++;
							 thh++;
						 }
					 }

					 /** Create a buffer to store the vertices
					  *
					  *  x, y, z for each corner of the quad
					  */
					 halfHeight = scaledHeight / 2;
					 halfWidth = scaledWidth / 2;
					 float w = (float)tww;
					 float h = (float)thh;
					 // Quad size is scaled back to logical units only when both scaled sides are
					 // above 4, matching the small-texture case in decodeBitmap.
					 if(game.clearRed != 1.0F)
					 {
						 if(scaledHeight > 4 && scaledWidth > 4)
						 {
							 w/=game.clearRed;
							 h/=game.clearRed;
						 }
					 }
					 quadWidth = (int)w;
					 quadHeight = (int)h;
					 float vertices[] =
						 {
							 0,0,1,
							 w,0,1,
							 w,h,1,
							 0,h,1
						 };
					 // a float is 4 bytes, therefore we multiply the number if
					 // vertices with 4.
					 ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
					 // The buffer is handed to OpenGL, so it must be direct and in native byte
					 // order.
					 vbb.order(ByteOrder.nativeOrder());
					 vertexBuffer = vbb.asFloatBuffer();
					 vertexBuffer.put(vertices);
					 vertexBuffer.position(0);
					 // Pixels now live in OpenGL, so the bitmap is freed; reload needs the path,
					 // not this bitmap.
					 bitmap.recycle();
					 bitmap=null;
					 System.gc();
				}
				catch(Exception e) 
				{
					e.printStackTrace();
					return false;
				}
				 
	          }
	        }
		catch(Exception e) 
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
}

package com.prilanor.engine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Struct representation of a Quad OpenGl object containing its buffers and a count.
 */
public final class Quad
{
	/**
	 * indexCount: the number of corners of the quad.
	 */
	int indexCount;
	/**
	 * indexBuffer: the OpenGL index buffer for the quad's two triangles.
	 */
	ShortBuffer indexBuffer;
	/**
	 * vertexBuffer: the buffer holding the quad's unit coordinates.
	 */
	FloatBuffer vertexBuffer;
	/**
	 * texcoords: the OpenGL buffer for quad texcoords
	 */
	FloatBuffer texCoords=null;
	/**
	 * initialize: fills the index and coordinate buffers
	 */
	public final void initialize()
	{
		// Two triangles, 0-1-3 and 1-2-3, share the diagonal between corners 1 and 3.
		short[] indices=new short[]{0, 1, 3, 1, 2, 3};
		// indexCount counts corners; the index buffer itself holds six entries.
		indexCount=4;
		float[] temptex={0,0,1,0,1,1,0,1};
		// Shorts are 2 bytes and floats are 4 bytes, so each buffer size is its element count
		// times that width.
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		indexBuffer = ibb.asShortBuffer();

		ByteBuffer vbb = ByteBuffer.allocateDirect(temptex.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asFloatBuffer();
		indexBuffer.put(indices);
		vertexBuffer.put(temptex);
		((Buffer) indexBuffer).position(0);
		((Buffer) vertexBuffer).position(0);
	}
}

/*
 * Declares one method, getFrame, through which implementers supply a SceneNode.
 */
package com.prilanor.engine;

public interface FrameSource {

	public abstract SceneNode getFrame();

}

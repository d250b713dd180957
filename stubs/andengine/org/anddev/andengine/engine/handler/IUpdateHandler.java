// Stand-in for AndEngine GLES1's IUpdateHandler: called by the engine each frame.
package org.anddev.andengine.engine.handler;

/**
 * Lacks AndEngine's reset method.
 */
public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
}

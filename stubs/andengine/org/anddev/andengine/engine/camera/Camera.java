// Stand-in for AndEngine GLES1's Camera: the stand-in renders nothing, so it keeps nothing.
package org.anddev.andengine.engine.camera;

public class Camera {
	/**
	 * Keeps no bounds, unlike AndEngine's Camera.
	 */
	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
	}
}

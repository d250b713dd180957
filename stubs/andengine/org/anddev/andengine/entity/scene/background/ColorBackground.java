// Stand-in for AndEngine GLES1's ColorBackground: the stand-in renders nothing, so it keeps nothing.
package org.anddev.andengine.entity.scene.background;

public class ColorBackground {
	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
	}
}

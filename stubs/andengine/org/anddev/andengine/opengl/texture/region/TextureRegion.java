// Stand-in for AndEngine GLES1's TextureRegion: the size of a bitmap in its atlas.
package org.anddev.andengine.opengl.texture.region;

public class TextureRegion {
	private final int mWidth, mHeight;

	public TextureRegion(final int pX, final int pY, final int pWidth, final int pHeight) {
		// Position dropped here; AndEngine keeps it.
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}
}

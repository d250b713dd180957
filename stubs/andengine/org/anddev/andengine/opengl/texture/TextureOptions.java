// Stand-in for AndEngine GLES1's TextureOptions: the one option the app names; renders nothing.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}

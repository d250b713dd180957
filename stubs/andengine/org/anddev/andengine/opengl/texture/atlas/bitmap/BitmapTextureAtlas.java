// Stand-in for AndEngine GLES1's BitmapTextureAtlas: keeps its state listener.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.ITextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BitmapTextureAtlas implements ITextureAtlas<IBitmapTextureAtlasSource> {
	private final ITextureAtlasStateListener<IBitmapTextureAtlasSource> mTextureAtlasStateListener;

	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this(pWidth, pHeight, pTextureOptions, null);
	}

	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions, final ITextureAtlasStateListener<IBitmapTextureAtlasSource> pTextureAtlasStateListener) {
		// Size and options dropped; AndEngine keeps them and requires power-of-two sizes.
		this.mTextureAtlasStateListener = pTextureAtlasStateListener;
	}

	public ITextureAtlasStateListener<IBitmapTextureAtlasSource> getTextureAtlasStateListener() {
		return this.mTextureAtlasStateListener;
	}
}

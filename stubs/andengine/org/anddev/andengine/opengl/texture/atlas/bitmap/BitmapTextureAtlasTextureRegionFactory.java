// Stand-in for AndEngine GLES1's BitmapTextureAtlasTextureRegionFactory: reads the asset image for the
// region's size; a source that can't be read goes to the atlas's state listener.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTexturePositionX, final int pTexturePositionY) {
		final String assetPath = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(assetPath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			// AndEngine hands an unreadable source to this listener when the atlas is loaded to
			// the hardware, not while the region is created.
			if (pBitmapTextureAtlas.getTextureAtlasStateListener() != null) {
				pBitmapTextureAtlas.getTextureAtlasStateListener().onTextureAtlasSourceLoadExeption(pBitmapTextureAtlas, new IBitmapTextureAtlasSource() {
					@Override
					public String toString() {
						return assetPath;
					}
				}, e);
			}
		}
		return new TextureRegion(pTexturePositionX, pTexturePositionY, options.outWidth, options.outHeight);
	}
}

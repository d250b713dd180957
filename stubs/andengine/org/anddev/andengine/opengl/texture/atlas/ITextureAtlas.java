// Stand-in for AndEngine GLES1's ITextureAtlas and its state listener.
package org.anddev.andengine.opengl.texture.atlas;

/**
 * Declares no atlas methods, unlike AndEngine's interface; it holds only the listener and its
 * empty adapter.
 */
public interface ITextureAtlas<T> {
	public interface ITextureAtlasStateListener<T> {
		void onTextureAtlasSourceLoadExeption(ITextureAtlas<T> pTextureAtlas, T pTextureAtlasSource, Throwable pThrowable);

		public static class TextureAtlasStateAdapter<T> implements ITextureAtlasStateListener<T> {
			@Override
			public void onTextureAtlasSourceLoadExeption(final ITextureAtlas<T> pTextureAtlas, final T pTextureAtlasSource, final Throwable pThrowable) {
			}
		}
	}
}

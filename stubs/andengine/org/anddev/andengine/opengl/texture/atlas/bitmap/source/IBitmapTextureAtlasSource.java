// Stand-in for AndEngine GLES1's IBitmapTextureAtlasSource: a bitmap placed in an atlas.
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {
}

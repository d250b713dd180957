// Stand-in for AndEngine GLES1's RatioResolutionPolicy: the stand-in renders nothing, so it keeps nothing.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}

// Stand-in for AndEngine GLES1's EngineOptions: keeps the orientation the app chose.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	public enum ScreenOrientation { LANDSCAPE, PORTRAIT }

	private final ScreenOrientation mScreenOrientation;

	/**
	 * Ignores fullscreen, policy and camera, which AndEngine's EngineOptions keeps.
	 */
	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final RatioResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		this.mScreenOrientation = pScreenOrientation;
	}

	public ScreenOrientation getScreenOrientation() {
		return this.mScreenOrientation;
	}
}

// Stand-in for AndEngine GLES1 (served by no registry): renders nothing. While started it steps the
// update handlers and the scene on the main looper, passing the elapsed seconds, and hands touches on.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class Engine {
	private static final long FRAME_MILLIS = 40;

	private final EngineOptions mEngineOptions;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;
	private long mLastFrame;

	/**
	 * Frames run on the main looper every 40 ms; AndEngine steps its engine on a separate update
	 * thread.
	 */
	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - Engine.this.mLastFrame) / 1000.0f;
			Engine.this.mLastFrame = now;
			for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(Engine.this.mUpdateHandlers)) {
				updateHandler.onUpdate(secondsElapsed);
			}
			if (Engine.this.mScene != null) {
				Engine.this.mScene.onUpdate(secondsElapsed);
			}
			Engine.this.mHandler.postDelayed(this, FRAME_MILLIS);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastFrame = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mFrame, FRAME_MILLIS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mFrame);
	}

	public boolean onTouch(final MotionEvent pEvent) {
		return this.mScene != null && this.mScene.onSceneTouchEvent(new TouchEvent(pEvent.getActionMasked(), pEvent.getX(), pEvent.getY()));
	}

	/**
	 * Loading does nothing in this stub; AndEngine's texture and font managers queue them for
	 * loading into OpenGL.
	 */
	public static class TextureManager {
		public void loadTexture(final BitmapTextureAtlas pTexture) {
		}
	}

	public static class FontManager {
		public void loadFont(final Font pFont) {
		}
	}
}

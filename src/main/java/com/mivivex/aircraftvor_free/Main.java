/*
 * Draws an aircraft VOR course-deviation instrument and moves its needle, TO/FROM flags and
 * distance readouts from the GPS position relative to a tuned station. The user sets the selected
 * radial by dragging the compass card. The engine callbacks run in a fixed order: onLoadEngine
 * sizes the camera and sprite scale from the display, onLoadResources packs the images and font
 * into textures, and onLoadScene builds the sprites whose per-frame updates do the navigation
 * maths. onLoadComplete then starts a navdata download, restores the last tuned station from
 * preferences, starts Sensors and arms a 300-second timer. onLocationChanged writes the fix flag
 * and position, and the needle sprite reads them every frame; the tune screen's result replaces
 * and persists the station.
 */
package com.mivivex.aircraftvor_free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.widget.Toast;

import com.mivivex.FTPFileDownloader.FTPFileDownloader;
import com.mivivex.magvar.MagVar;
import com.mivivex.navdata.common.RadioNavigationObject;
import com.mivivex.sensors.Sensors;
import com.mivivex.whatsnewabout.WhatsNewAboutScreen;

import java.io.File;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSCounter;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.ITextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

public class Main extends LayoutGameActivity implements Sensors.OnLocationChangedListener, FTPFileDownloader.AsyncTaskCompleteListener<Integer>{

	// ===========================================================
	// Constant definitions
	// ===========================================================

	private static final float DEFAULT_LAT = 50.8355f; // Brighton
	/**
	 * Fallback position, used both for the GPS fields and as the default station position when
	 * preferences hold none.
	 */
	private static final float DEFAULT_LON = -0.29716668f; // Brighton
	/**
	 * Metres-to-nautical-miles factor (1 / 1852); Location.distanceBetween returns metres, and the
	 * distance readout shows NM.
	 */
	private static final float M_TO_NM = 0.0005399568f; // meters to NM
	private static final Logger LOGGER = Logger.getLogger(Main.class.getSimpleName());

	/**
	 * Seconds the engine timer waits before it shows the quit/upgrade dialog.
	 */
	private static final int RUNTIMERSECS = 300;
	/**
	 * Request code passed to startActivityForResult for TuneNAVActivity and checked again in
	 * onActivityResult.
	 */
	private static final int REQUEST_VOR_STATION = 1;
	/**
	 * Menu item ids; onCreateOptionsMenu and onOptionsItemSelected must use the same values.
	 */
	private static final int MENU_ABOUT = Menu.FIRST;
	private static final int MENU_APPS = Menu.FIRST + 1;
	private static final int MENU_TUNE = Menu.FIRST + 2;
	private static final int MENU_TOGGLE = Menu.FIRST + 3;
	private static final int MENU_ORIENTATION = Menu.FIRST + 4;

	// ===========================================================
	// Fields
	// ===========================================================

	private Main mContext;
	private Camera mCamera;
	private Scene mScene;
	private Sprite mSpriteNeedle;
	private Sprite mSpriteCard;
	private Sprite mSpriteKnob;
	private Sprite mSpriteToFlag, mSpriteFromFlag;
	private Sprite mSpriteSatellite;
	private TextureRegion mBackplateTextureRegion;
	private TextureRegion mNeedleTextureRegion;
	private TextureRegion mCardTextureRegion;
	private TextureRegion mBezelTextureRegion, m208PlateTextureRegion, mFromFlagTextureRegion, mToFlagTextureRegion;
	private TextureRegion mOBSKnobTextureRegion;
	private TextureRegion mUpArrowTextureRegion, mDownArrowTextureRegion, mSatelliteTextureRegion;
	private FPSCounter mFPSCounter;
	/**
	 * Currently tuned station; null until onLoadComplete runs, and read by the needle's per-frame
	 * update once a GPS fix is valid.
	 */
	private RadioNavigationObject mTuned;
	private Sensors mSensors;
	/**
	 * Set only by onLocationChanged; while false the needle centres, the flags hide, the readouts
	 * show dashes and the satellite icon blinks.
	 */
	private boolean mGPSFixValid;
	/**
	 * Ensures the GPS-disabled dialog is shown at most once per activity instance.
	 */
	private boolean mAlertMessageNoGPSShown;
	private Font mDigitalFont;
	private BitmapTextureAtlas mDigitalFontTexture;
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private ChangeableText mOBSText, mDistanceText, mXTrackText;
	private ChangeableText mFreqText, mIdentText, mNameText;
	/**
	 * Screen centre in pixels; every sprite position and the card-drag angle are measured from it.
	 */
	private int mXCentre, mYCentre;
	/**
	 * mRotationAngle is the card rotation when the finger went down; mStartTouch and mEndTouch are
	 * finger angles around the centre, in degrees.
	 */
	private float mRotationAngle;
	private float mStartTouch, mEndTouch;
	private float mRotationDelta;
	/**
	 * Target needle rotation in degrees (range -29.5 to 29.5), eased toward each frame rather than
	 * applied directly.
	 */
	private float mNeedleDesired;
	private EngineOptions.ScreenOrientation mScreenOrientation;
	private int mScreenWidth;
	private int mScreenHeight;
	private int mScreenRotation;
	/**
	 * Scale applied to every sprite so the 480-unit artwork fits the shorter screen side; capped
	 * at 2.0.
	 */
	private float mSpriteScale;
	private FTPFileDownloader mFTPFileDownloader;
	/**
	 * Start at the default position so the first frames and the tune screen have a valid
	 * coordinate before any fix arrives.
	 */
	private float mGPSLatitude = DEFAULT_LAT;
	private float mGPSLongitude = DEFAULT_LON;

	// ===========================================================
	// Methods for extended classes
	// ===========================================================

	@Override
	protected int getLayoutID()
	{
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID()
	{
		return R.id.main_rendersurfaceview;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public Engine onLoadEngine()
	{
		// Kept so anonymous Runnables, such as the About screen in the menu handler, can pass the
		// activity as a context.
		this.mContext = this;

		// Get the WindowManager.
		final DisplayMetrics metrics = new DisplayMetrics();
		final Display display = getWindowManager().getDefaultDisplay();

		display.getMetrics(metrics);
		this.mScreenWidth = metrics.widthPixels;
		this.mScreenHeight = metrics.heightPixels;
		// Rotation is read as well as width and height, so a device that reports portrait-sized
		// metrics while rotated 90 or 270 degrees still counts as landscape.
		this.mScreenRotation = display.getRotation();

		if((this.mScreenWidth > this.mScreenHeight) || (this.mScreenRotation == Surface.ROTATION_90) || (this.mScreenRotation == Surface.ROTATION_270))
		{
			// The shorter side drives the scale: a 1280x720 landscape screen gives 720 / 480 =
			// 1.5, and a 480x320 screen gives about 0.67.
			this.mSpriteScale = this.mScreenHeight / 480.0f;
			this.mScreenOrientation = ScreenOrientation.LANDSCAPE;
		}
		else
		{
			this.mSpriteScale = this.mScreenWidth / 480.0f;
			this.mScreenOrientation = ScreenOrientation.PORTRAIT;
		}

		// Caps growth on very large screens: a 1920x1080 portrait screen would give 2.25 and is
		// limited to 2.0.
		if(this.mSpriteScale > 2.0f)
		{
			this.mSpriteScale = 2.0f;
		}

		// The camera matches the physical pixel size, so scene coordinates are screen pixels and
		// the layout maths below works in pixels.
		this.mCamera = new Camera(0, 0, this.mScreenWidth, this.mScreenHeight);

		final RatioResolutionPolicy ratioPolicy = new RatioResolutionPolicy(this.mScreenWidth, this.mScreenHeight);

		final EngineOptions engineOptions = new EngineOptions(true, this.mScreenOrientation, ratioPolicy, this.mCamera);

		final Engine engine = new Engine(engineOptions);

		LOGGER.log(Level.INFO, "Screen height/width ==  " + Float.toString(this.mScreenHeight) + "/" + Float.toString(this.mScreenWidth));
		LOGGER.log(Level.INFO, "mSpriteScale == " + Float.toString(this.mSpriteScale));

		return engine;
	}

	@Override
	public void onLoadResources()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		FontFactory.setAssetBasePath("font/");

		this.mDigitalFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Font size comes from getFontSize, so readouts grow in steps (32, 64 or 96) with the
		// sprite scale instead of continuously.
		this.mDigitalFont = FontFactory.createFromAsset(this.mDigitalFontTexture, this, "DS-DIGI.TTF", getFontSize(this.mSpriteScale), true, Color.rgb(255, 190, 120));

		this.mEngine.getTextureManager().loadTexture(this.mDigitalFontTexture);
		this.mEngine.getFontManager().loadFont(this.mDigitalFont);

		// All instrument images share one 1024x1024 atlas; a load failure is only reported with a
		// toast and does not stop startup.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA, new ITextureAtlas.ITextureAtlasStateListener.TextureAtlasStateAdapter<IBitmapTextureAtlasSource>() {
			@Override
			public void onTextureAtlasSourceLoadExeption(ITextureAtlas<IBitmapTextureAtlasSource> pTextureAtlas, IBitmapTextureAtlasSource pBitmapTextureAtlasSource, Throwable pThrowable) {
				toast("Failed loading TextureSource: " + pBitmapTextureAtlasSource.toString());
			}
		});

		// Each region is placed at a fixed pixel offset in the atlas. If an image grows, its
		// neighbours' offsets must be checked so the regions do not overlap inside the 1024x1024
		// area.
		this.mBezelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "vor_bezel.png", 0, 0);
		this.mCardTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "vor_compass_card.png", 512, 0);
		this.mBackplateTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "vor_backplate.png", 0, 512);
		this.mOBSKnobTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "vor_obs_knob.png", 320, 512);
		this.mNeedleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "vor_ki208needle.png", 980, 760);
		this.m208PlateTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "vor_ki208backplate.png", 330, 615);
		this.mFromFlagTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "vor_from_flag.png", 370, 920);
		this.mToFlagTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "vor_to_flag.png", 460, 920);
		this.mDownArrowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "vor_down_arrow.png", 620, 920);
		this.mUpArrowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "vor_up_arrow.png", 540, 920);
		this.mSatelliteTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapTextureAtlas, this, "satellite_icon.png", 680, 512);

		// The atlas must be loaded into the texture manager before onLoadScene creates sprites
		// from these regions.
		this.mEngine.getTextureManager().loadTexture(this.mBitmapTextureAtlas);
	}

	@Override
	public Scene onLoadScene()
	{

		float x, y;

		// FPSLogger logs the frame rate; the FPSCounter is registered as well, but nothing in this
		// class reads it.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		this.mFPSCounter = new FPSCounter();
		this.mEngine.registerUpdateHandler(this.mFPSCounter);

		this.mScene = new Scene();
		this.mScene.setBackground(new ColorBackground(0.35f, 0.35f, 0.35f));
		// Lets a touch that starts on the card keep going to the card while the finger moves off
		// it, which the drag-to-rotate logic depends on.
		this.mScene.setTouchAreaBindingEnabled(true);

		this.mXCentre = this.mScreenWidth / 2;
		this.mYCentre = this.mScreenHeight / 2;

		// Each sprite is centred by subtracting half its scaled size from the screen centre; the
		// scale centre is then set to (0,0) so scaling grows from the same top-left corner used
		// here.
		x = (int) (this.mXCentre - (this.mBackplateTextureRegion.getWidth() / 2 * this.mSpriteScale));
		y = (int) (this.mYCentre - (this.mBackplateTextureRegion.getHeight() / 2 * this.mSpriteScale));
		final Sprite backplateSprite = new Sprite(x, y, this.mBackplateTextureRegion);
		backplateSprite.setScaleCenter(0, 0);
		backplateSprite.setScale(this.mSpriteScale);
		// Draw order follows attach order, so the backplate goes first and later sprites draw over
		// it.
		this.mScene.attachChild(backplateSprite);

		x = (int) (this.mXCentre - (this.m208PlateTextureRegion.getWidth() / 2 * this.mSpriteScale));
		y = (int) (this.mYCentre - (30 * this.mSpriteScale));
		final Sprite plateSprite = new Sprite(x, y, this.m208PlateTextureRegion);
		plateSprite.setScaleCenter(0, 0);
		plateSprite.setScale(this.mSpriteScale);
		this.mScene.attachChild(plateSprite);

		// to flag
		x = (int) (this.mXCentre + (50 * this.mSpriteScale));
		y = (int) (this.mYCentre - (30 * this.mSpriteScale));
		// The TO and FROM flags start hidden; only the needle update shows one of them, and only
		// once a fix is valid.
		this.mSpriteToFlag = new Sprite(x, y, this.mToFlagTextureRegion);
		this.mSpriteToFlag.setVisible(false);
		this.mSpriteToFlag.setScaleCenter(0, 0);
		this.mSpriteToFlag.setScale(this.mSpriteScale);
		this.mScene.attachChild(this.mSpriteToFlag);

		// from flag
		x = (int) (this.mXCentre + (50 * this.mSpriteScale));
		y = (int) (this.mYCentre - (10 * this.mSpriteScale));
		this.mSpriteFromFlag = new Sprite(x, y, this.mFromFlagTextureRegion);
		this.mSpriteFromFlag.setVisible(false);
		this.mSpriteFromFlag.setScaleCenter(0, 0);
		this.mSpriteFromFlag.setScale(this.mSpriteScale);
		this.mScene.attachChild(this.mSpriteFromFlag);

		x = (int) (this.mXCentre - (150 * this.mSpriteScale));
		y = (int) (this.mYCentre - (30 * this.mSpriteScale));

		String textString = "-----";
		// The text capacity is fixed at construction from the placeholder length, so cross-track
		// strings such as "0123>" must stay within 5 characters.
		this.mXTrackText = new ChangeableText(x, y, this.mDigitalFont, textString, textString.length());
		// Hidden by default; the toggle menu item shows or hides it.
		this.mXTrackText.setVisible(false);
		this.mScene.attachChild(this.mXTrackText);

		// needle
		x = (int) (this.mXCentre - ((this.mNeedleTextureRegion.getWidth() / 2) * this.mSpriteScale));
		y = (int) (this.mYCentre - (130 * this.mSpriteScale));

		// All navigation maths runs in this sprite's per-frame update on the engine thread,
		// reading GPS fields written by onLocationChanged and the card rotation set by touch.
		this.mSpriteNeedle = new Sprite(x, y, this.mNeedleTextureRegion) {

			@Override
			public void onManagedUpdate(final float pSecondsElapsed)
			{
				// Without a fix the target is 0, so the easing code below slides the needle back
				// to centre rather than snapping it.
				if(!Main.this.mGPSFixValid)
				{
					Main.this.mDistanceText.setText("---");
					Main.this.mXTrackText.setText("-----");

					Main.this.mNeedleDesired = 0;
					Main.this.mSpriteToFlag.setVisible(false);
					Main.this.mSpriteFromFlag.setVisible(false);
				}
				else
				{
					final double target_radial = Main.this.getOBSRadial();

					final float results[] = new float[3];
					// results[0] is the distance in metres and results[1] the initial bearing from
					// the aircraft to the station, in -180..180 degrees.
					Location.distanceBetween(Main.this.mGPSLatitude, Main.this.mGPSLongitude, Main.this.mTuned.Latitude(), Main.this.mTuned.Longitude(), results);

					if(results[1] < 0)
					{
						// Maps a negative bearing into 0..360; for example -90 becomes 270.
						results[1] = 360 - Math.abs(results[1]); // bearing in the range 0 to 360
					}

					double radial;
					final double magvar = MagVar.get(Main.this.mGPSLatitude, Main.this.mGPSLongitude, 0); // Calculate magnetic variation
					// magnetic radial from the station
					if(magvar < 0)
					{
						// Both branches give the bearing minus the variation minus 180. Turning
						// the aircraft-to-station bearing around by 180 gives the radial the
						// aircraft sits on, seen from the station.
						radial = results[1] + (-1.0 * magvar) - 180;
					}
					else
					{
						radial = results[1] - magvar - 180;
					}

					// Brings a value such as -180 back into 0..360; for example a bearing of 0
					// with zero variation gives radial 180.
					radial = Main.normalizeRange(radial, 0, 360);

					// This determines whether we show 'TO' or 'FROM' in the cockpit based on whether the current
					// radial is more than 90 degrees from the OBS selected
					final double offset = Math.abs(radial - target_radial);

					// Example: the aircraft is south of the station (radial 180) with the OBS set
					// to 0, so the offset is 180 and TO shows. With the OBS at 180 the offset is 0
					// and FROM shows.
					if((offset > 90) && (offset < 270))
					{
						Main.this.mSpriteToFlag.setVisible(true);
						Main.this.mSpriteFromFlag.setVisible(false);
					}
					else
					{
						Main.this.mSpriteToFlag.setVisible(false);
						Main.this.mSpriteFromFlag.setVisible(true);
					}

					// Signed angle from the aircraft's radial to the selected radial, folded into
					// -180..180 so the shorter way round decides the sign.
					double r = Main.normalizeRange(target_radial - radial, -180, 180);

					// When flying toward the station, the raw difference sits near plus or minus
					// 180. Reflecting it keeps the needle's sense correct: for example radial 175
					// with OBS 0 gives -175, which becomes -5.
					if(Math.abs(r) > 90)
					{
						// reverse the deflection when more than 90 degrees off the selected course
						if(r < 0)
						{
							r = -r - 180;
						}
						else
						{
							r = -r + 180;
						}
					}

					double cdi_deflection = r;

					// Full-scale deflection is 10 degrees either side; beyond that the needle sits
					// at its stop.
					if(cdi_deflection < -10.0)
					{
						cdi_deflection = -10.0;
					}
					else if(cdi_deflection > 10.0)
					{
						cdi_deflection = 10.0;
					}

					// cross track distance from the selected course in metres
					final double xtrack_error_m = results[0] * Math.sin(Math.toRadians(r));

					// Maps -10..10 degrees of deflection onto +29.5..-29.5 degrees of needle
					// rotation; for example -5 gives 14.75, and 0 gives 0.
					Main.this.mNeedleDesired = (float) Main.linearExtrapolate(cdi_deflection, -10.0, 29.5, 10.0, -29.5);
					Main.this.mDistanceText.setText(formatDistanceString(results[0] * M_TO_NM));
					Main.this.mXTrackText.setText(formatXTrackErrorString((float) xtrack_error_m));
				}

				float rot = this.getRotation();
				final float delta = rot - Main.this.mNeedleDesired;

				// This works out to -delta / 15, so each frame closes one fifteenth of the
				// remaining gap: at rotation 0 with a target of 15 the needle moves +1. The step
				// is per frame, not scaled by pSecondsElapsed.
				final double rotchange = Main.linearExtrapolate(-delta, -30, -2, 30, 2);
				rot = (float) (rot + rotchange);

				// Hard stops at ±30 degrees, just beyond the ±29.5 full-scale target.
				if(rot < -30)
				{
					rot = -30;
				}

				if(rot > 30)
				{
					rot = 30;
				}

				Main.this.mSpriteNeedle.setRotation(rot);

				super.onManagedUpdate(pSecondsElapsed);
			}
		};
		// Pivot sits 8 units in from the needle's top-left corner, multiplied by the sprite scale.
		this.mSpriteNeedle.setRotationCenter(8 * this.mSpriteScale, (8 * this.mSpriteScale));
		this.mSpriteNeedle.setRotation(0);
		this.mSpriteNeedle.setScaleCenter(0, 0);
		this.mSpriteNeedle.setScale(this.mSpriteScale);
		this.mScene.attachChild(this.mSpriteNeedle);

		x = (int) (this.mXCentre - ((this.mCardTextureRegion.getWidth() / 2) * this.mSpriteScale));
		// The card's y position also uses the texture width, which centres it correctly only while
		// the card image is square.
		y = (int) (this.mYCentre - ((this.mCardTextureRegion.getWidth() / 2) * this.mSpriteScale));

		this.mSpriteCard = new Sprite(x, y, this.mCardTextureRegion)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				final int action = pSceneTouchEvent.getAction();

				/*
				 * Handle action event.
				 */
				switch(action)
				{
				case TouchEvent.ACTION_DOWN:

					// Records where the drag starts: the card's current rotation and the finger's
					// angle around the screen centre.
					Main.this.mRotationAngle = this.getRotation();
					// atan2 of the offset from the touch point to the centre, plus 90, gives the
					// finger's angle in degrees; only differences between two such angles are
					// used.
					Main.this.mStartTouch = (float) (Math.toDegrees(Math.atan2(Main.this.mYCentre - pSceneTouchEvent.getY(), Main.this.mXCentre - pSceneTouchEvent.getX())) + 90.0f);

					break;

				case TouchEvent.ACTION_UP:
					break;

				case TouchEvent.ACTION_MOVE:

					Main.this.mEndTouch = (float) (Math.toDegrees(Math.atan2(Main.this.mYCentre - pSceneTouchEvent.getY(), Main.this.mXCentre - pSceneTouchEvent.getX())) + 90.0f);
					// Rotation follows the finger's angular travel since ACTION_DOWN, not its
					// absolute angle, so the card does not jump when touched.
					Main.this.mRotationDelta = Main.this.mEndTouch - Main.this.mStartTouch;

					float temp = Main.this.mRotationAngle + Main.this.mRotationDelta;

					// Wraps once into 0..360 so getOBSRadial (360 minus rotation) stays in range.
					if(temp < 0)
					{
						temp += 360;
					}

					if(temp >= 360)
					{
						temp -= 360;
					}

					this.setRotation(temp);
					// The knob turns twice as far as the card, and the OBS readout is refreshed in
					// the same step so it always matches the card.
					Main.this.mSpriteKnob.setRotation(temp * 2.0f);
					Main.this.mOBSText.setText(formatBearingString(Main.this.getOBSRadial()));
					break;

				default:
					break;
				}
				// Returning true claims every touch on the card, including ACTION_UP.
				return true;
			}
		};

		// rotate it around its centre
		this.mSpriteCard.setRotationCenter((this.mCardTextureRegion.getWidth() / 2) * this.mSpriteScale, (this.mCardTextureRegion.getHeight() / 2) * this.mSpriteScale);
		this.mSpriteCard.setScaleCenter(0, 0);
		this.mSpriteCard.setScale(this.mSpriteScale);
		// The card is the only registered touch area, so it is the only interactive element in the
		// scene.
		this.mScene.registerTouchArea(this.mSpriteCard);
		this.mScene.attachChild(this.mSpriteCard);

		x = (int) (this.mXCentre - ((this.mDownArrowTextureRegion.getWidth() / 2) * this.mSpriteScale));
		y = (int) (this.mYCentre + (140 * this.mSpriteScale));

		final Sprite downArrowSprite = new Sprite(x, y, this.mDownArrowTextureRegion);
		downArrowSprite.setScaleCenter(0, 0);
		downArrowSprite.setScale(this.mSpriteScale);
		this.mScene.attachChild(downArrowSprite);

		x = (int) (this.mXCentre - ((this.mUpArrowTextureRegion.getWidth() / 2) * this.mSpriteScale));
		y = (int) (this.mYCentre - (165 * this.mSpriteScale));

		final Sprite upArrowSprite = new Sprite(x, y, this.mUpArrowTextureRegion);
		upArrowSprite.setScaleCenter(0, 0);
		upArrowSprite.setScale(this.mSpriteScale);
		this.mScene.attachChild(upArrowSprite);

		// bezel
		x = (int) (this.mXCentre - ((this.mBezelTextureRegion.getWidth() / 2) * this.mSpriteScale));
		y = (int) (this.mYCentre - ((this.mBezelTextureRegion.getWidth() / 2) * this.mSpriteScale));
		// Attached after the card and needle, so the bezel draws on top of them.
		final Sprite bezelSprite = new Sprite(x, y, this.mBezelTextureRegion);
		bezelSprite.setScaleCenter(0, 0);
		bezelSprite.setScale(this.mSpriteScale);
		this.mScene.attachChild(bezelSprite);

		x = (int) (this.mXCentre - (235 * this.mSpriteScale));
		y = (int) (this.mYCentre - (245 * this.mSpriteScale));

		this.mSpriteSatellite = new Sprite(x, y, this.mSatelliteTextureRegion) {

			float flashCounter = 0;

			@Override
			public void onManagedUpdate(final float pSecondsElapsed)
			{
				// Every ~0.5 s of accumulated time: with a fix the icon stays on; without one it
				// toggles, giving a blink of about one cycle per second.
				if(this.flashCounter > 0.5f)
				{
					if(Main.this.mGPSFixValid)
					{
						Main.this.mSpriteSatellite.setVisible(true);
					}
					else
					{
						if(Main.this.mSpriteSatellite.isVisible())
						{
							Main.this.mSpriteSatellite.setVisible(false);
						}
						else
						{
							Main.this.mSpriteSatellite.setVisible(true);
						}
					}
					// The counter is reset before this frame's elapsed time is added, so the
					// leftover time beyond 0.5 s is dropped.
					this.flashCounter = 0;
				}
				this.flashCounter += pSecondsElapsed;
				super.onManagedUpdate(pSecondsElapsed);
			}
		};
		// Starts hidden; the first visibility change comes after half a second of updates.
		this.mSpriteSatellite.setVisible(false);
		this.mSpriteSatellite.setScaleCenter(0, 0);
		this.mSpriteSatellite.setScale(this.mSpriteScale);
		this.mScene.attachChild(this.mSpriteSatellite);

		x = (int) (this.mXCentre - (230 * this.mSpriteScale));
		y = (int) (this.mYCentre + (150 * this.mSpriteScale));
		this.mSpriteKnob = new Sprite(x, y, this.mOBSKnobTextureRegion);
		this.mSpriteKnob.setRotationCenter(this.mOBSKnobTextureRegion.getWidth() / 2 * this.mSpriteScale, (this.mOBSKnobTextureRegion.getHeight() / 2 * this.mSpriteScale));
		this.mSpriteKnob.setScaleCenter(0, 0);
		this.mSpriteKnob.setScale(this.mSpriteScale);
		this.mScene.attachChild(this.mSpriteKnob);

		// Readout boxes are placed above and below the instrument in portrait and to its left and
		// right in landscape, using offsets from the centre.
		if(this.mScreenOrientation == ScreenOrientation.PORTRAIT)
		{
			x = (int) (this.mXCentre - (65 * this.mSpriteScale));
			y = (int) (this.mYCentre - (320 * this.mSpriteScale));

			final int x2 = (int) (this.mXCentre - (60 * this.mSpriteScale));
			final int y2 = (int) (this.mYCentre - (315 * this.mSpriteScale));

			// An outer rectangle with a smaller one inset 5 units on each side and attached after
			// it, so the second draws over the first and the gap forms a border around the readout
			// text.
			final Shape rect1 = new Rectangle(x, y, 130.0f, 70.0f);
			final Shape rect2 = new Rectangle(x2, y2, 120.0f, 60.0f);

			rect1.setColor(255.0f, 255.0f, 255.0f);
			rect2.setColor(0.0f, 0.0f, 0.0f);

			rect1.setScaleCenter(0, 0);
			rect1.setScale(this.mSpriteScale);
			rect2.setScaleCenter(0, 0);
			rect2.setScale(this.mSpriteScale);
			this.mScene.attachChild(rect1);
			this.mScene.attachChild(rect2);

			x = (int) (this.mXCentre - (48 * this.mSpriteScale));
			y = (int) (this.mYCentre - (318 * this.mSpriteScale));
		}
		else
		{
			// landscape orientation
			x = (int) (this.mXCentre - (385 * this.mSpriteScale));
			y = (int) (this.mYCentre - (35 * this.mSpriteScale));

			final int x2 = (int) (this.mXCentre - (380 * this.mSpriteScale));
			final int y2 = (int) (this.mYCentre - (30 * this.mSpriteScale));

			final Shape rect1 = new Rectangle(x, y, 130.0f, 70.0f);
			final Shape rect2 = new Rectangle(x2, y2, 120.0f, 60.0f);

			rect1.setColor(255.0f, 255.0f, 255.0f);
			rect2.setColor(0.0f, 0.0f, 0.0f);

			rect1.setScaleCenter(0, 0);
			rect1.setScale(this.mSpriteScale);
			rect2.setScaleCenter(0, 0);
			rect2.setScale(this.mSpriteScale);
			this.mScene.attachChild(rect1);
			this.mScene.attachChild(rect2);

			x = (int) (this.mXCentre - (370 * this.mSpriteScale));
			y = (int) (this.mYCentre - (33 * this.mSpriteScale));
		}

		// Capacity of 3 matches the three digits that formatBearingString produces.
		textString = "000";
		this.mOBSText = new ChangeableText(x, y, this.mDigitalFont, textString, textString.length());
		this.mScene.attachChild(this.mOBSText);

		if(this.mScreenOrientation == ScreenOrientation.PORTRAIT)
		{
			x = (int) (this.mXCentre - (65 * this.mSpriteScale));
			y = (int) (this.mYCentre + (250 * this.mSpriteScale));

			final int x2 = (int) (this.mXCentre - (60 * this.mSpriteScale));
			final int y2 = (int) (this.mYCentre + (255 * this.mSpriteScale));

			final Shape rect1 = new Rectangle(x, y, 130.0f, 70.0f);
			final Shape rect2 = new Rectangle(x2, y2, 120.0f, 60.0f);

			rect1.setColor(255.0f, 255.0f, 255.0f);
			rect2.setColor(0.0f, 0.0f, 0.0f);

			rect1.setScaleCenter(0, 0);
			rect1.setScale(this.mSpriteScale);
			rect2.setScaleCenter(0, 0);
			rect2.setScale(this.mSpriteScale);
			this.mScene.attachChild(rect1);
			this.mScene.attachChild(rect2);

			x = (int) (this.mXCentre - (48 * this.mSpriteScale));
			y = (int) (this.mYCentre + (253 * this.mSpriteScale));
		}
		else
		{
			// landscape orientation
			x = (int) (this.mXCentre + (255 * this.mSpriteScale));
			y = (int) (this.mYCentre - (35 * this.mSpriteScale));

			final int x2 = (int) (this.mXCentre + (260 * this.mSpriteScale));
			final int y2 = (int) (this.mYCentre - (30 * this.mSpriteScale));

			final Shape rect1 = new Rectangle(x, y, 130.0f, 70.0f);
			final Shape rect2 = new Rectangle(x2, y2, 120.0f, 60.0f);

			rect1.setColor(255.0f, 255.0f, 255.0f);
			rect2.setColor(0.0f, 0.0f, 0.0f);

			rect1.setScaleCenter(0, 0);
			rect1.setScale(this.mSpriteScale);
			rect2.setScaleCenter(0, 0);
			rect2.setScale(this.mSpriteScale);
			this.mScene.attachChild(rect1);
			this.mScene.attachChild(rect2);

			x = (int) (this.mXCentre + (270 * this.mSpriteScale));
			y = (int) (this.mYCentre - (33 * this.mSpriteScale));
		}

		// Capacity of 4 characters; formatDistanceString returns at most "99.9" or a three-digit
		// whole number.
		textString = "----";
		this.mDistanceText = new ChangeableText(x, y, this.mDigitalFont, textString, textString.length());
		this.mScene.attachChild(this.mDistanceText);

		if(this.mScreenOrientation == ScreenOrientation.PORTRAIT)
		{
			x = (int) (this.mXCentre - (230 * this.mSpriteScale));
			y = (int) (this.mYCentre + (253 * this.mSpriteScale));

		}
		else
		{
			// landscape orientation
			x = (int) (this.mXCentre - (385 * this.mSpriteScale));
			y = (int) (this.mYCentre - (110 * this.mSpriteScale));
		}
		// Starts empty, with room for 6 characters such as "114.30" from formatFrequencyString.
		this.mFreqText = new ChangeableText(x, y, this.mDigitalFont, "", "------".length());
		this.mScene.attachChild(this.mFreqText);

		if(this.mScreenOrientation == ScreenOrientation.PORTRAIT)
		{
			x = (int) (this.mXCentre + (100 * this.mSpriteScale));
			y = (int) (this.mYCentre + (253 * this.mSpriteScale));

		}
		else
		{
			// landscape orientation
			x = (int) (this.mXCentre + (260 * this.mSpriteScale));
			y = (int) (this.mYCentre - (110 * this.mSpriteScale));
		}
		// The ident readout holds up to 4 characters.
		this.mIdentText = new ChangeableText(x, y, this.mDigitalFont, "", "----".length());
		this.mScene.attachChild(this.mIdentText);

		if(this.mScreenOrientation == ScreenOrientation.PORTRAIT)
		{
			x = (int) (this.mXCentre - (230 * this.mSpriteScale));
			y = (int) (this.mYCentre + (325 * this.mSpriteScale));

		}
		else
		{
			// landscape orientation
			x = (int) (this.mXCentre - (210 * this.mSpriteScale));
			y = (int) (this.mYCentre + (250 * this.mSpriteScale));
		}
		// The station name readout holds up to 16 characters.
		this.mNameText = new ChangeableText(x, y, this.mDigitalFont, "", "----------------".length());
		this.mScene.attachChild(this.mNameText);

		return this.mScene;
	}

	@Override
	public void onLoadComplete()
	{
		// download the navdata update in the background
		this.mFTPFileDownloader = new FTPFileDownloader(this, getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getResources().getString(R.string.navdata_db_name), getResources().getString(R.string.navdata_db_name),
				getResources().getString(R.string.mivivex_ftp_server), getResources().getString(R.string.mivivex_ftp_login), getResources().getString(R.string.mivivex_ftp_password), getResources()
						.getString(R.string.ftp_update_string), this);
		this.mFTPFileDownloader.execute();

		// Display the about and what's new information screen
		final WhatsNewAboutScreen whatsnewabout = new WhatsNewAboutScreen(this, R.string.app_name, R.raw.about, R.raw.whatsnew, R.string.paid_version_package_string);
		whatsnewabout.show();

		// Load the last tuned station from the preferences file
		final SharedPreferences settings = this.getSharedPreferences(getResources().getString(R.string.app_prefs_file), MODE_PRIVATE);

		// mTuned must exist before Sensors can report a valid fix, because the needle update reads
		// its position as soon as mGPSFixValid is true.
		this.mTuned = new RadioNavigationObject();
		// Keys must match those written in onActivityResult. A frequency of 0 means nothing is
		// tuned yet and shows an empty frequency.
		this.mTuned.Frequency = settings.getInt("vorFreq", 0);
		this.mTuned.Elevation = settings.getInt("vorElevation", 0);
		this.mTuned.Range = settings.getInt("vorRange", 0);
		this.mTuned.Ident = settings.getString("vorIdent", "");
		this.mTuned.Name = settings.getString("vorName", "");
		this.mTuned.SetPosition(settings.getFloat("vorLatitude", DEFAULT_LAT), settings.getFloat("vorLongitude", DEFAULT_LON));

		this.mFreqText.setText(formatFrequencyString(this.mTuned.Frequency));
		this.mIdentText.setText(this.mTuned.Ident);
		this.mNameText.setText(this.mTuned.Name);

		LOGGER.log(Level.INFO, "Loaded shared prefs");

		// Sensors is created last, so onResumeGame, onPauseGame and onStop see null until this
		// point and skip it.
		this.mSensors = new Sensors(this, this.mScreenRotation);
		LOGGER.log(Level.INFO, "Created sensor instance");

		this.mSensors.setOnLocationChangedListener(this);

		// The timer callback runs on the engine's update thread, so the dialog is posted to the UI
		// thread, where Android dialogs must be built.
		final TimerHandler runTimer = new TimerHandler(RUNTIMERSECS, new ITimerCallback() {

			@Override
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						buildTimerAlertMessage();
					}
				});
			}
		});

		getEngine().registerUpdateHandler(runTimer);

	}

	@Override
	public void onAsyncTaskComplete(final Integer state)
	{
		// A download exception is checked first, so its text is shown even if the state also
		// reports failure.
		if(this.mFTPFileDownloader.isExceptionRaised())
		{
			toast(this.mFTPFileDownloader.getExceptionText());
		}
		else if(state == FTPFileDownloader.READY)
		{
			toast("NavData valid");
		}
		else
		{
			toast("NavData failed to download correctly");
		}
	}

	@Override
	public void onResumeGame()
	{
		super.onResumeGame();

		// Null until onLoadComplete has run, as it may not have when the game first resumes.
		if(this.mSensors != null)
		{
			this.mSensors.onResume();
		}
	}

	@Override
	public void onPauseGame()
	{
		super.onPauseGame();

		if(this.mSensors != null)
		{
			this.mSensors.onPause();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if(this.mSensors != null)
		{
			this.mSensors.onStop();
		}
	}

	// ==========
	// Menu funtions
	// ==========

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{

		menu.add(Menu.NONE, MENU_TUNE, Menu.NONE, this.getResources().getString(R.string.menu_tune_string)).setIcon(R.drawable.ic_menu_goto);
		menu.add(Menu.NONE, MENU_ORIENTATION, Menu.NONE, this.getResources().getString(R.string.menu_orientation_string)).setIcon(R.drawable.ic_menu_always_landscape_portrait);
		menu.add(Menu.NONE, MENU_TOGGLE, Menu.NONE, this.getResources().getString(R.string.menu_toggle_string)).setIcon(R.drawable.ic_menu_add);
		menu.add(Menu.NONE, MENU_APPS, Menu.NONE, this.getResources().getString(R.string.menu_apps_string)).setIcon(R.drawable.ic_menu_share);
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, this.getResources().getString(R.string.menu_about_string)).setIcon(R.drawable.ic_menu_info_details);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		switch(item.getItemId())
		{
		case MENU_ABOUT:
			this.runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					final WhatsNewAboutScreen whatsnewabout = new WhatsNewAboutScreen(mContext, R.string.app_name, R.raw.about, R.raw.whatsnew, R.string.paid_version_package_string);
					whatsnewabout.about();
				}
			});
			return true;

		case MENU_APPS:

			final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDeveloper"));
			this.startActivity(marketIntent);

			return true;

		case MENU_TUNE:

			final Intent i = new Intent(this, TuneNAVActivity.class);
			i.putExtra("Latitude", this.mGPSLatitude);
			i.putExtra("Longitude", this.mGPSLongitude);
			this.startActivityForResult(i, REQUEST_VOR_STATION);
			return true;

		case MENU_TOGGLE:

			// Flips the cross-track readout's visibility; the needle update keeps setting its text
			// either way.
			if(this.mXTrackText.isVisible())
			{
				this.mXTrackText.setVisible(false);
			}
			else
			{
				this.mXTrackText.setVisible(true);
			}
			return true;

		case MENU_ORIENTATION:

			// the orientation the engine was created with

			switch(this.mEngine.getEngineOptions().getScreenOrientation())
			{
			case LANDSCAPE:
				this.mScreenOrientation = EngineOptions.ScreenOrientation.PORTRAIT;
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;

			case PORTRAIT:
				this.mScreenOrientation = EngineOptions.ScreenOrientation.LANDSCAPE;
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;

			default:
				break;
			}
			// Returns false after the orientation request, unlike the other handled items.
			return false;

		default:
			break;

		}
		return false;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == RESULT_OK)
		{
			if(requestCode == REQUEST_VOR_STATION)
			{
				// The tune screen returns either a download request or a chosen station.
				final Bundle extras = data.getExtras();

				if(extras.getBoolean("download"))
				{
					final String filepath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getResources().getString(R.string.navdata_db_name);
					final File f = new File(filepath);

					// Any existing navdata file is deleted before a new download starts, so the
					// downloader always writes a fresh file at that path.
					if(f.exists()) // ensure it is removed first
					{
						f.delete();
					}

					this.mFTPFileDownloader = new FTPFileDownloader(this, filepath, getResources().getString(R.string.navdata_db_name), getResources().getString(R.string.mivivex_ftp_server), getResources()
							.getString(R.string.mivivex_ftp_login), getResources().getString(R.string.mivivex_ftp_password), getResources().getString(R.string.ftp_update_string), this);
					this.mFTPFileDownloader.execute();
				}
				else
				{
					// The station fields are replaced in place, so the next needle update computes
					// against the new station.
					this.mTuned.Frequency = extras.getInt("vorFreq");
					this.mTuned.Elevation = extras.getInt("vorElevation");
					this.mTuned.Range = extras.getInt("vorRange");
					this.mTuned.Ident = extras.getString("vorIdent");
					this.mTuned.Name = extras.getString("vorName");
					this.mTuned.SetPosition(extras.getFloat("vorLatitude"), extras.getFloat("vorLongitude"));

					LOGGER.log(Level.INFO, "saving shared preferences ident:" + this.mTuned.Ident);

					// SAVE TO THE SHARED PREFERENCES FILE HERE FOR PERSISTENCE and NON UI DEPENDANT LOOKUP
					final SharedPreferences settings = this.getSharedPreferences(getResources().getString(R.string.app_prefs_file), MODE_PRIVATE);
					final SharedPreferences.Editor editor = settings.edit();
					editor.putInt("vorFreq", this.mTuned.Frequency);
					editor.putInt("vorElevation", this.mTuned.Elevation);
					editor.putInt("vorRange", this.mTuned.Range);
					editor.putString("vorIdent", this.mTuned.Ident);
					editor.putString("vorName", this.mTuned.Name);
					editor.putFloat("vorLatitude", (float) this.mTuned.Latitude());
					editor.putFloat("vorLongitude", (float) this.mTuned.Longitude());
					// commit writes synchronously, so the station is stored before the readouts
					// change.
					editor.commit();

					this.mFreqText.setText(formatFrequencyString(this.mTuned.Frequency));
					this.mIdentText.setText(this.mTuned.Ident);
					this.mNameText.setText(this.mTuned.Name);
				}
			}
		}
	}

	// ===========================================================
	// Event interfaces
	// ===========================================================

	public void onSensorError(final Sensors.ERRORS error)
	{
		switch(error)
		{
		case GPSNOTENABLED:
			// The flag is set right after posting, so repeated GPSNOTENABLED errors post the
			// dialog only once.
			if(!this.mAlertMessageNoGPSShown)
			{
				this.runOnUiThread(new Runnable() {

					@Override
					public void run()
					{
						buildAlertMessageNoGps();
					}
				});
				this.mAlertMessageNoGPSShown = true;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onLocationChanged(final boolean fixValid, final Location loc)
	{
		// Stores the fix flag and position; the needle sprite reads them on its next frame.
		// Coordinates are narrowed to float.
		this.mGPSFixValid = fixValid;

		this.mGPSLatitude = (float) loc.getLatitude();
		this.mGPSLongitude = (float) loc.getLongitude();

	}

	// ===========================================================
	// Dialogs
	// ===========================================================

	private void buildTimerAlertMessage()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled; both buttons end with finish(), the upgrade button after
		// opening the store page.
		builder.setCancelable(false);
		builder.setIcon(R.drawable.ic_menu_notifications);
		builder.setTitle(getResources().getString(R.string.app_name));
		builder.setMessage(getResources().getString(R.string.timer_expired_alert_string));
		builder.setPositiveButton(R.string.quit_button, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				Main.this.finish();
			}
		});

		builder.setNegativeButton(R.string.upgrade_button, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + getResources().getString(R.string.paid_version_package_string)));
				Main.this.startActivity(marketIntent);
				Main.this.finish();
			}
		});

		final AlertDialog alert = builder.create();

		alert.show();
	}

	private void buildAlertMessageNoGps()
	{
		LOGGER.log(Level.INFO, "Displaying buildAlertMessageNoGps");

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// "Yes" opens the system location settings; "No" only closes the dialog, and the once-only
		// flag keeps it from reappearing.
		builder.setMessage(getResources().getString(R.string.gps_disabled_alert_string)).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int id)
			{
				final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				Main.this.startActivity(intent);
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(final DialogInterface dialog, final int id)
			{
				dialog.cancel();
			}
		});

		final AlertDialog alert = builder.create();
		alert.show();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected void toast(final String pMessage)
	{
		// Posted to the UI thread because callers include the texture-load listener and the
		// download callback.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Toast.makeText(Main.this, pMessage, Toast.LENGTH_LONG).show();
			}
		});
	}

	private static String formatBearingString(final float b)
	{
		String s;
		// Pads to three digits: 5 gives "005" and 45 gives "045". Fractions are truncated, and
		// getOBSRadial can return 360, which prints as "360".
		if(b < 10)
		{
			s = "00" + (int) b; // format bearing string to always
			// show 3 figures
		}
		else if(b < 100)
		{
			s = "0" + (int) b; // format bearing string to always show 3 figures
		}
		else
		{
			s = String.valueOf((int) b);
		}

		return s;
	}

	private static String formatDistanceString(final float d)
	{
		String s;

		// Below 100 NM it shows one decimal: 12.34 gives "12.3", and 0.5 gives ".5" because "#"
		// drops a leading zero. From 100 it shows whole numbers, and 999 or more is pinned at
		// "999".
		if(d < 100)
		{
			final DecimalFormat df = new DecimalFormat("#.0");
			s = df.format(d);
		}
		else if(d < 999)
		{
			s = String.valueOf((int) d);
		}
		else
		{
			s = "999";
		}

		return s;
	}

	private static String formatXTrackErrorString(final float d)
	{
		final float dist = Math.abs(d);
		String s;

		if(dist < 10)
		{
			// Zero-padded to four digits with a direction marker: -7.8 m gives "0007<", 250 m
			// gives "0250>", and 9999 m or more shows "9999".
			s = "000" + (int) dist + ((d < 0) ? "<" : ">"); // positive on right
		}
		else if(dist < 100)
		{
			s = "00" + (int) dist + ((d < 0) ? "<" : ">"); // positive on right
		}
		else if(dist < 1000)
		{
			s = "0" + (int) dist + ((d < 0) ? "<" : ">"); // positive on right
		}
		else if(dist < 9999)
		{
			s = String.valueOf((int) dist) + ((d < 0) ? "<" : ">");
		}
		else
		{
			s = "9999" + ((d < 0) ? "<" : ">");
		}

		return s;
	}

	private String formatFrequencyString(final int f)
	{
		String s;

		if(f != 0)
		{
			// The frequency is stored in hundredths, so 11430 gives 114.30, formatted as "114.30".
			// The comma replace keeps a dot on locales whose decimal separator is a comma.
			final float freq = f / 100.0f;

			// showing fractional and integer portion
			final DecimalFormat df = new DecimalFormat("000.00");
			s = df.format(freq).replace(',', '.');
		}
		else
		{
			s = "";
		}

		return s;
	}

	private static double linearExtrapolate(final double x, final double x1, final double y1, final double x2, final double y2)
	{
		// Straight line through (x1, y1) and (x2, y2), evaluated at x; x1 must differ from x2, or
		// the slope divides by zero.
		final double m = (y2 - y1) / (x2 - x1);
		final double b = y1 - m * x1;
		return m * x + b;
	}

	private static double normalizeRange(double val, final double min, final double max)
	{
		// Shifts by whole periods into the half-open range [min, max): 370 in 0..360 gives 10, and
		// 180 in -180..180 gives -180.
		final double step = max - min;

		while(val >= max)
		{
			val -= step;
		}

		while(val < min)
		{
			val += step;
		}
		return val;
	}

	private int getOBSRadial()
	{
		// The card rotation is the reverse of the selected radial: a rotation of 90 gives 270, and
		// 0 gives 360. The value is truncated to an int.
		return (int) (360 - this.mSpriteCard.getRotation());
	}

	private static int getFontSize(final float scale)
	{
		int i = 32;

		// Scales below 1.0 use 32, below 1.25 use 64, and anything larger uses 96; for example a
		// scale of 1.5 gives 96.
		if(scale < 1.0f)
		{
			i = 32;
		}
		else if(scale < 1.25f)
		{
			i = 64;
		}
		else
		{
			i = 96;
		}

		return i;
	}

}

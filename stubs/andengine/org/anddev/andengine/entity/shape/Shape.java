// Stand-in for AndEngine GLES1's Shape: keeps position, size, rotation, scale and visibility;
// renders nothing. As a touch area it takes the touches within its scaled bounds.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class Shape extends Entity {
	private final float mX, mY, mWidth, mHeight;
	private float mRotation;
	private float mScale = 1, mScaleCenterX, mScaleCenterY;
	private boolean mVisible = true;

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getRotation() {
		return this.mRotation;
	}

	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	/**
	 * AndEngine rotates about this center; this stub drops it.
	 */
	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
	}

	public void setScale(final float pScale) {
		this.mScale = pScale;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
	}

	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	public float getSceneX() {
		return this.mX + this.mScaleCenterX * (1 - this.mScale);
	}

	public float getSceneY() {
		return this.mY + this.mScaleCenterY * (1 - this.mScale);
	}

	/**
	 * AndEngine tests the point against the full transform, rotation included; this stub checks
	 * only the unrotated, scaled box.
	 */
	public boolean contains(final float pX, final float pY) {
		return pX >= this.getSceneX() && pX <= this.getSceneX() + this.mWidth * this.mScale
				&& pY >= this.getSceneY() && pY <= this.getSceneY() + this.mHeight * this.mScale;
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}

package com.obbetix.android.sliding.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Plays a sprite sheet whose frames stand side by side, one frame per 1000 / fps ms.
 */
public class SpriteAnimation {

	/** Set once the last frame is shown, when the animation does not loop. */
	public boolean mbEnd = false;

	private final Bitmap mBitmap;
	private final Rect mSrc = new Rect();
	private final Rect mDst = new Rect();
	private int mWidth, mHeight, mFramePeriod, mFrameCount, mFrame, mX, mY;
	private boolean mLoop;
	private long mFrameTime;

	public SpriteAnimation(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public void InitSpriteData(int width, int height, int fps, int frameCount,
			boolean loop) {
		mWidth = width;
		mHeight = height;
		mFramePeriod = 1000 / fps;
		mFrameCount = frameCount;
		mLoop = loop;
	}

	public void SetPosition(int x, int y) {
		mX = x;
		mY = y;
	}

	public void Draw(Canvas canvas) {
		long now = System.currentTimeMillis();
		if (mFrameTime == 0) {
			mFrameTime = now;
		} else if (now - mFrameTime >= mFramePeriod) {
			mFrameTime = now;
			if (mFrame < mFrameCount - 1)
				mFrame++;
			else if (mLoop)
				mFrame = 0;
		}
		if (!mLoop && mFrame == mFrameCount - 1)
			mbEnd = true;

		mSrc.set(mFrame * mWidth, 0, (mFrame + 1) * mWidth, mHeight);
		mDst.set(mX, mY, mX + mWidth, mY + mHeight);
		canvas.drawBitmap(mBitmap, mSrc, mDst, null);
	}
}

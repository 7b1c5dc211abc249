package com.obbetix.android.sliding.common;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * Draws a drawable moved by an animation: each draw advances the animation to the current time
 * and applies its transformation.
 */
public class AnimateDrawable {

	private final Drawable mDrawable;
	private final Animation mAnimation;
	private final Transformation mTransformation = new Transformation();

	public AnimateDrawable(Drawable drawable, Animation animation) {
		mDrawable = drawable;
		mAnimation = animation;
	}

	public void draw(Canvas canvas) {
		int saveCount = canvas.save();
		mAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(),
				mTransformation);
		canvas.concat(mTransformation.getMatrix());
		mDrawable.draw(canvas);
		canvas.restoreToCount(saveCount);
	}
}

/*
 * Supplies one easing curve and eleven stock view animations. All of the stock animations are
 * instances of one private Animation class. That class interpolates translation, in units of the
 * view's own size, and alpha linearly with completion.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.core.interfaces.IViewAnimation;
import com.renrovo.diva.reactive.Func;

/**
 * Easing functions and the stock animations that the animation registry is filled with.
 */
public final class ViewAnimatorUtils {

	public static final class Easings {
		/**
		 * Accelerates over the first half and decelerates over the second: 0.25 gives 0.125, 0.5
		 * gives 0.5.
		 */
		public static final Func<Float, Float> quadraticInOut = new Func<Float, Float>() {
			@Override
			public Float invoke(Float t) {
				// Both halves give 0.5 at t = 0.5; for t = 0.75 the second branch gives -1 + (4 -
				// 1.5) * 0.75 = 0.875, and t = 1 gives 1.
				return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
			}
		};
	}

	public static final class Animations {
		/**
		 * Arguments are fromX, toX, fromY, toY, fromAlpha, toAlpha; empty holds the view at rest
		 * and opaque for the whole run.
		 */
		public static final IViewAnimation empty = new Animation(0, 0, 0, 0, 1, 1);
		public static final IViewAnimation fadeIn = new Animation(0, 0, 0, 0, 0, 1);
		public static final IViewAnimation fadeOut = new Animation(0, 0, 0, 0, 1, 0);
		/**
		 * The In variants start one view size off to a side and end at 0; the Out variants start
		 * at 0 and end off to that side, with alpha held at 1.
		 */
		public static final IViewAnimation scrollLeftIn = new Animation(-1, 0, 0, 0, 1, 1);
		public static final IViewAnimation scrollLeftOut = new Animation(0, -1, 0, 0, 1, 1);
		public static final IViewAnimation scrollRightIn = new Animation(1, 0, 0, 0, 1, 1);
		public static final IViewAnimation scrollRightOut = new Animation(0, 1, 0, 0, 1, 1);
		public static final IViewAnimation scrollTopIn = new Animation(0, 0, -1, 0, 1, 1);
		public static final IViewAnimation scrollTopOut = new Animation(0, 0, 0, -1, 1, 1);
		public static final IViewAnimation scrollBottomIn = new Animation(0, 0, 1, 0, 1, 1);
		public static final IViewAnimation scrollBottomOut = new Animation(0, 0, 0, 1, 1, 1);
	}

	/**
	 * Moves the view between two offsets, in multiples of its own width and height, and fades it
	 * between two alpha values.
	 */
	private static class Animation implements IViewAnimation {
		private final float fromX, toX, fromY, toY, fromAlpha, toAlpha;

		public Animation(float fromX, float toX, float fromY, float toY, float fromAlpha, float toAlpha) {
			this.fromX = fromX;
			this.toX = toX;
			this.fromY = fromY;
			this.toY = toY;
			this.fromAlpha = fromAlpha;
			this.toAlpha = toAlpha;
		}

		@Override
		public void onStartAnimate(View view) {
			// Snaps to the exact start values so the first frame does not depend on where the view
			// was left.
			onAnimate(view, 0);
		}

		@Override
		public void onAnimate(View view, float completion) {
			// With width 200, fromX -1, toX 0 and completion 0.25, the translation is 200 * (-1 +
			// 0.25) = -150 pixels.
			view.setTranslationX(view.getWidth() * (fromX + (toX - fromX) * completion));
			view.setTranslationY(view.getHeight() * (fromY + (toY - fromY) * completion));
			view.setAlpha(fromAlpha + (toAlpha - fromAlpha) * completion);
		}

		@Override
		public void onEndAnimate(View view) {
			// Snaps to the end values so the view finishes exactly in place even if the last
			// onAnimate call was below 1.
			onAnimate(view, 1);
		}
	}
}

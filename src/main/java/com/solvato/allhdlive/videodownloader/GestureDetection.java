package com.solvato.allhdlive.videodownloader;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touch events handed to it into swipes: one per fling, reported to the listener as
 * 1 up, 2 down, 3 left or 4 right, by the longer of the horizontal and vertical travel.
 */
public class GestureDetection extends GestureDetector.SimpleOnGestureListener {

	public interface SimpleGestureListener {
		void onSwipe(int direction);
	}

	// a fling shorter than this, in pixels, is no swipe
	private static final int SWIPE_MIN_DISTANCE = 100;

	private GestureDetector detector;
	private SimpleGestureListener listener;

	public GestureDetection(Context context, SimpleGestureListener listener) {
		this.detector = new GestureDetector(context, this);
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The first event can be null when the detector never saw the down, and no travel can be
		// measured then.
		if (e1 == null) {
			return false;
		}
		float x = e2.getX() - e1.getX();
		float y = e2.getY() - e1.getY();
		// A tie between horizontal and vertical travel counts as vertical.
		if (Math.abs(x) > Math.abs(y)) {
			// Exactly 100 px still counts as a swipe.
			if (Math.abs(x) < SWIPE_MIN_DISTANCE) {
				return false;
			}
			listener.onSwipe(x < 0 ? 3 : 4);
		} else {
			if (Math.abs(y) < SWIPE_MIN_DISTANCE) {
				return false;
			}
			listener.onSwipe(y < 0 ? 1 : 2);
		}
		// True consumes the fling.
		return true;
	}
}

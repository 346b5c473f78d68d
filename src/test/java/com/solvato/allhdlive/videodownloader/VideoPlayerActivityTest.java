package com.solvato.allhdlive.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The player's jobs, numbered as in ../shared/JOBS.md, each opened with its intent. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	private String trip;
	private VideoPlayer_Activity activity;
	private VideoView vv;
	private ShadowVideoView video;

	@Before
	public void openPlayer() {
		trip = PlayerLaunch.insertVideo("Trip.mp4", 2097152, 185000);
		activity = PlayerLaunch.open(trip, 185000);
		vv = (VideoView) view(R.id.videoView);
		video = shadowOf(vv);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger going down at one point and up at another over a tenth of a second. */
	private void fling(float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			activity.onTouchEvent(MotionEvent.obtain(t, t + 25 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
		}
		activity.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	// job 1
	@Test
	public void opensTheIntentsVideoWithControlsThatHideAfterEightSeconds() {
		assertEquals(trip, video.getVideoPath());
		assertEquals(100, vv.getCurrentPosition());
		assertEquals("03:05", text(R.id.durationss));
		assertEquals(View.VISIBLE, view(R.id.pause_btn).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.play_btn).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.seekbar_vplay).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.volumebar).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.brightbar).getVisibility());
		assertEquals(View.GONE, view(R.id.PhoneVideoList).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.music_controls).getVisibility());
		idle(8000);
		assertEquals(View.INVISIBLE, view(R.id.music_controls).getVisibility());
	}

	// job 13
	@Test
	public void swipeRightAndLeftSeekTenSeconds() {
		vv.seekTo(30000);
		fling(300, 200, 20, 210);
		assertEquals(20000, vv.getCurrentPosition());
		fling(20, 200, 300, 190);
		assertEquals(30000, vv.getCurrentPosition());
	}
}

package com.solvato.allhdlive.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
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

	private String trip, party, beach;
	private VideoPlayer_Activity activity;
	private VideoView vv;
	private ShadowVideoView video;

	@Before
	public void openPlayer() {
		trip = PlayerLaunch.insertVideo("Trip.mp4", 2097152, 185000);
		party = PlayerLaunch.insertVideo("Party.mp4", 10485760, 3725000);
		beach = PlayerLaunch.insertVideo("Beach.mp4", 1048576, 65000);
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

	/** A tap on a view, which a person can make only on a view that is shown. */
	private void click(int id) {
		assertTrue(view(id).isShown());
		view(id).performClick();
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Two fingers going down 200 px apart, where the pinch starts once they are 300 px apart, and
	 * spreading in small steps to {@code to} px apart.
	 */
	private void pinch(float to) {
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		activity.onTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 200));
		for (float span = 300; span <= to; span += 20) {
			activity.onTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, span));
		}
		activity.onTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_UP | 1 << 8, to));
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	private MotionEvent twoFingers(long t, int action, float span) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100 + i * span;
			coords[i].y = 200;
		}
		return MotionEvent.obtain(t, t, action, 2, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	private float zoom() {
		float[] values = new float[9];
		((ImageView) view(R.id.ivg)).getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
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

	// job 2
	@Test
	public void playButtonPlaysWithTheSeekBarAndRemainingTimeAndStopsWhenPressedAgain() {
		click(R.id.play_button);
		assertTrue(vv.isPlaying());
		SeekBar seekBar = (SeekBar) view(R.id.seekbar_vplay);
		assertEquals(View.VISIBLE, seekBar.getVisibility());
		assertEquals(185000, seekBar.getMax());
		vv.seekTo(60000);
		idle(100);
		assertEquals("2:05", text(R.id.time_text));
		assertEquals(60000, seekBar.getProgress());
		// the button is gone while playing, so its listener takes this press directly
		view(R.id.play_button).performClick();
		assertFalse(vv.isPlaying());
	}

	// job 5
	@Test
	public void nextAndPreviousGoRoundTheDevicesVideosBothWays() {
		String[][] forward = { { party, "62:05" }, { beach, "01:05" }, { trip, "03:05" } };
		for (String[] expected : forward) {
			click(R.id.forward_btn);
			assertEquals(expected[0], video.getVideoPath());
			assertEquals(expected[1], text(R.id.durationss));
			assertTrue(vv.isPlaying());
		}
		String[][] back = { { beach, "01:05" }, { party, "62:05" }, { trip, "03:05" } };
		for (String[] expected : back) {
			click(R.id.rewind_btn);
			assertEquals(expected[0], video.getVideoPath());
			assertEquals(expected[1], text(R.id.durationss));
			assertTrue(vv.isPlaying());
		}
	}

	// job 6
	@Test
	public void videoListShowsEachVideoAndLoadsTheOneTapped() {
		ListView list = (ListView) view(R.id.PhoneVideoList);
		click(R.id.list_songs);
		idle(0);
		assertEquals(View.VISIBLE, list.getVisibility());
		View row = list.getChildAt(1);
		assertEquals("Party.mp4", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(" Size(KB):10240", ((TextView) row.findViewById(R.id.txtSize)).getText().toString());
		assertEquals("62:05", ((TextView) row.findViewById(R.id.txtduration)).getText().toString());
		click(R.id.list_songs_gone);
		assertEquals(View.GONE, list.getVisibility());
		click(R.id.list_songs);
		idle(0);
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(beach, video.getVideoPath());
		assertEquals("01:05", text(R.id.durationss));
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void videoListOpensAgainAfterNext() {
		click(R.id.forward_btn);
		click(R.id.list_songs);
		assertEquals(View.VISIBLE, view(R.id.PhoneVideoList).getVisibility());
	}

	// job 14
	@Test
	public void pinchZoomsTheWholePinchAndStopsAtFive() {
		pinch(600);
		assertEquals(2.0f, zoom(), 0.01f);
		pinch(1200);
		assertEquals(5.0f, zoom(), 0.001f);
	}
}

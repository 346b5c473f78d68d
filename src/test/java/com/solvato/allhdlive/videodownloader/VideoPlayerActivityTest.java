/*
 * Tests the video player activity through Robolectric, one behaviour per test, with each test's
 * fresh activity set up by openPlayer. Before every test three videos go into the media store
 * through PlayerLaunch.insertVideo, and the player is opened on the first one. The helpers then
 * act on the player in three ways: taps go to the video view, and drags, pinches and flings go to
 * activity.onTouchEvent. Time moves only through idle, which runs the paused main looper's delayed
 * tasks, so timed hides and update loops happen only when a test idles.
 */
package com.solvato.allhdlive.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowVideoView;

/** The player's jobs, each opened with its intent. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	/**
	 * Media-store paths returned by insertVideo, compared against the path the shadow says the
	 * video view was given.
	 */
	private String trip, party, beach;
	private VideoPlayer_Activity activity;
	private VideoView vv;
	/**
	 * The Robolectric shadow of the video view, which exposes the loaded path, the duration set by
	 * PlayerLaunch.open and the completion listener.
	 */
	private ShadowVideoView video;

	@Before
	public void openPlayer() {
		// A static field outlives each activity in the same JVM, so it is reset before opening or
		// an earlier test's value would carry over.
		VideoPlayer_Activity.fullscreen = 0;
		// Insertion order Trip, Party, Beach is the order next, previous and the list rows are
		// expected to follow. Durations map to mm:ss as 185000 to 03:05, 3725000 to 62:05 (62
		// whole minutes, 5000 ms left) and 65000 to 01:05.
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
		// A hidden view fails the assertion here instead of being clicked, unlike a bare
		// performClick.
		assertTrue(view(id).isShown());
		view(id).performClick();
	}

	private void idle(long ms) {
		// Advances the paused looper's clock by ms, running every posted task that falls due, such
		// as the 8-second hide of the controls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private int pendingTasks() {
		// Counts messages still queued on the main looper, used to check how many repeating update
		// loops are alive.
		return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue()))
				.internalGetSize();
	}

	/** A tap on the video: a finger down and up again. */
	private void tapVideo() {
		// Both events share down time t, and the up comes 50 ms later at the same point, making a
		// tap at (50, 50) in the video view's own coordinates.
		long t = SystemClock.uptimeMillis();
		vv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		vv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	private boolean fullscreen() {
		return (activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** A finger going down at x, fromY and moving, still down, to x, toY. */
	private void drag(float x, float fromY, float toY) {
		// No up event is sent, so the gesture stays open and the bars can be checked mid-drag.
		// lift ends it later.
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, toY, 0));
	}

	private void lift() {
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Two fingers going down 200 px apart, where the pinch starts once they are 300 px apart, and
	 * spreading in small steps to {@code to} px apart.
	 */
	private void pinch(float to) {
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		// The pointer index is packed into bits 8 and up of the action, so 1 << 8 marks the second
		// pointer going down, 200 px right of the first.
		activity.onTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 200));
		// Span steps by 20 from 300 and lands exactly on to, as 300 + 15 × 20 = 600 and 300 + 45 ×
		// 20 = 1200.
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
			// Finger 0 stays at x 100 and finger 1 sits at 100 + span on the same row, so span is
			// the exact distance between them.
			coords[i].x = 100 + i * span;
			coords[i].y = 200;
		}
		// Two pointers, no meta or button state, precision 1 on both axes, device 0, no edge
		// flags, a touchscreen source and no flags.
		return MotionEvent.obtain(t, t, action, 2, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	private float zoom() {
		float[] values = new float[9];
		((ImageView) view(R.id.ivg)).getImageMatrix().getValues(values);
		// The horizontal scale entry of the ivg image matrix is read as the current zoom factor.
		return values[Matrix.MSCALE_X];
	}

	/** A finger going down at one point and up at another over a tenth of a second. */
	private void fling(float fromX, float fromY, float toX, float toY) {
		// Four moves, 25 ms apart, fall evenly along the line, e.g. 300 to 20 gives x 230, 160, 90
		// and 20. The up at 100 ms then closes the fling. Under GestureDetection's rule, a 280 px
		// horizontal against a 10 px vertical travel counts as a left swipe.
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			activity.onTouchEvent(MotionEvent.obtain(t, t + 25 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
		}
		activity.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void opensTheIntentsVideoWithControlsThatHideAfterEightSeconds() {
		assertEquals(trip, video.getVideoPath());
		assertEquals(100, vv.getCurrentPosition());
		// 185000 ms gives 185000 / 60000 = 3 minutes and 185000 % 60000 / 1000 = 5 seconds, the
		// "03:05" built by PlayerLaunch.open.
		assertEquals("03:05", text(R.id.durationss));
		assertEquals(View.VISIBLE, view(R.id.pause_btn).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.play_btn).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.seekbar_vplay).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.volumebar).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.brightbar).getVisibility());
		assertEquals(View.GONE, view(R.id.PhoneVideoList).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.music_controls).getVisibility());
		// Eight seconds of looper time is when the controls are expected to hide.
		idle(8000);
		assertEquals(View.INVISIBLE, view(R.id.music_controls).getVisibility());
	}

	@Test
	public void playButtonPlaysWithTheSeekBarAndRemainingTimeAndStopsWhenPressedAgain() {
		click(R.id.play_button);
		assertTrue(vv.isPlaying());
		SeekBar seekBar = (SeekBar) view(R.id.seekbar_vplay);
		assertEquals(View.VISIBLE, seekBar.getVisibility());
		assertEquals(185000, seekBar.getMax());
		// Seeking to 60000 of 185000 leaves 125000 ms, expected as "2:05" with no leading zero,
		// unlike durationss. The 100 ms idle lets a posted update run first.
		vv.seekTo(60000);
		idle(100);
		assertEquals("2:05", text(R.id.time_text));
		assertEquals(60000, seekBar.getProgress());
		// the button is gone while playing, so its listener takes this press directly
		view(R.id.play_button).performClick();
		assertFalse(vv.isPlaying());
	}

	@Test
	public void pauseAndResume() {
		click(R.id.play_button);
		click(R.id.pause_btn);
		assertFalse(vv.isPlaying());
		assertEquals(View.VISIBLE, view(R.id.play_btn).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.pause_btn).getVisibility());
		click(R.id.play_btn);
		assertTrue(vv.isPlaying());
		assertEquals(View.VISIBLE, view(R.id.pause_btn).getVisibility());
		activity.pause(view(R.id.pause_btn));
		assertFalse(vv.isPlaying());
	}

	@Test
	public void draggingTheSeekBarSeeksTheVideo() {
		click(R.id.play_button);
		// Runs tasks already due before the bar is measured and touched.
		idle(0);
		SeekBar seekBar = (SeekBar) view(R.id.seekbar_vplay);
		long t = SystemClock.uptimeMillis();
		// A tap at the middle of a bar whose max is 185000 is expected to land well past 60000,
		// near 92500.
		float x = seekBar.getWidth() / 2f, y = seekBar.getHeight() / 2f;
		seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(seekBar.getProgress() > 60000);
		assertEquals(seekBar.getProgress(), vv.getCurrentPosition());
	}

	// next and previous, with one remaining-time loop while playing and none once the player is gone
	@Test
	public void nextAndPreviousGoRoundTheDevicesVideosBothWays() {
		int next = R.id.forward_btn, previous = R.id.rewind_btn;
		// From Trip, three nexts go Party, Beach, then wrap to Trip, and three previouses go
		// Beach, Party, Trip, so both ends wrap.
		int[] buttons = { next, next, next, previous, previous, previous };
		String[][] loaded = { { party, "62:05" }, { beach, "01:05" }, { trip, "03:05" },
				{ beach, "01:05" }, { party, "62:05" }, { trip, "03:05" } };
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertEquals(loaded[i][0], video.getVideoPath());
			assertEquals(loaded[i][1], text(R.id.durationss));
			assertTrue(vv.isPlaying());
		}
		// the remaining time keeps one update loop, which goes with the player
		idle(8000);
		assertEquals(1, pendingTasks());
		// Takes the player through pause, stop and destroy, after which the queue is expected to
		// be empty.
		PlayerLaunch.controller.pause().stop().destroy();
		idle(0);
		assertEquals(0, pendingTasks());
	}

	@Test
	public void videoListShowsEachVideoAndLoadsTheOneTapped() {
		ListView list = (ListView) view(R.id.PhoneVideoList);
		click(R.id.list_songs);
		idle(0);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Row 1 is Party, the second video inserted. 10485760 bytes / 1024 = 10240 KB, the size
		// expected in its row.
		View row = list.getChildAt(1);
		assertEquals("Party.mp4", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals(" Size(KB):10240", ((TextView) row.findViewById(R.id.txtSize)).getText().toString());
		assertEquals("62:05", ((TextView) row.findViewById(R.id.txtduration)).getText().toString());
		click(R.id.list_songs_gone);
		assertEquals(View.GONE, list.getVisibility());
		click(R.id.list_songs);
		idle(0);
		// Position 2 is Beach, so the tap is expected to load it and close the list.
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

	// the lock, and what it holds back
	@Test
	public void lockHoldsBackTheControlsAndTheVideoTapUntilUnlocked() {
		// Each of these is expected disabled while locked and enabled again after unlocking.
		int[] controls = { R.id.rewind_btn, R.id.play_btn, R.id.forward_btn, R.id.seekbar_vplay };
		click(R.id.locked);
		assertEquals(View.VISIBLE, view(R.id.lock).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.music_controls).getVisibility());
		for (int id : controls) {
			assertFalse(view(id).isEnabled());
		}
		// A tap that would toggle fullscreen when unlocked is expected to change nothing while
		// locked.
		tapVideo();
		assertFalse(fullscreen());
		click(R.id.lock);
		assertEquals(View.INVISIBLE, view(R.id.lock).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.music_controls).getVisibility());
		for (int id : controls) {
			assertTrue(view(id).isEnabled());
		}
	}

	// the screen sizes, with the size each mode gives the video
	@Test
	public void screenSizeCyclesCropFitAndHundredPercent() {
		DisplayMetrics metrics = new DisplayMetrics();
		// Expected sizes scale dp values by the display's density and use its pixel size for
		// full-screen fits.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int[] buttons = { R.id.size_screen, R.id.size_screenback, R.id.hundred_screensize };
		String[] labels = { "CROP", "FIT TO SCREEN", "100%" };
		// width, height, left and right margins, top and bottom margins
		int[][] sizes = {
				{ (int) (400 * metrics.density), (int) (300 * metrics.density), 150, 150 },
				{ metrics.widthPixels, metrics.heightPixels, 0, 0 },
				{ (int) (1000 * metrics.density), metrics.heightPixels, 150, 0 } };
		// Each press is expected to set the label, resize and re-margin the video, then hide the
		// label after 2 seconds. For example, CROP expects 400 × 300 dp with 150 px margins on all
		// sides.
		for (int i = 0; i < 3; i++) {
			click(buttons[i]);
			assertEquals(labels[i], text(R.id.screen_sizes));
			assertEquals(View.VISIBLE, view(R.id.screen_sizes).getVisibility());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vv.getLayoutParams();
			assertEquals(sizes[i][0], params.width);
			assertEquals(sizes[i][1], params.height);
			assertEquals(sizes[i][2], params.leftMargin);
			assertEquals(sizes[i][2], params.rightMargin);
			assertEquals(sizes[i][3], params.topMargin);
			assertEquals(sizes[i][3], params.bottomMargin);
			idle(2000);
			assertEquals(View.INVISIBLE, view(R.id.screen_sizes).getVisibility());
		}
		// After the 100% mode the first size button is expected to be shown again, so the three
		// modes cycle.
		assertTrue(view(R.id.size_screen).isShown());
	}

	@Test
	public void portraitAndLandscape() {
		click(R.id.portrate);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		click(R.id.landscape);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(view(R.id.portrate).isShown());
	}

	@Test
	public void tapOnTheVideoTurnsFullscreenOnAndOff() {
		tapVideo();
		assertTrue(fullscreen());
		tapVideo();
		assertFalse(fullscreen());
	}

	@Test
	public void tapOnTheFooterShowsTheControlsForEightSeconds() {
		idle(8000);
		click(R.id.footer);
		assertEquals(View.VISIBLE, view(R.id.music_controls).getVisibility());
		idle(8000);
		assertEquals(View.INVISIBLE, view(R.id.music_controls).getVisibility());
	}

	// brightness on the left half, kept within 0.01..1.0, its bar gone on release
	@Test
	public void swipeOnTheLeftHalfSetsBrightness() {
		float h = activity.getResources().getDisplayMetrics().heightPixels;
		WindowManager.LayoutParams window = activity.getWindow().getAttributes();
		// A known start of 0.25 is set because a window's default screenBrightness is -1, meaning
		// no override. An upward drag of a quarter of the screen height is then expected to add
		// 0.5, giving 0.75.
		window.screenBrightness = 0.25f;
		activity.getWindow().setAttributes(window);
		drag(40, 300, 300 - h / 4);
		assertEquals(0.75f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
		assertEquals("75", text(R.id.textbrightness));
		assertEquals(View.VISIBLE, view(R.id.brightbar).getVisibility());
		// Drags of three screen heights overshoot any range, so only the clamps at 1.0 and 0.01
		// are checked.
		drag(40, 300, 300 - 3 * h);
		assertEquals(1.0f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
		drag(40, 300, 300 + 3 * h);
		assertEquals(0.01f, activity.getWindow().getAttributes().screenBrightness, 1e-6);
		lift();
		assertEquals(View.GONE, view(R.id.brightbar).getVisibility());
		assertEquals(View.GONE, view(R.id.textbrightness).getVisibility());
	}

	// volume on the right half, kept within 0..max, its bar gone on release
	@Test
	public void swipeOnTheRightHalfSetsVolume() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		float w = activity.getResources().getDisplayMetrics().widthPixels;
		float h = activity.getResources().getDisplayMetrics().heightPixels;
		// x at w - 40 is on the right half, and three screen heights of travel each way are
		// expected to reach the stream's max and then 0.
		drag(w - 40, 300, 300 - 3 * h);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("100", text(R.id.textvolume));
		assertEquals(View.VISIBLE, view(R.id.volumebar).getVisibility());
		drag(w - 40, 300, 300 + 3 * h);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("0", text(R.id.textvolume));
		lift();
		assertEquals(View.GONE, view(R.id.volumebar).getVisibility());
		assertEquals(View.GONE, view(R.id.textvolume).getVisibility());
	}

	@Test
	public void swipeLeftAndRightSeekTenSeconds() {
		// A left fling from 30000 is expected to land on 20000 and a right one on 30000 again.
		// Vertical drift of 10 px keeps each fling horizontal.
		vv.seekTo(30000);
		fling(300, 200, 20, 210);
		assertEquals(20000, vv.getCurrentPosition());
		fling(20, 200, 300, 190);
		assertEquals(30000, vv.getCurrentPosition());
	}

	@Test
	public void pinchZoomsTheWholePinchAndStopsAtFive() {
		// The spread from 300 to 600 px has a ratio of 2, the zoom expected. A second pinch with a
		// ratio of 4 on top would pass 5, so the cap at 5 is what is checked.
		pinch(600);
		assertEquals(2.0f, zoom(), 0.01f);
		pinch(1200);
		assertEquals(5.0f, zoom(), 0.001f);
	}

	// with no ad loaded, back finishes the player
	@Test
	public void backFinishesAndStopsPlaybackAndVolumeKeysAreConsumed() {
		click(R.id.play_button);
		// True from dispatchKeyEvent means the volume-up key was consumed.
		assertTrue(activity.dispatchKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The stub InterstitialAd never loads, since isLoaded is always false, so back is expected
		// to finish the activity and stop playback.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertFalse(vv.isPlaying());
	}

	@Test
	public void playButtonsShowAgainWhenTheVideoEnds() {
		click(R.id.play_button);
		// The shadow's completion listener is called directly, with no player, as if the video had
		// ended.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, view(R.id.play_button).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.play_btn).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.pause_btn).getVisibility());
	}
}

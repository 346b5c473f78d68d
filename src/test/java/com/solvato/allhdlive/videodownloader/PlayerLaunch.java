package com.solvato.allhdlive.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: does the host's part and no more. It puts the videos of -Dvideos
 * (name,bytes,ms;...) into the host's media store, opens the player on the first one the way the
 * app's list screen would, and writes what the screen shows to target/player.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerLaunch {

	@Test
	public void start() throws Exception {
		String first = null;
		int firstMs = 0;
		// Without -Dvideos, one 5 MB video of 185000 ms is used. An entry without three
		// comma-separated fields throws here.
		for (String video : System.getProperty("videos", "Trip.mp4,5242880,185000").split(";")) {
			String[] f = video.split(",");
			String path = insertVideo(f[0], Long.parseLong(f[1]), Integer.parseInt(f[2]));
			// Only the first entry is opened. The rest are just there for the player to find.
			if (first == null) {
				first = path;
				firstMs = Integer.parseInt(f[2]);
			}
		}
		// The activity is already set up, so the decor view has been laid out and has a size to
		// draw at.
		View screen = open(first, firstMs).getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory has to exist, or the stream throws.
		File png = new File("target/player.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(png.getAbsolutePath());
	}

	/** Adds a video to the host's media store and returns the path it gave the file. */
	static String insertVideo(String name, long bytes, int ms) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
		values.put(MediaStore.Video.Media.SIZE, bytes);
		values.put(MediaStore.Video.Media.DURATION, ms);
		Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor cursor = resolver.query(uri,
				new String[] { MediaStore.Video.Media.DATA }, null, null, null)) {
			cursor.moveToFirst();
			return cursor.getString(0);
		}
	}

	/** The last player opened, to take it through its lifecycle. */
	static ActivityController<VideoPlayer_Activity> controller;

	/** Opens the player on a video with its three extras, its duration as the device reads it. */
	static VideoPlayer_Activity open(String path, int ms) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer_Activity.class)
				.putExtra("videofilename", path)
				.putExtra("possttion", 0)
				.putExtra("durations", String.format("%02d:%02d", ms / 60000, ms % 60000 / 1000));
		// setup() takes the activity through create, start and resume, so the video view exists
		// for the next line.
		controller = Robolectric.buildActivity(VideoPlayer_Activity.class, intent).setup();
		VideoPlayer_Activity activity = controller.get();
		// The Robolectric shadow decodes nothing, so the duration the player reads back has to be
		// set here by hand.
		shadowOf((VideoView) activity.findViewById(R.id.videoView)).setDuration(ms);
		return activity;
	}
}

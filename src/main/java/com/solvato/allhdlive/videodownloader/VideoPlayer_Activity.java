/*
 * Plays one local video chosen by the starting intent and lets the user move through every video
 * the device's external MediaStore lists. onCreate reads the intent extras, hides most controls
 * and wires the listeners, then init_phone_video_grid queries the videos into videocursor and sets
 * count. The list click listener and get_video both load a row from that shared cursor, and
 * current tracks which row is loaded. Play, forward and rewind start updateSeekBarTime, which
 * repeats on durationHandler to move the seek bar and the remaining-time text against finalTime.
 * Touches reach onTouchEvent, which feeds three gesture detectors: vertical drags change
 * brightness or volume, and swipes seek. Pressing back shows a loaded interstitial ad or finishes
 * the activity.
 */
package com.solvato.allhdlive.videodownloader;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

/**
 * GestureDetection reports swipes back to this activity through the onSwipe callback of
 * SimpleGestureListener.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VideoPlayer_Activity extends Activity implements
		GestureDetection.SimpleGestureListener {

	VideoView vv;

	/**
	 * Index of the DURATION column in videocursor. It is looked up again before each use, in
	 * getView, the list click listener and get_video.
	 */
	int duration_column_index;
	/**
	 * Holds one row per external video, with columns _ID, DATA, DISPLAY_NAME, SIZE and DURATION.
	 * Its positions match the list rows and the value of current.
	 */
	private Cursor videocursor;
	/**
	 * Shared by lookups of DISPLAY_NAME, SIZE and DATA. Each read sets it again first, so its
	 * value only holds between that lookup and the read that follows.
	 */
	private int video_column_index;
	/**
	 * Cursor position of the loaded video. It starts from the "possttion" extra, and forward and
	 * rewind keep it within 0..count-1.
	 */
	int current;
	/**
	 * Row count from the latest query. The adapter returns it as its size, and forward and rewind
	 * use it as their bound.
	 */
	int count;
	private  String filename;
	private SeekBar brightbar, volumebar;
	/**
	 * A value of -1 means no drag is under way. Otherwise it holds the window brightness (0..1)
	 * taken at the start of the current drag.
	 */
	private float mCurBrightness = -1;
	/**
	 * A value of -1 means no drag is under way. Otherwise it holds the music-stream volume taken
	 * at the start of the current drag.
	 */
	private int mCurVolume = -1;
	/**
	 * A value of 0 means the window is forced out of fullscreen and 1 means fullscreen. Taps on
	 * the video view flip it.
	 */
	static int fullscreen = 0;
	private Handler durationHandler = new Handler();
	/**
	 * Set to 1 by the first play, forward or rewind click. It is static, so it is shared by every
	 * instance of the activity.
	 */
	public static int oneTimeOnly = 0;
	LinearLayout laylock, footer, music_controls;
	/**
	 * Set to true by the locked icon and back to false by the lock icon. While it is true, taps do
	 * not change fullscreen.
	 */
	boolean lock_click = false;
	MediaController mediaController;
	int currentPosition;
	// for seekbar
	private double finalTime = 0;
	/**
	 * Last playback position in milliseconds read from vv. The seek bar shows it and the remaining
	 * time is counted from it.
	 */
	public double timeElapsed = 0;
	ImageView play_btn, pause_btn, forward_btn, rewind_btn, lock, locked,
			list_songs, list_songs_gone, size_screen,size_screenback,hundred_screensize;
	ImageButton portrat, land, playbutton;
	String filena;
	RelativeLayout rel_bar;
	TextView time_text, durationss, textvolume, textbrightness,screen_sizes, textseek;
	ListView videolist;
	/**
	 * Only onHorizontalScroll reads it. It is false while the list is open, while the screen is
	 * locked, and briefly during forward and rewind clicks until get_video sets it back.
	 */
	boolean gesturesAllowed = true;
	// screen handler
	Handler mHandlerss;
	ImageButton play, stop;
	RelativeLayout rel_new1;
	SeekBar seekbar_vplay;
	String durations;
	ImageView ivg;
	// ==========================================================================
	Context context;
	private Activity mContext;
	/**
	 * Filled by initAudioManager, which runs on every scroll event before changeVolume can use it.
	 */
	private AudioManager mAudioManager;
	// 最大音量
	private int mMaxVolume;
	
	/**
	 * Loaded once in onCreate, loaded again after each close while the onCreate listener is
	 * attached, and shown by onBackPressed.
	 */
	InterstitialAd mInterstitialAd;

	/**
	 * Sets up all views and listeners. It must run before any touch, because the gesture
	 * detectors, the ad and the cursor are created here.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setting the layout........................

		setContentView(R.layout.activity_viewvideo);

		ivg = (ImageView) findViewById(R.id.ivg);
		// ----------
		context = this;
		mContext = this;

		// The starting intent must carry extras: the path under "videofilename", the list index
		// under "possttion" and a duration label under "durations". Without extras,
		// extras.getString throws a NullPointerException.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		filename = extras.getString("videofilename");
		current = extras.getInt("possttion");
		durations = extras.getString("durations");
		
		
		time_text = (TextView) findViewById(R.id.time_text);
     	durationss = (TextView) findViewById(R.id.durationss);
     	durationss.setText(durations);
		vv = (VideoView) findViewById(R.id.videoView);
	
		playbutton = (ImageButton) findViewById(R.id.play_button);

		portrat = (ImageButton) findViewById(R.id.portrate);

		land = (ImageButton) findViewById(R.id.landscape);

		textvolume = (TextView) findViewById(R.id.textvolume);

		textbrightness = (TextView) findViewById(R.id.textbrightness);

		pause_btn = (ImageView) findViewById(R.id.pause_btn);
		play_btn = (ImageView) findViewById(R.id.play_btn);
		play_btn.setVisibility(ImageView.INVISIBLE);
		pause_btn.setVisibility(ImageView.VISIBLE);

		rel_bar = (RelativeLayout) findViewById(R.id.rel_bar);
		rel_bar.setVisibility(RelativeLayout.INVISIBLE);
		forward_btn = (ImageView) findViewById(R.id.forward_btn);
		rewind_btn = (ImageView) findViewById(R.id.rewind_btn);
		seekbar_vplay = (SeekBar) findViewById(R.id.seekbar_vplay);

		lock = (ImageView) findViewById(R.id.lock);
		locked = (ImageView) findViewById(R.id.locked);
		laylock = (LinearLayout) findViewById(R.id.laylock);
		music_controls = (LinearLayout) findViewById(R.id.music_controls);
		footer = (LinearLayout) findViewById(R.id.footer);

		// Loads the path and seeks 100 ms in. Playback itself waits for a click on one of the play
		// controls.
		vv.setVideoPath(filename);
		vv.seekTo(100);

		brightbar = (SeekBar) findViewById(R.id.brightbar);

		volumebar = (SeekBar) findViewById(R.id.volumebar);
		brightbar.setVisibility(SeekBar.INVISIBLE);
		volumebar.setVisibility(SeekBar.INVISIBLE);
		textvolume.setVisibility(TextView.INVISIBLE);
		textbrightness.setVisibility(TextView.INVISIBLE);
		land.setVisibility(ImageButton.INVISIBLE);
		portrat.setVisibility(ImageButton.VISIBLE);
		lock.setVisibility(ImageButton.INVISIBLE);
		seekbar_vplay.setVisibility(SeekBar.INVISIBLE);
		// Makes the hardware volume keys act on the music stream that the player and changeVolume
		// use.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mediaController = new MediaController(this);
		gestureDetection = new GestureDetection(this, this);
		scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());

		// screen sizing
		size_screen= (ImageView) findViewById(R.id.size_screen);
		size_screenback= (ImageView) findViewById(R.id.size_screenback);
		screen_sizes= (TextView) findViewById(R.id.screen_sizes);
		// The three size icons take turns: CROP leads to FIT TO SCREEN, which leads to 100%, which
		// leads back to CROP. Only the icon for the next mode is visible.
		size_screen.setVisibility(ImageView.VISIBLE);
		screen_sizes.setVisibility(TextView.INVISIBLE);
		size_screenback.setVisibility(ImageView.INVISIBLE);
		
		hundred_screensize= (ImageView) findViewById(R.id.hundred_screensize);
// 100 percnt image	
	   hundred_screensize.setVisibility(ImageView.INVISIBLE);

		list_songs = (ImageView) findViewById(R.id.list_songs);
		list_songs_gone = (ImageView) findViewById(R.id.list_songs_gone);
		videolist = (ListView) findViewById(R.id.PhoneVideoList);
		videolist.setVisibility(ListView.GONE);
		list_songs_gone.setVisibility(ImageView.INVISIBLE);

		mInterstitialAd = new InterstitialAd(this);
		  
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstial_ad_unit_id));
		  
		  // The first ad load starts at once, so an ad may be ready by the time back is pressed.
		  requestNewInterstitial();
		  
		  mInterstitialAd.setAdListener(new AdListener() {
		      @Override
		      public void onAdClosed() {
		          requestNewInterstitial();
		      }
		  });

		// Fills videocursor and count before any forward, rewind or list click can read them.
		init_phone_video_grid();

		// =======================================
		
		music_controls.postDelayed(new Runnable() {

			@Override
			public void run() {

				music_controls
						.setVisibility(LinearLayout.INVISIBLE);

			}
		}, 8000);
		
		
		

		locked.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Enters lock mode. It hides and disables the transport controls and the seek bar,
				// and sets lock_click so taps no longer toggle fullscreen. The lock icon it shows
				// is the only way back.
				laylock.setEnabled(false);

				lock.setVisibility(ImageView.VISIBLE);

				gesturesAllowed = false;

				lock_click = true;

				rewind_btn.setVisibility(ImageView.INVISIBLE);
				play_btn.setVisibility(ImageView.INVISIBLE);
				pause_btn.setVisibility(ImageView.INVISIBLE);
				forward_btn.setVisibility(ImageView.INVISIBLE);
				volumebar.setEnabled(false);
				brightbar.setEnabled(false);
				seekbar_vplay.setEnabled(false);
				rewind_btn.setEnabled(false);
				play_btn.setEnabled(false);
				forward_btn.setEnabled(false);
				locked.setTag("a");

				music_controls.setEnabled(false);
				music_controls
						.setVisibility(LinearLayout.INVISIBLE);

				play_btn.setVisibility(ImageView.INVISIBLE);
			}
		});

		// hides the video list
		list_songs_gone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list_songs.setVisibility(ImageView.VISIBLE);
				list_songs_gone.setVisibility(ImageView.INVISIBLE);
				videolist.setVisibility(ListView.GONE);
				volumebar.setEnabled(false);
				brightbar.setEnabled(false);
				// Closing the list allows horizontal scroll seeking again and shows the locked
				// icon.
				gesturesAllowed=true;
				locked.setVisibility(ImageView.VISIBLE);
			}
		});
	
		
		// shows the video list
		list_songs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Queries again on every opening, so the list and count reflect the MediaStore at
				// that moment. The previous cursor is closed inside the call.
				init_phone_video_grid();
				videolist.setVisibility(ListView.VISIBLE);
				list_songs_gone.setVisibility(ImageView.VISIBLE);
				list_songs.setVisibility(ImageView.INVISIBLE);
				volumebar.setEnabled(false);
				brightbar.setEnabled(false);
				gesturesAllowed=false;
				// GONE rather than INVISIBLE, so lock mode cannot be entered while the list is
				// open.
				locked.setVisibility(ImageView.GONE);
			}
			
		

		});

		
		
// sett value 100
		hundred_screensize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				screen_sizes.setVisibility(TextView.VISIBLE);
				screen_sizes.setText("100%");
				  screen_sizes.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						screen_sizes.setVisibility(TextView.INVISIBLE);
					}
				}, 2000);
				size_screenback.setVisibility(ImageView.INVISIBLE);
				hundred_screensize.setVisibility(ImageView.INVISIBLE);
				size_screen.setVisibility(ImageView.VISIBLE);
				
					// The width is 1000 dp converted to pixels, so a density of 2.0 gives 2000 px.
					// The margins are 150 raw pixels and the height is left unchanged.
					DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vv
						.getLayoutParams();
				params.width = (int) (1000 * metrics.density);
				params.leftMargin = 150;
				params.rightMargin = 150;
				params.topMargin = 0;
				params.bottomMargin = 0;
				vv.setLayoutParams(params);

				
			}
		});
		
		
		// sett value size back

				size_screenback.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						screen_sizes.setVisibility(TextView.VISIBLE);
						screen_sizes.setText("FIT TO SCREEN");
						  screen_sizes.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								screen_sizes.setVisibility(TextView.INVISIBLE);
							}
						}, 2000);
						size_screenback.setVisibility(ImageView.INVISIBLE);
						
						size_screen.setVisibility(ImageView.INVISIBLE);
						hundred_screensize.setVisibility(ImageView.VISIBLE);
						
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);

						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vv
								.getLayoutParams();
						// Fills the whole display in pixels with no margins, using the metrics of
						// the current orientation.
						params.width=metrics.widthPixels;
						params.height=metrics.heightPixels;
						params.leftMargin = 0;
						params.rightMargin = 0;
						params.topMargin = 0;
						params.bottomMargin = 0;
						vv.setLayoutParams(params);

						
					}
				});
		
		
		
		
		// sett value size
		size_screen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				screen_sizes.setVisibility(TextView.VISIBLE);
				
				screen_sizes.setText("CROP");
				  screen_sizes.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						screen_sizes.setVisibility(TextView.INVISIBLE);
					}
				}, 2000);
				size_screenback.setVisibility(ImageView.VISIBLE);
				
				size_screen.setVisibility(ImageView.INVISIBLE);
				hundred_screensize.setVisibility(ImageView.INVISIBLE);
				

				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vv
						.getLayoutParams();
				// Sets 400x300 dp, so a density of 3.0 gives 1200x900 px, inside 150 px margins on
				// every side.
				params.width = (int) (400 * metrics.density);
				params.height = (int) (300 * metrics.density);
				params.leftMargin = 150;
				params.rightMargin = 150;
				params.topMargin = 150;
				params.bottomMargin = 150;
				vv.setLayoutParams(params);

				
			}
		});
	

		lock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Leaves lock mode and enables the transport controls and the seek bar again. The
				// volume and brightness bars stay disabled as before.
				laylock.setEnabled(true);
				lock.setVisibility(ImageView.INVISIBLE);
				volumebar.setEnabled(false);
				brightbar.setEnabled(false);
				music_controls.setEnabled(false);
				
				seekbar_vplay.setEnabled(true);
				rewind_btn.setEnabled(true);
				play_btn.setEnabled(true);
				forward_btn.setEnabled(true);
				gesturesAllowed = true;
				lock_click = false;
				lock.setTag("b");
				seekbar_vplay.setVisibility(ImageView.VISIBLE);
				rewind_btn.setVisibility(ImageView.VISIBLE);
				forward_btn.setVisibility(ImageView.VISIBLE);
				music_controls
						.setVisibility(LinearLayout.VISIBLE);
				// Shows the play or pause icon that matches the real state of vv, because playback
				// may have ended while the screen was locked.
				if (vv.isPlaying()) {
					pause_btn.setVisibility(ImageView.VISIBLE);
					play_btn.setVisibility(ImageView.INVISIBLE);
				} else {

					pause_btn.setVisibility(ImageView.INVISIBLE);
					play_btn.setVisibility(ImageView.VISIBLE);
				}



			}
		});

		pause_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pausing keeps the position. The update loop keeps running, so the seek bar and
				// time text stay on the paused position.
				rel_bar.setVisibility(RelativeLayout.VISIBLE);
				play_btn.setVisibility(ImageView.VISIBLE);
				pause_btn.setVisibility(ImageView.INVISIBLE);

				vv.pause();
			}
		});

		play_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Resumes the current source. This does not post the update loop, which only play,
				// forward and rewind post.
				rel_bar.setVisibility(RelativeLayout.VISIBLE);
				pause_btn.setVisibility(ImageView.VISIBLE);
				play_btn.setVisibility(ImageView.INVISIBLE);
				playbutton.setVisibility(ImageButton.GONE);
				vv.start();
			}
		});

		forward_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gesturesAllowed = false;

				// Reaching the last index wraps to -1, so the guard below loads index 0.
				if (current + 1 == count) {
					current = -1;
				}
				if (current + 1 < count) {
					vv.stopPlayback();
					get_video(current + 1);
					current++;
				}

				// Both branches set the same maximum. get_video has just set finalTime from the
				// DURATION column of the new row, so the bar spans the new video.
				if (oneTimeOnly == 0) {
					seekbar_vplay.setMax((int) finalTime);
					oneTimeOnly = 1;
				}

				seekbar_vplay.setMax((int) finalTime);

				playbutton.setVisibility(ImageButton.GONE);

				play_btn.setVisibility(ImageView.INVISIBLE);
				pause_btn.setVisibility(ImageView.VISIBLE);
				seekbar_vplay.setVisibility(SeekBar.VISIBLE);
				vv.setZOrderOnTop(false);

				vv.start();

				// Reads the position right after start, so the bar begins near 0. The loop posted
				// next keeps it moving.
				timeElapsed = vv.getCurrentPosition();
				seekbar_vplay.setProgress((int) timeElapsed);

				durationHandler.postDelayed(updateSeekBarTime, 100);
				rel_bar.setVisibility(RelativeLayout.VISIBLE);
			}
		});

		rewind_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gesturesAllowed = false;

				// When current is 0, it jumps to count, and the guard then loads count-1.
				if (current == 0) {
					current = count;
				}
				// When count is 0, current becomes 0 and then -1 fails the guard, so nothing is
				// loaded. From current 3 it loads row 2.
				if ((current - 1) < count && (current - 1) >= 0) {
					vv.stopPlayback();
					get_video(current - 1);
					current--;
				}
				if (oneTimeOnly == 0) {
					seekbar_vplay.setMax((int) finalTime);
					oneTimeOnly = 1;
				}

				seekbar_vplay.setMax((int) finalTime);

				playbutton.setVisibility(ImageButton.GONE);

				play_btn.setVisibility(ImageView.INVISIBLE);
				pause_btn.setVisibility(ImageView.VISIBLE);
				seekbar_vplay.setVisibility(SeekBar.VISIBLE);
				vv.setZOrderOnTop(false);

				vv.start();

				timeElapsed = vv.getCurrentPosition();
				seekbar_vplay.setProgress((int) timeElapsed);

				durationHandler.postDelayed(updateSeekBarTime, 100);
				rel_bar.setVisibility(RelativeLayout.VISIBLE);

			}
		});

		
		seekbar_vplay
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					int progress = 0;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progressval, boolean fromUser) {
						if (vv != null) {
							// Only drags by the user seek. The update loop's own setProgress calls
							// arrive with fromUser false, so they do not feed back into vv.
							if (fromUser) {
								progress = progressval;
								vv.seekTo(progress);
							}

						}
					}
				});

		vv.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				// Shows the play icons again at the end. updateSeekBarTime keeps repeating after
				// completion.
				play_btn.setVisibility(ImageView.VISIBLE);
				pause_btn.setVisibility(ImageView.INVISIBLE);
				playbutton.setVisibility(ImageButton.VISIBLE);
			}
		});

		mHandlerss = new Handler();
		// Keeps the display awake while the video view is on screen.
		vv.setKeepScreenOn(true);
		// ====portrat====================================================

		portrat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button requests one orientation and then hides itself, showing the button
				// for the other orientation.
				land.setVisibility(ImageView.VISIBLE);
				portrat.setVisibility(ImageView.INVISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
		});

		land.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				land.setVisibility(ImageView.INVISIBLE);
				portrat.setVisibility(ImageView.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});

		// ====portrat and landscape end================================================

		music_controls.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				music_controls.setVisibility(LinearLayout.VISIBLE);
				
			}
		});

		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Shows the controls and schedules a hide after 8 seconds. Every tap posts its own
				// hide.
				music_controls.setVisibility(LinearLayout.VISIBLE);

				music_controls.postDelayed(new Runnable() {

					@Override
					public void run() {

						music_controls
								.setVisibility(LinearLayout.INVISIBLE);

					}
				}, 8000);

			}
		});

		// ==Play Button Click Event
		playbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click during playback stops the source entirely, instead of pausing, and puts
				// the surface back on top of the window.
				if (vv.isPlaying()) {
					vv.stopPlayback();
					vv.setZOrderOnTop(true);
				} else {
					if (oneTimeOnly == 0) {
						seekbar_vplay.setMax((int) finalTime);
						oneTimeOnly = 1;
					}

					// Takes the duration from the loaded video in milliseconds. The update loop
					// subtracts the position from it to get the remaining time.
					finalTime = vv.getDuration();
					seekbar_vplay.setMax((int) finalTime);
					playbutton.setVisibility(ImageButton.GONE);

					play_btn.setVisibility(ImageView.INVISIBLE);
					pause_btn.setVisibility(ImageView.VISIBLE);
					seekbar_vplay.setVisibility(SeekBar.VISIBLE);
					vv.setZOrderOnTop(false);

					vv.start();

					timeElapsed = vv.getCurrentPosition();
					seekbar_vplay.setProgress((int) timeElapsed);

					durationHandler.postDelayed(updateSeekBarTime, 100);
					rel_bar.setVisibility(RelativeLayout.VISIBLE);
				}

			}
		});
		//====== touch toggles fullscreen unless locked
		vv.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// fullscreen is static, so the toggle state is shared by all instances.
				// Returning false lets the touch continue to other handlers. A tap toggles once, on
				// its ACTION_DOWN. While locked, taps do not change fullscreen.
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					return false;
				}
				if (fullscreen == 0) {
					if (!lock_click) {
						getWindow()
								.clearFlags(
										WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						fullscreen = 1;

					}
				} else {

					if (!lock_click) {
						getWindow()
								.clearFlags(
										WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						fullscreen = 0;
					}

				}

				return false;
			}
		});

		vv.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Clears the background once the source is prepared so the video frames can show.
				vv.setBackgroundColor(Color.TRANSPARENT);
			}
		});

		// ==========================================================================

	}

	// ------------------------------------------------------------------------------
	
	private void requestNewInterstitial() {
        // Builds a default request and starts an asynchronous load, so the ad is only ready once
        // the load completes.
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// An up event ends any brightness or volume drag. The -1 values make the next drag read
		// its base level again, and both bars are hidden.
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP: {
			mCurVolume = -1;
			mCurBrightness = -1;
			volumebar.setVisibility(SeekBar.GONE);
			textvolume.setVisibility(TextView.GONE);
			brightbar.setVisibility(SeekBar.GONE);
			textbrightness.setVisibility(TextView.GONE);
			break;
		}
		}
		// Every event is passed to the gesture detectors and consumed, so scroll, swipe, pinch
		// and double-tap detection see the whole sequence.
		gestureDetector.onTouchEvent(event);
		gestureDetection.onTouchEvent(event);
		scaleGestureDetector.onTouchEvent(event);
		return true;
	}

	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// A double tap is consumed and has no effect.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// Distances are measured from the drag's first event, not per step, so the change
			// stays relative to the base taken at the drag's start. A move of 500 px upward gives
			// y = 500 (positive means upward).
			float y = e1.getRawY() - e2.getRawY();
			float x = e1.getRawX() - e2.getRawX();

			initAudioManager();

			// The horizontal branch does nothing here, and seeking by swipe is handled by onSwipe.
			if (Math.abs(x) > Math.abs(y)) {
				if (Math.abs(x) > SWIPE_THRESHOLD_WIDTH) {
				}

			} else {

				if (Math.abs(y) > SWIPE_THRESHOLD_HEIGHT) {

					// left half controls brightness, right half volume
					if (e1.getX() < getDeviceWidth(context) * 0.5) {
						onVerticalScroll(y / getDeviceHeight(context),
								SWIPE_BRIGHTNESS_GESTURE);
					} else if (e1.getX() > getDeviceWidth(context) * 0.5) {
						onVerticalScroll(y / getDeviceHeight(context),
								SWIPE_VOLUME_GESTURE);
					}

				}
			}
			return true;
		}
	};

	/**
	 * Minimum drag distances in raw pixels before a scroll counts.
	 */
	private static final int SWIPE_THRESHOLD_WIDTH = 60;
	private static final int SWIPE_THRESHOLD_HEIGHT = 60;
	/**
	 * Codes that onVerticalScroll uses to choose between brightness and volume.
	 */
	private static final int SWIPE_BRIGHTNESS_GESTURE = 1, SWIPE_VOLUME_GESTURE = 2;
	/**
	 * Field initializers run in order, so simpleOnGestureListener, declared above, is already set
	 * when this detector is built.
	 */
	GestureDetector gestureDetector = new GestureDetector(
			simpleOnGestureListener);
	GestureDetection gestureDetection;
	ScaleGestureDetector scaleGestureDetector;

	@Override
	public void onSwipe(int direction) {

		// GestureDetection reports swipes as codes 1 to 4. Left and right seek 10 s back or
		// forward, and up and down only log. Unlike onHorizontalScroll, this checks neither
		// gesturesAllowed nor whether the video is playing.
		switch (direction) {
		case 1:
			Log.d("111-SWIPE_UP-111", "111-SWIPE_UP-111");
			break;

		case 2:
			Log.d("111-SWIPE_DOWN-111", "111-SWIPE_DOWN-111");
			break;

		case 3:
			Log.d("111-SWIPE_LEFT-111", "111-SWIPE_LEFT-111");
			mediaController.hide();
			currentPosition = vv.getCurrentPosition() - 10000;
			vv.seekTo(currentPosition);
			break;

		case 4:
			Log.d("111-SWIPE_RIGHT-111", "111-SWIPE_RIGHT-111");
			mediaController.hide();
			currentPosition = vv.getCurrentPosition() + 10000;
			vv.seekTo(currentPosition);
			break;
		}
	}

	private Runnable updateSeekBarTime = new Runnable() {

		@SuppressLint("NewApi")
		@Override
		public void run() {

			// Runs on the thread that owns durationHandler, which is the thread that built the
			// activity, so it can update views directly.
			timeElapsed = vv.getCurrentPosition();
			seekbar_vplay.setProgress((int) timeElapsed);

			// The remaining time is shown as minutes and leftover seconds, padded to two digits.
			// For 125000 ms remaining, this gives 2 minutes and 125-120 = 5 seconds, shown as
			// "2:05".
			final double timeRemaining = finalTime - timeElapsed;
			time_text
					.setText(String
							.format("%d:%02d",
									TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining),
									TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining)
											- TimeUnit.MINUTES
													.toSeconds(TimeUnit.MILLISECONDS
															.toMinutes((long) timeRemaining))));

			// The runnable re-posts itself every 100 ms. Each play, forward or rewind click posts
			// another copy, so the others are removed first to keep one update loop; onDestroy
			// removes it.
			durationHandler.removeCallbacks(this);
			durationHandler.postDelayed(this, 100);

		}
	};

	@Override
	protected void onDestroy() {
		// Stops the repeating update so it no longer reads vv or updates views after the activity
		// is destroyed.
		durationHandler.removeCallbacks(updateSeekBarTime);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume keys return true with no action here. Back is routed to onBackPressed. All other
		// keys return false so normal handling continues.
		boolean flag = true;

		 switch (keyCode) {
		 
		 	case KeyEvent.KEYCODE_VOLUME_DOWN:
		 	case KeyEvent.KEYCODE_VOLUME_UP:
	 			break;
		 
		 case KeyEvent.KEYCODE_BACK: {
		 onBackPressed();
		 
		 break;
		 }
		
		 default:
		  flag = false;
		 }
		 return flag;
	}

	/**
	 * Takes a View, the signature that a layout's android:onClick attribute calls. It only pauses.
	 */
	public void pause(View paramView) {
		Log.d("pause", "pause is called");
		vv.pause();
	}

	// ============== back end===============
	
	
	
//	 shows the interstitial ad on leaving
	@Override
	public void onBackPressed() {

		// With an ad loaded, this shows the ad and does not finish here. Otherwise it finishes at
		// once and stops playback.
		if (mInterstitialAd.isLoaded()) {
			  mInterstitialAd.show();
			} else {
		finish();
		super.onBackPressed();
		
		if (vv != null && vv.isPlaying()) {
			vv.stopPlayback();

		}}
		
		
		// In both cases this replaces the onCreate listener. From then on, closing an ad finishes
		// the activity and stops playback instead of loading a new ad.
		mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
               
            	finish();
        		
        		if (vv != null && vv.isPlaying()) {
        			vv.stopPlayback();

        		}
            }
        });
	}

	private void init_phone_video_grid()

	{
		String[] proj =
		{
				MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION };
		// Rows come in the provider's default order with no filter. count sizes the list and
		// bounds the next and previous navigation. The cursor of an earlier opening is closed.
		if (videocursor != null) {
			stopManagingCursor(videocursor);
			videocursor.close();
		}
		// A managed query ties the cursor to the activity's lifecycle. The rows come in the
		// provider's default order with no filter.
		videocursor = managedQuery(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null,
				null);
		count = videocursor.getCount();
		videolist = (ListView) findViewById(R.id.PhoneVideoList);
		// The new adapter reads count and videocursor directly, so they must be set before the
		// list draws.
		videolist.setAdapter(new VideoAdapter(getApplicationContext()));
		videolist.setOnItemClickListener(videogridlistener);

	}

	/**
	 * Each list row is one cursor position. getItem and getItemId both return that position, not
	 * the row data.
	 */
	public class VideoAdapter extends BaseAdapter {
		private Context vContext;

		public VideoAdapter(Context c) {

			vContext = c;
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("DefaultLocale")
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			// a new row is inflated every time
			if (0 == 0) {
				view = LayoutInflater.from(vContext).inflate(
						R.layout.list_single, parent, false);
				ViewHolder holder = new ViewHolder();

				holder.txtTitle = (TextView) view
						.findViewById(R.id.txtTitle);
				holder.txtSize = (TextView) view
						.findViewById(R.id.txtSize);
				holder.txtduration = (TextView) view
						.findViewById(R.id.txtduration);
				holder.thumbImage = (ImageView) view
						.findViewById(R.id.imgIcon);

				// The thumbnail is fixed at 600x120 raw pixels whatever the screen density.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						600, 120);
				holder.thumbImage.setLayoutParams(layoutParams);

				video_column_index = videocursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
				videocursor.moveToPosition(position);

				// ==== duration======
				duration_column_index = videocursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

				int dur = videocursor.getInt(duration_column_index);

				// The time is whole minutes and the seconds left over. 754000 ms gives 12 minutes
				// and 754000 % 60000 = 34000 ms, which is 34 s, so the label is "12:34". Hours are
				// not split out, so two hours shows as "120:00".
				int mns = (dur / 60000) % 60000;

				int scs = dur % 60000 / 1000;

				String songTime = String.format("%02d:%02d", mns, scs);

				videocursor.moveToPosition(position);

				String name = videocursor.getString(video_column_index);

				video_column_index = videocursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
				videocursor.moveToPosition(position);
				holder.txtTitle.setText(name);
				// The size in bytes is divided by 1024 with integer division, so 2560 bytes shows
				// as 2.
				holder.txtSize.setText(" Size(KB):"
						+ videocursor.getLong(video_column_index) / 1024);

				holder.txtduration.setText(songTime);
				String[] proj =
				{
						MediaStore.Video.Media._ID,
						MediaStore.Video.Media.DISPLAY_NAME,
						MediaStore.Video.Media.DATA };
				// A second query looks up the video's _ID by its display name. moveToFirst takes
				// the first matching row, so when several videos share a name, the first one the
				// provider returns supplies the thumbnail.
				Cursor cursor = managedQuery(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
						MediaStore.Video.Media.DISPLAY_NAME + "=?",
						new String[]
						{ name }, null);
				cursor.moveToFirst();
				long videoId = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Video.Media._ID));
				stopManagingCursor(cursor);
				cursor.close();
				ContentResolver crThumb = getContentResolver();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 decodes the MINI_KIND thumbnail at full size. This happens on
				// the UI thread for each row as it is drawn.
				options.inSampleSize = 1;
				Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(
						crThumb, videoId, MediaStore.Video.Thumbnails.MINI_KIND,
						options);
				holder.thumbImage.setImageBitmap(curThumb);
			}
			return view;
		}
	}

	/**
	 * Holds the row's views for getView. A new holder is made for every row and is not attached to
	 * the view.
	 */
	static class ViewHolder {
		TextView txtTitle, txtSize, txtduration;
		ImageView thumbImage;
	}

	private OnItemClickListener videogridlistener = new OnItemClickListener()

	{

		@Override
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {

			// A clicked row becomes the current video, so the next forward or rewind moves from
			// it.
			current = position;

			video_column_index = videocursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			videocursor.moveToPosition(position);

			volumebar.setEnabled(false);
			brightbar.setEnabled(false);

			gesturesAllowed = true;
			locked.setVisibility(ImageView.VISIBLE);

			duration_column_index = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
			filena = videocursor.getString(video_column_index);
			int dur = videocursor.getInt(duration_column_index);
			int mns = (dur / 60000) % 60000;
			int scs = dur % 60000 / 1000;

			String songTime = String.format("%02d:%02d", mns, scs);

			// Stops the old source before loading the new path. The big play button is shown so
			// the user starts playback, and the playbutton handler then takes finalTime from vv.
			vv.stopPlayback();

			vv.setVideoPath(filena);
			vv.seekTo(100);
			time_text.setText("0:0");
			playbutton.setVisibility(ImageButton.VISIBLE);
			videolist.setVisibility(ListView.GONE);
			list_songs_gone.setVisibility(ImageView.INVISIBLE);
			list_songs.setVisibility(ImageView.VISIBLE);
			durationss.setText(songTime);
		}

	};

	public void get_video(int position)

	{

		// Loads cursor row position into vv without starting it. The caller must pass 0..count-1,
		// which the guards in forward and rewind ensure, and then start playback itself.
		video_column_index = videocursor
				.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		videocursor.moveToPosition(position);
		filena = videocursor.getString(video_column_index);

		// ==== duration======
		duration_column_index = videocursor
				.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

		durations = videocursor.getString(duration_column_index);

		int dur = videocursor.getInt(duration_column_index);

		// finalTime comes from the DURATION column, so the seek bar maximum set by forward and
		// rewind matches the new video.
		finalTime = videocursor.getDouble(duration_column_index);

		int mns = (dur / 60000) % 60000;

		int scs = dur % 60000 / 1000;

		String songTime = String.format("%02d:%02d", mns, scs);

		volumebar.setEnabled(false);
		brightbar.setEnabled(false);
		gesturesAllowed = true;
		locked.setVisibility(ImageView.VISIBLE);
		vv.stopPlayback();

		vv.setVideoPath(filena);
		vv.seekTo(100);
		time_text.setText("0:0");
		videolist.setVisibility(ListView.GONE);
		list_songs_gone.setVisibility(ImageView.INVISIBLE);
		list_songs.setVisibility(ImageButton.VISIBLE);
		durationss.setText(songTime);
		// This second setText replaces the "0:0" set above, so the time text shows the full length
		// until the update loop runs.
		time_text.setText(songTime);

	}

	/**
	 * Reads the default display's width in pixels, which changes with the orientation.
	 * getDeviceHeight works the same way.
	 */
	public static int getDeviceWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
		return mDisplayMetrics.widthPixels;
	}

	public static int getDeviceHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
		return mDisplayMetrics.heightPixels;
	}

	/**
	 * Runs on every scroll event and reads the stream's maximum volume again each time.
	 */
	public void initAudioManager() {
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Doubling means a drag across half the screen height covers the whole range: 0.5 × 2 = 1.0,
	 * the full span of brightness or volume.
	 */
	public void onVerticalScroll(float percent, int gesture) {
		if (gesture == SWIPE_BRIGHTNESS_GESTURE) {
			changeBrightness(percent * 2);
		} else {
			changeVolume(percent * 2);
		}
	}

	private void changeVolume(float percent) {

		volumebar.setVisibility(SeekBar.VISIBLE);
		textvolume.setVisibility(TextView.VISIBLE);

		if (mCurVolume == -1) {
			mCurVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mCurVolume < 0) {
				mCurVolume = 0;
			}
		}
		// The new level is the drag's base plus a share of the maximum. With a maximum of 15, a
		// base of 5 and 0.4, it is 6 + 5 = 11, and the result is clamped to 0..mMaxVolume.
		int index = (int) (percent * mMaxVolume) + mCurVolume;

		if (index > mMaxVolume) {
			index = mMaxVolume;
		}

		if (index < 0) {
			index = 0;
		}

		// Flag 0 changes the volume without showing the system volume panel.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

		// This is an integer percentage for the bar and label. With index 13 and max 15 it gives
		// 100*13/15 = 86. It divides by mMaxVolume, which initAudioManager fills before the
		// first scroll reaches here.
		int per = 100 * index / mMaxVolume;

		volumebar.setProgress(per);
		textvolume.setText(String.valueOf(per));
	}

	private void changeBrightness(float percent) {
		// As with volume, -1 means no gesture is active, so the starting brightness is read from
		// the window once per gesture. A negative window value (the system default) is replaced
		// by the system's brightness setting, and a near-zero one is raised to 0.01 so the swipe
		// has a real base to add to.
		if (mCurBrightness == -1) {
			mCurBrightness = mContext.getWindow().getAttributes().screenBrightness;
			if (mCurBrightness < 0) {
				mCurBrightness = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
			}
			if (mCurBrightness <= 0.01f) {
				mCurBrightness = 0.01f;
			}
		}
		brightbar.setVisibility(SeekBar.VISIBLE);
		textbrightness.setVisibility(TextView.VISIBLE);

		WindowManager.LayoutParams lpa = mContext.getWindow().getAttributes();
		// The new brightness is the drag's base plus the offset, clamped to 0.01..1.0. A base of
		// 0.8 plus 0.5 is held at 1.0.
		lpa.screenBrightness = mCurBrightness + percent;
		if (lpa.screenBrightness >= 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness <= 0.01f) {
			lpa.screenBrightness = 0.01f;
		}
		mContext.getWindow().setAttributes(lpa);
		// Converts brightness to a 1..100 percentage for the bar and label, so 0.8 shows as 80.
		final float p = lpa.screenBrightness * 100;
		brightbar.setProgress((int) p);

		textbrightness.setText(String.valueOf((int) p));

	}

	public void onHorizontalScroll(boolean isForward) {
		if (vv.isPlaying() && gesturesAllowed) {
			if (isForward) {
				// This skips 10 s forward or back only while playing and when gestures are allowed,
				// which is not the case while locked or while the list is open.
				currentPosition = vv.getCurrentPosition() + 10000;
				vv.seekTo(currentPosition);
			} else {
				currentPosition = vv.getCurrentPosition() - 10000;
				vv.seekTo(currentPosition);

			}
		}
	}

	/**
	 * Scales ivg, not the video view. The matrix only has an effect when ivg uses ImageView's
	 * matrix scale type.
	 */
	public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		float scale = 1.0f;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			Matrix matrix = new Matrix();
			// The scale is kept across calls, so each event's factor adds to the whole pinch,
			// clamped to 0.1..5.0 for ivg.
			scale = Math.max(0.1f, Math.min(scale * detector.getScaleFactor(), 5.0f));
			// A running scale of 4.0 times a factor of 1.5 is 6.0, which is clamped to 5.0 before
			// the matrix is set.
			matrix.setScale(scale, scale);
			ivg.setImageMatrix(matrix);
			return true;
		}
	}

}

/*
 * Builds the start menu of a sliding puzzle game, with animated entry buttons, a random game
 * launch, an image browser, an info screen, and two slide-out panels (sound/music settings and
 * external links). onCreate wires the views and click sound and resets the shared sound and music
 * flags; then the entry animations run. Background music follows the Activity lifecycle: onResume
 * starts or stops it from the application-wide music flag, and onPause stops it. Every tap goes
 * through the single onClick switch, which also keeps at most one of the two panels open. The back
 * key asks for confirmation before ending the process.
 */
package com.obbetix.sliding;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbetix.android.sliding.common.GlobalVars;

import java.io.IOException;
import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener {

	AnimationDrawable ani;
	AnimationDrawable ani2;
	KeyguardManager km;
	private ImageView imgViewStart;
	private ImageView imgViewImage;
	private ImageView imgViewImageNewIcon;

	private ImageView imgViewstartstar;
	private ImageView imgViewImagestar;

	private ImageView ivInfo;

	private LinearLayout llSetting;
	private ImageView ivSetting;

	private LinearLayout llSNS;
	private ImageView ivSNS;

	/**
	 * Animation codes passed to StartPushLeftAnimation; each selects one push animation and
	 * whether the panel ends visible or invisible.
	 */
	private final int LEFT_IN = 1;
	private final int LEFT_OUT = 2;
	private final int RIGHT_IN = 3;
	private final int RIGHT_OUT = 4;

	/**
	 * Open state of the settings panel and the links panel; onClick clears one whenever it sets
	 * the other, so both are never true together.
	 */
	private boolean isClickSetting;
	private boolean isClickSNS;

	/**
	 * Index 0 is the sound toggle and index 1 the music toggle; onResume and onClick swap their
	 * icons by these indices.
	 */
	private ImageView[] ivSettingList = new ImageView[2];
	private ImageView[] ivSNSList = new ImageView[3];

	private static final String DB_NAME = "sliding.db";

	private MediaPlayer mMediaPlayer;
	SoundPool sdPool;
	int sdClick;
	/**
	 * Local copy of the application-wide sound flag, checked before every click sound; it changes
	 * only in the sound toggle branch of onClick.
	 */
	boolean isSound = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Init must run first because MenuAni animates and reads the views that Init looks up.
		Init();
		MenuAni();

	}

	@Override
	protected void onPause() {
		super.onPause();
		StopBG();
		// The new-image badge is hidden on leaving the screen, so after the first visit it stays
		// hidden unless the entry animation shows it again.
		imgViewImageNewIcon.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (((GlobalVars) getApplicationContext()).getIsMusic()) {
			ivSettingList[1].setImageResource(R.drawable.setting_music_on);
			// PlayBG builds a fresh player on each resume and releases the one StopBG left stopped
			// in onPause.
			PlayBG();
		} else {
			ivSettingList[1].setImageResource(R.drawable.setting_music_off);
			StopBG();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onPause and the music toggle just stop the player; PlayBG releases a stopped one.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		sdPool.release();
	}

	/**
	 * Releases any previous player, then opens the bundled track from assets and starts it
	 * looping; any failure to load or prepare is swallowed, so the menu runs silently.
	 */
	public void PlayBG() {
		if (mMediaPlayer != null)
			mMediaPlayer.release();
		mMediaPlayer = new MediaPlayer();

		AssetManager am = this.getAssets();
		try {
			AssetFileDescriptor descriptor = am.openFd("heart1.ogg");
			mMediaPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			// The player holds its own reference to the descriptor once setDataSource returns, so
			// the asset descriptor can be closed before prepare.
			descriptor.close();

			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}

		mMediaPlayer.setVolume(1, 1);
		mMediaPlayer.setLooping(true);
	}

	/**
	 * Only stops playback and keeps the player; calling stop on a player that never prepared
	 * throws IllegalStateException, which is ignored here.
	 */
	public void StopBG() {
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.stop();
			} catch (IllegalArgumentException e) {
			} catch (IllegalStateException e) {
			}
		}

	}

	public void Init() {
		km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		imgViewStart = (ImageView) findViewById(R.id.imgViewStart);
		imgViewImage = (ImageView) findViewById(R.id.imgViewImage);
		imgViewImageNewIcon = (ImageView) findViewById(R.id.imgViewImageNewIcon);

		imgViewstartstar = (ImageView) findViewById(R.id.mainbtnstartstar);
		imgViewImagestar = (ImageView) findViewById(R.id.mainbtnstartstar2);

		ivInfo = (ImageView) findViewById(R.id.ivInfo);

		llSetting = (LinearLayout) findViewById(R.id.main_setting);
		ivSetting = (ImageView) findViewById(R.id.main_setting_0);
		ivSettingList[0] = (ImageView) findViewById(R.id.main_setting_sound);
		ivSettingList[1] = (ImageView) findViewById(R.id.main_setting_music);

		llSNS = (LinearLayout) findViewById(R.id.main_sns);
		ivSNS = (ImageView) findViewById(R.id.main_sns_0);
		ivSNSList[0] = (ImageView) findViewById(R.id.main_sns_1);
		ivSNSList[1] = (ImageView) findViewById(R.id.main_sns_2);
		ivSNSList[2] = (ImageView) findViewById(R.id.main_sns_daum);

		imgViewStart.setOnClickListener(this);
		imgViewImage.setOnClickListener(this);

		ivInfo.setOnClickListener(this);

		ivSetting.setOnClickListener(this);
		ivSNS.setOnClickListener(this);

		ivSNSList[0].setOnClickListener(this);
		ivSNSList[1].setOnClickListener(this);
		ivSNSList[2].setOnClickListener(this);

		ivSettingList[0].setOnClickListener(this);
		ivSettingList[1].setOnClickListener(this);

		// Pool of up to 10 simultaneous streams on the music stream; load returns the sample id
		// that every click sound plays.
		sdPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		sdClick = sdPool.load(this, R.raw.click, 1);

		// Runs on every creation, so both flags start true whatever they were before.
		SetGlobalVars();

	}

	public void SetGlobalVars() {
		((GlobalVars) getApplicationContext()).setIsMusic(true);
		((GlobalVars) getApplicationContext()).setIsSound(true);
	}

	/**
	 * Slides the start button in from the right and the image button from the left; when each
	 * slide ends, its final image is set and the star overlay's frame animation begins.
	 */
	public void MenuAni() {
		Animation menuAniStart = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.menu_right_in);
		imgViewStart.startAnimation(menuAniStart);
		menuAniStart.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgViewStart.setImageResource(R.drawable.mainbtnstart);
				imgViewstartstar.setVisibility(View.VISIBLE);
				ani = (AnimationDrawable) imgViewstartstar.getBackground();
				// The frame animation is started from a posted runnable, so it begins after the
				// view has become visible.
				imgViewstartstar.post(new Runnable() {
					public void run() {
						ani.start();
					}

				});
			}
		});

		Animation menuAniImage = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.menu_left_in);
		imgViewImage.startAnimation(menuAniImage);
		menuAniImage.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgViewImage.setImageResource(R.drawable.mainbtnimage);
				imgViewImagestar.setVisibility(View.VISIBLE);
				ani2 = (AnimationDrawable) imgViewImagestar.getBackground();
				imgViewImagestar.post(new Runnable() {
					public void run() {

						SharedPreferences mPref = getSharedPreferences(
								"sliding", MODE_PRIVATE);
						// The preference starts false, so on the first run the badge is shown and
						// the flag stored as true; on every later run it stays hidden.
						boolean isNew = mPref.getBoolean("newIcon", false);

						if (!isNew) {
							imgViewImageNewIcon.setVisibility(View.VISIBLE);
							mPref.edit().putBoolean("newIcon", true).commit();
						} else {
							imgViewImageNewIcon.setVisibility(View.INVISIBLE);
						}

						ani2.start();
					}

				});

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgViewStart:
			if (isSound)
				sdPool.play(sdClick, 1, 1, 1, 0, 1);

			Random r = new Random();

			// Stage is 1 to 5 and image number 1 to 6; for example stage 3 and num 4 give the
			// string "34" passed as StageNum.
			int stage = r.nextInt(5) + 1;
			int num = r.nextInt(6) + 1;

			// stage digit followed by image digit, e.g. "34"
			String stageNum = stage + "" + num;

			Intent intent = new Intent(MainActivity.this, GameActivity.class);
			// imageType 1 marks a built-in image for GameActivity; the random stage and image pick
			// it.
			intent.putExtra("imageType", 1);
			intent.putExtra("StageNum", stageNum);

			startActivity(intent);

			break;

		case R.id.imgViewImage:
			if (isSound)
				sdPool.play(sdClick, 1, 1, 1, 0, 1);

			startActivity(new Intent(this, ImageActivity.class));
			break;

		case R.id.ivInfo:
			if (isSound)
				sdPool.play(sdClick, 1, 1, 1, 0, 1);

			startActivity(new Intent(this, InfoActivity.class));
			break;

		case R.id.main_setting_0:
			// Tapping the settings button toggles its panel; opening it also closes the links
			// panel, so the two never overlap.
			if (isClickSetting) {
				if (isSound)
					sdPool.play(sdClick, 1, 1, 1, 0, 1);

				StartPushLeftAnimation(llSetting, RIGHT_OUT);
				isClickSetting = false;

				ivSetting.setImageResource(R.drawable.main_setting_xml);
			} else {
				if (isSound)
					sdPool.play(sdClick, 1, 1, 1, 0, 1);

				StartPushLeftAnimation(llSetting, LEFT_IN);
				isClickSetting = true;

				ivSetting.setImageResource(R.drawable.setting_push);

				if (isClickSNS) {
					StartPushLeftAnimation(llSNS, LEFT_OUT);
					isClickSNS = false;

					ivSNS.setImageResource(R.drawable.main_sns_xml);
				}
			}
			break;
		case R.id.main_sns_0:
			// Mirror of the settings case: the links panel enters from the right and leaves to the
			// left, and opening it closes the settings panel.
			if (isClickSNS) {
				if (isSound)
					sdPool.play(sdClick, 1, 1, 1, 0, 1);

				StartPushLeftAnimation(llSNS, LEFT_OUT);

				isClickSNS = false;

				ivSNS.setImageResource(R.drawable.main_sns_xml);
			} else {
				if (isSound)
					sdPool.play(sdClick, 1, 1, 1, 0, 1);

				StartPushLeftAnimation(llSNS, RIGHT_IN);
				isClickSNS = true;

				ivSNS.setImageResource(R.drawable.sns_on);

				if (isClickSetting) {
					StartPushLeftAnimation(llSetting, RIGHT_OUT);
					isClickSetting = false;

					ivSetting.setImageResource(R.drawable.main_setting_xml);
				}
			}
			break;
		case R.id.main_sns_1:
			if (isSound)
				sdPool.play(sdClick, 0.9f, 0.9f, 9, 0, 1f);

			StartWeb("http://www.facebook.com/EXAMPLELABEL");
			break;
		case R.id.main_sns_2:
			if (isSound)
				sdPool.play(sdClick, 0.9f, 0.9f, 9, 0, 1f);

			StartWeb("http://twitter.com/#!/examplelabel");
			break;
		case R.id.main_sns_daum:
			if (isSound)
				sdPool.play(sdClick, 0.9f, 0.9f, 9, 0, 1f);

			StartWeb("http://cafe.daum.net/examplegroup");
			break;
		case R.id.main_setting_music:
			if (isSound)
				sdPool.play(sdClick, 0.9f, 0.9f, 9, 0, 1f);

			// Flips the shared music flag and starts or stops playback to match, so onResume
			// restores the same state later.
			if (((GlobalVars) getApplicationContext()).getIsMusic()) {
				ivSettingList[1].setImageResource(R.drawable.setting_music_off);
				((GlobalVars) getApplicationContext()).setIsMusic(false);
				StopBG();
			} else {
				ivSettingList[1].setImageResource(R.drawable.setting_music_on);
				((GlobalVars) getApplicationContext()).setIsMusic(true);
				PlayBG();
			}
			break;
		case R.id.main_setting_sound:
			// The click sound plays only when sound is being turned on, because isSound is already
			// false when turning it off.
			if (((GlobalVars) getApplicationContext()).getIsSound()) {
				ivSettingList[0].setImageResource(R.drawable.setting_sound_off);
				((GlobalVars) getApplicationContext()).setIsSound(false);
				isSound = ((GlobalVars) getApplicationContext()).getIsSound();
			} else {
				ivSettingList[0].setImageResource(R.drawable.setting_sound_on);
				((GlobalVars) getApplicationContext()).setIsSound(true);
				isSound = ((GlobalVars) getApplicationContext()).getIsSound();

				if (isSound)
					sdPool.play(sdClick, 0.9f, 0.9f, 9, 0, 1f);
			}
			break;
		}
	}

	/**
	 * Sets the final visibility at once and lets the animation play over it; LEFT_IN and RIGHT_IN
	 * make the panel visible, LEFT_OUT and RIGHT_OUT make it invisible.
	 */
	public void StartPushLeftAnimation(LinearLayout llContainer, int type) {
		Animation mAnimation = null;
		switch (type) {
		case LEFT_IN:
			mAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.push_left_in);
			llContainer.setVisibility(View.VISIBLE);
			break;
		case LEFT_OUT:
			mAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.push_left_out);
			llContainer.setVisibility(View.INVISIBLE);
			break;
		case RIGHT_IN:
			mAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.push_right_in);
			llContainer.setVisibility(View.VISIBLE);
			break;
		case RIGHT_OUT:
			mAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.push_right_out);
			llContainer.setVisibility(View.INVISIBLE);
			break;
		}
		llContainer.startAnimation(mAnimation);
	}

	public void StartWeb(String url) {
		// Hands the URL to whatever app handles ACTION_VIEW for it, usually a browser.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		switch (keyCode) {
		// Back is consumed and shows the exit confirmation instead of closing the Activity; every
		// other key gets the default handling.
		case KeyEvent.KEYCODE_BACK:
			finishApp();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	public void finishApp() {

		// The positive button ends the whole process through System.exit; the negative button does
		// nothing, and the dialog just closes.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setMessage("종료하시겠습니까?");
		alertDialog.setPositiveButton("종료",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(-1);
						finish();
					}
				});

		alertDialog.setNegativeButton("취소",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alertDialog.show();
	}

	/**
	 * Static accessor so other classes can read the database file name without a MainActivity
	 * instance.
	 */
	public static String getDbName() {
		return DB_NAME;
	}

}

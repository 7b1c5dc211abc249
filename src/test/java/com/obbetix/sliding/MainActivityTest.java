/*
 * Checks MainActivity under Robolectric: the start-up animations, new badge and music loop, the
 * buttons to the game, stage list and info screen, the setting and link panels, and the quit
 * dialog on back. Every MediaPlayer created is recorded so that tests can follow the music loop.
 * After each open or click, the main looper runs for a second so that posted and delayed work is
 * done. The sound and music flags are read from the GlobalVars application, and click sounds from
 * the activity's SoundPool shadow.
 */
package com.obbetix.sliding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.obbetix.android.sliding.common.GlobalVars;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Players in order of creation; the first is the music loop started when the menu opens.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void recordPlayers() {
		// The device's player: every asset plays, and each new player is kept for the checks.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private MainActivity open() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the main looper a second ahead, so work posted with a delay of up to a second has
		// run before any check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	private void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private boolean clicked(MainActivity activity) {
		// True once the click sound has been played through the activity's SoundPool since the
		// last clearPlayed.
		return ((ShadowSoundPool) shadowOf(activity.sdPool)).wasResourcePlayed(R.raw.click);
	}

	@Test
	public void startUpAnimatesTheButtonsShowsTheBadgeOnceAndPlaysTheLoop() {
		MainActivity activity = open();

		View star = activity.findViewById(R.id.mainbtnstartstar);
		assertEquals(View.VISIBLE, star.getVisibility());
		assertTrue(((AnimationDrawable) star.getBackground()).isRunning());
		assertTrue(((AnimationDrawable) activity.findViewById(R.id.mainbtnstartstar2)
				.getBackground()).isRunning());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgViewImageNewIcon).getVisibility());
		assertTrue(players.get(0).isPlaying());

		MainActivity second = open();
		assertEquals(View.INVISIBLE, second.findViewById(R.id.imgViewImageNewIcon).getVisibility());
	}

	@Test
	public void startOpensTheGameOnARandomBuiltInStage() {
		MainActivity activity = open();
		click(activity, R.id.imgViewStart);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("imageType", 0));
		assertTrue(intent.getStringExtra("StageNum").matches("[1-5][1-6]"));
		assertTrue(clicked(activity));
	}

	@Test
	public void imageAndInfoButtonsOpenTheirScreens() {
		MainActivity activity = open();
		click(activity, R.id.imgViewImage);
		assertEquals(ImageActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		click(activity, R.id.ivInfo);
		assertEquals(InfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingPanelTogglesSoundAndMusic() {
		MainActivity activity = open();
		GlobalVars vars = (GlobalVars) activity.getApplication();
		View panel = activity.findViewById(R.id.main_setting);

		click(activity, R.id.main_sns_0);
		click(activity, R.id.main_setting_0);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_sns).getVisibility());

		click(activity, R.id.main_setting_sound);
		assertFalse(vars.getIsSound());
		shadowOf(activity.sdPool).clearPlayed();
		click(activity, R.id.imgViewImage);
		assertFalse(clicked(activity));

		MediaPlayer loop = players.get(0);
		click(activity, R.id.main_setting_music);
		assertFalse(vars.getIsMusic());
		assertFalse(loop.isPlaying());
		click(activity, R.id.main_setting_music);
		assertTrue(vars.getIsMusic());
		assertTrue(players.get(players.size() - 1).isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(loop).getState());

		click(activity, R.id.main_setting_0);
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	@Test
	public void snsPanelLinksOpenTheBrowser() {
		MainActivity activity = open();
		click(activity, R.id.main_setting_0);
		click(activity, R.id.main_sns_0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_sns).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_setting).getVisibility());

		int[] links = { R.id.main_sns_1, R.id.main_sns_2, R.id.main_sns_daum };
		for (int link : links) {
			click(activity, link);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getDataString().startsWith("http://"));
		}

		click(activity, R.id.main_sns_0);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_sns).getVisibility());
	}

	@Test
	public void backAsksToQuitAndCancelKeepsTheMenu() {
		MainActivity activity = open();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void infoScreenClosesWithItsHomeButton() {
		// InfoActivity's home button finishes it.
		ActivityController<InfoActivity> info = Robolectric.buildActivity(InfoActivity.class).setup();
		info.get().findViewById(R.id.info_home).performClick();
		assertTrue(info.get().isFinishing());
	}
}

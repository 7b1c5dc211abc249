/*
 * Drives GameActivity under Robolectric with native graphics: each test opens a built-in stage or
 * a picture, lets the draw thread shuffle the board, taps start and runs the countdown by hand,
 * then slides tiles with touches scaled from the view's reference frame. After the shuffle, frames
 * are drawn only by calling the thread's draw methods on the view's virtual canvas, so each tap's
 * effect can be checked right after it. A breadth-first search finds the shortest taps that solve
 * a 3x3 board. This lets tests reach the clear screen and check stars, the stored score, the save
 * and wallpaper buttons and the stage that comes next. The static pause flag and the folder of
 * saved pictures are reset before each test.
 */
package com.obbetix.sliding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obbetix.android.sliding.common.DatabaseManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives real bitmaps, so the cut tiles have the pixel sizes the tests compare
 * with sWidth.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

	/**
	 * The wallpaper service: keeps the picture it is given. Robolectric's own stand-in cannot
	 * load on SDK 35 (it names a class of SDK 36).
	 */
	@Implements(WallpaperManager.class)
	public static class Wallpaper {
		/**
		 * The last bitmap handed to the wallpaper service; it is static so the save-screen test
		 * can read it without reaching the shadow instance.
		 */
		static Bitmap picture;

		@Implementation
		protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup,
				int which) {
			// Keeps the picture instead of applying it, and returns a nonzero wallpaper id, which
			// the service uses to report success.
			picture = fullImage;
			return 1;
		}
	}

	/**
	 * The save button writes stage 56's picture here, and only that test checks this file; its
	 * folder is emptied before and after every test.
	 */
	private static final File SAVED = new File("/sdcard/4minute/stage5_6.jpg");
	private static final File FOLDER = SAVED.getParentFile();

	/**
	 * Set by open: the controller drives the activity's life cycle, and view is the game surface
	 * that the taps go to.
	 */
	private ActivityController<GameActivity> game;
	private GameActivity activity;
	private MyGameView view;

	@Before
	public void host() {
		// isPause is static, so a test that paused would otherwise leave the next game paused.
		MyGameView.isPause = false;
		// Every media source plays as a 1000 ms clip with no preparation delay, so the music
		// player can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Background work of the save and wallpaper tasks runs as soon as it is handed over.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Each test starts with no saved pictures, so a count of saved files starts from zero.
		removeSavedPictures();
	}

	@After
	public void removeSavedPictures() {
		// listFiles returns null when the folder does not exist yet, so that case is turned into
		// an empty array.
		File[] saved = FOLDER.listFiles();
		for (File file : saved == null ? new File[0] : saved)
			file.delete();
		// The folders too, where the save made them.
		FOLDER.delete();
		// Deleting a folder only succeeds when it is empty, so a parent that holds anything else
		// is left alone.
		FOLDER.getParentFile().delete();
	}

	private void open(Intent intent) {
		// setup runs create, start and resume, so onCreate has already loaded the picture and cut
		// the first 3x3 board before the test looks at the view.
		game = Robolectric.buildActivity(GameActivity.class, intent).setup();
		activity = game.get();
		view = activity.findViewById(R.id.mGameView);
	}

	/**
	 * The intent carries no imageType, so the activity falls back to type 1, a built-in stage.
	 */
	private void open(String stageNum) {
		open(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
				.putExtra("StageNum", stageNum));
	}

	/** The surface appears: the draw thread shuffles the board, then the surface goes away. */
	private void shuffle() throws InterruptedException {
		// Creating the surface starts the draw thread, which shuffles while in standby; the loop
		// waits up to ten seconds for isCheckShuffle.
		view.surfaceCreated(view.getHolder());
		long start = System.currentTimeMillis();
		while (!view.isCheckShuffle && System.currentTimeMillis() - start < 10000)
			Thread.sleep(20);
		// join waits for the thread to finish after the surface goes, so from here on frames are
		// drawn only by the test's own calls and nothing races with its checks.
		view.surfaceDestroyed(view.getHolder());
		view.mThread.join();
	}

	/** A finger at a point of the 480x740 frame. */
	private void touch(int action, int x, int y) {
		// Adding half a pixel puts the point at the centre of the reference pixel, so scaling back
		// by the view's ratios does not drop it into the pixel before.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (x + 0.5f) * view.ratioX,
				(y + 0.5f) * view.ratioY, 0));
	}

	private void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void tapCell(int cell) {
		// The board starts at (20, 90) with square cells of sWidth; if sWidth were 140, cell 5 of
		// a 3-wide board (column 2, row 1) would be tapped at (20+280+70, 90+140+70) = (370, 300).
		int size = MyGameView.sWidth;
		tap(20 + cell % MyGameView.xCnt * size + size / 2, 90 + cell / MyGameView.xCnt * size
				+ size / 2);
		// One frame is drawn after each tap, so whatever the frame applies is done before the next
		// tap or check.
		view.mThread.Draw_1_2(view.virtual);
	}

	private void tapStart() {
		// The same button starts the game, pauses and resumes during play, and opens the next
		// stage on the clear screen.
		tap(396, 630);
	}

	/** Start, then the countdown with the host's clock moved on a second each frame. */
	private void play() throws InterruptedException {
		shuffle();
		tapStart();
		// Moving startTime back 1001 ms makes each frame see more than a second gone, so the 3, 2,
		// 1 countdown ends after a few frames without real waiting.
		while (view.scene == view.STAGE_READY) {
			MyGameView.startTime -= 1001;
			view.mThread.Draw_0(view.virtual);
		}
	}

	/** Solves a 3x3 board by one-tile slides, the shortest way. */
	private void solve() {
		// sliceNum can be longer than the board, so only its first nine entries are taken.
		int[] board = Arrays.copyOf(view.sliceNum, 9);
		for (int cell : shortestTaps(board))
			tapCell(cell);
	}

	/**
	 * Breadth-first search over boards written as digit strings, where tile 8 is the blank and the
	 * goal has the tiles in order with the blank last. previous maps each reached board to the one
	 * before it, and tapped maps it to the cell tapped to reach it. Boards are found in order of
	 * distance, so walking back from the goal gives a shortest list. A board that is already
	 * solved or cannot be solved gives an empty list.
	 */
	private static List<Integer> shortestTaps(int[] board) {
		String goal = "012345678";
		StringBuilder s = new StringBuilder();
		for (int tile : board)
			s.append(tile);
		Map<String, String> previous = new HashMap<>();
		Map<String, Integer> tapped = new HashMap<>();
		ArrayDeque<String> queue = new ArrayDeque<>();
		previous.put(s.toString(), null);
		queue.add(s.toString());
		while (!queue.isEmpty() && !previous.containsKey(goal)) {
			String state = queue.poll();
			int blank = state.indexOf('8');
			for (int cell = 0; cell < 9; cell++) {
				// A cell is a legal tap only when it touches the blank side by side; for a blank
				// in the centre cell 4, these are cells 1, 3, 5 and 7. The tile moves into the
				// blank, and the blank moves to the tapped cell.
				int dx = Math.abs(cell % 3 - blank % 3), dy = Math.abs(cell / 3 - blank / 3);
				if (dx + dy != 1)
					continue;
				char[] next = state.toCharArray();
				next[blank] = next[cell];
				next[cell] = '8';
				String key = new String(next);
				if (!previous.containsKey(key)) {
					previous.put(key, state);
					tapped.put(key, cell);
					queue.add(key);
				}
			}
		}
		LinkedList<Integer> taps = new LinkedList<>();
		// Walks back from the goal to the start board, whose previous is null, and puts each tap
		// first so the list runs from start to goal.
		for (String state = goal; previous.get(state) != null; state = previous.get(state))
			taps.addFirst(tapped.get(state));
		return taps;
	}

	/**
	 * With the blank, the highest tile, required in the last cell, a board of any width is
	 * solvable exactly when the other tiles have an even number of inversions; for example, 0 1 2
	 * 3 4 5 7 6 8 has one inversion and fails.
	 */
	private static boolean solvable(int[] board) {
		int inversions = 0;
		for (int i = 0; i < board.length; i++)
			for (int j = i + 1; j < board.length; j++)
				if (board[i] != board.length - 1 && board[j] != board.length - 1
						&& board[i] > board[j])
					inversions++;
		return inversions % 2 == 0 && board[board.length - 1] == board.length - 1;
	}

	/**
	 * Opens a fresh helper on the app's database; executeQuerySelect leaves the cursor on the
	 * stage's single row, so column 0 is its score.
	 */
	private int storedScore(String stage) {
		DatabaseManager db = new DatabaseManager(activity, MainActivity.getDbName());
		Cursor cursor = db.executeQuerySelect("select score from record where stage = ?",
				new String[] { stage });
		int score = cursor.getInt(0);
		cursor.close();
		db.close();
		return score;
	}

	/** The clear screen's buttons take touches 700 ms after the clearing move. */
	private void waitForClearButtons() throws InterruptedException {
		// Waits 50 ms past the 700 ms, then draws a frame so the view notices the time gone and
		// starts taking touches.
		Thread.sleep(750);
		view.mThread.Draw_1_2(view.virtual);
		assertTrue(view.isClearTouch);
	}

	private Intent nextStarted() {
		// Each call returns the next intent the activity started, in order, and null once none are
		// left.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void standbyShufflesSolvablyAndTheSizeButtonsRecut() throws Exception {
		open("23");
		shuffle();
		assertEquals(9, MyGameView.sMax);
		assertTrue(solvable(Arrays.copyOf(view.sliceNum, 9)));
		assertFalse(Arrays.equals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 },
				Arrays.copyOf(view.sliceNum, 9)));

		tap(90, 630);
		assertEquals(16, MyGameView.sMax);
		assertFalse(view.isCheckShuffle);
		assertEquals(MyGameView.sWidth, view.mSlice[15].imgPic.getWidth());
		shuffle();
		assertTrue(solvable(Arrays.copyOf(view.sliceNum, 16)));

		tap(240, 630);
		Intent list = nextStarted();
		assertEquals(ImageActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(2, ImageActivity.imageSelect);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startCountsDownAndTapsSlideTheTilesInLine() throws Exception {
		open("11");
		shuffle();
		tapStart();
		assertEquals(view.STAGE_READY, view.scene);
		List<Integer> shown = new ArrayList<>();
		while (view.scene == view.STAGE_READY) {
			if (shown.isEmpty() || shown.get(shown.size() - 1) != view.startCount)
				shown.add(view.startCount);
			view.mThread.Draw_0(view.virtual);
			Thread.sleep(50);
		}
		assertEquals(Arrays.asList(3, 2, 1), shown);
		assertEquals(view.STAGE_START, view.scene);

		int[] before = Arrays.copyOf(view.sliceNum, 9);
		// The blank starts in cell 8, so tapping cell 2 in its column slides two tiles down, and
		// tapping cell 1 then slides one tile right. Cell 8 is then in neither the row nor the
		// column of the blank, so that tap moves nothing and the count stays 2. The Vibrator
		// shadow reports 150 ms as the last duration asked for.
		tapCell(2);
		assertEquals(8, view.sliceNum[2]);
		assertEquals(before[2], view.sliceNum[5]);
		assertEquals(before[5], view.sliceNum[8]);
		tapCell(1);
		assertEquals(8, view.sliceNum[1]);
		assertEquals(before[1], view.sliceNum[2]);
		assertEquals(2, view.moveCnt);

		int[] after = Arrays.copyOf(view.sliceNum, 9);
		tapCell(8);
		assertArrayEquals(after, Arrays.copyOf(view.sliceNum, 9));
		assertEquals(2, view.moveCnt);
		assertEquals(150, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());
	}

	@Test
	public void aTapFourCellsFromTheBlankSlidesFourTilesAsOneMove() throws Exception {
		open("12");
		tap(90, 690);
		play();
		int[] before = Arrays.copyOf(view.sliceNum, 25);
		tapCell(4);
		assertEquals(24, view.sliceNum[4]);
		for (int row = 1; row < 5; row++)
			assertEquals(before[row * 5 - 1], view.sliceNum[row * 5 + 4]);
		assertEquals(1, view.moveCnt);
	}

	@Test
	public void pauseFreezesTheClockAndResumeGoesOn() throws Exception {
		open("13");
		play();
		Thread.sleep(300);
		view.mThread.Draw_1_2(view.virtual);
		tapStart();
		assertTrue(MyGameView.isPause);
		int frozen = view.mScore.stoptime;

		Thread.sleep(1500);
		view.mThread.Draw_1_2(view.virtual);
		assertEquals(frozen, view.mScore.stoptime);
		int[] board = Arrays.copyOf(view.sliceNum, 9);
		tapCell(5);
		assertArrayEquals(board, Arrays.copyOf(view.sliceNum, 9));

		tapStart();
		assertFalse(MyGameView.isPause);
		Thread.sleep(300);
		view.mThread.Draw_1_2(view.virtual);
		assertTrue(view.mScore.stoptime >= frozen + 250);
		assertTrue(view.mScore.stoptime < frozen + 1200);
	}

	@Test
	public void solvingGivesStarsForTheTimeStoresThemAndNextOpensTheNextStage() throws Exception {
		open("23");
		play();
		// Moving startTime back 30 s makes stage 23's solve slow enough to earn two stars instead
		// of three. The two stars are written to the record table, and start on the clear screen
		// then opens stage 24.
		MyGameView.startTime -= 30000;
		Thread.sleep(260);
		solve();

		assertEquals(view.STAGE_CLEAR, view.scene);
		assertEquals(2, view.stageScore);
		assertEquals(2, storedScore("23"));

		waitForClearButtons();
		tapStart();
		Intent next = nextStarted();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("24", next.getStringExtra("StageNum"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void clearRestartsAndGoesBackToTheStageList() throws Exception {
		// Solving at once earns three stars. Moving the system clock 4 s on lets as3 end. The left
		// clear button restarts the same stage in standby with a new shuffle pending, and the
		// middle one opens the stage list on image 3.
		open("36");
		play();
		solve();
		assertEquals(3, view.stageScore);
		assertEquals(3, storedScore("36"));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		view.mThread.Draw_1_2(view.virtual);
		assertTrue(view.as3.hasEnded());

		waitForClearButtons();
		tap(145, 445);
		assertEquals(view.STAGE_STANDBY, view.scene);
		assertFalse(view.isCheckShuffle);
		play();
		solve();

		waitForClearButtons();
		tap(240, 445);
		assertEquals(ImageActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(3, ImageActivity.stage);
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(shadows = Wallpaper.class)
	public void saveScreenSavesOnceSetsTheWallpaperAndHidesItsButtons() throws Exception {
		open("56");
		play();
		solve();
		waitForClearButtons();
		tap(320, 445);
		assertEquals(view.STAGE_SAVE, view.scene);

		tap(240, 400);
		assertFalse(view.isSavebutton);
		tap(240, 400);
		assertTrue(view.isSavebutton);

		tap(115, 685);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SAVED.length() > 0);
		tap(115, 685);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("이미 저장되어있는 사진입니다.", ShadowToast.getTextOfLatestToast());

		tap(365, 685);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(view.imgRaw, Wallpaper.picture);

		tap(65, 135);
		assertEquals(view.STAGE_STANDBY, view.scene);
		play();
		solve();
		waitForClearButtons();
		tap(320, 445);
		tap(240, 135);
		assertEquals(ImageActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(5, ImageActivity.imageSelect);
	}

	@Test
	public void nextStageFollowsTheImageOrderAndWraps() throws Exception {
		String[][] order = { { "36", "41" }, { "56", "11" } };
		for (String[] step : order) {
			open(step[0]);
			play();
			solve();
			waitForClearButtons();
			tap(320, 445);
			tap(415, 135);
			assertEquals(step[1], nextStarted().getStringExtra("StageNum"));
		}
	}

	@Test
	public void backLeavesForTheStageListAndStopsTheMusic() throws Exception {
		open("44");
		play();
		view.mThread.Draw_1_2(view.virtual);
		assertTrue(MyGameView.player.isPlaying());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ImageActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		game.pause().stop().destroy();
		assertNull(MyGameView.player);
	}

	/**
	 * Writes one blank 600x900 PNG both as a gallery pick in the cache and as the camera's photo,
	 * then returns an intent for the gallery copy.
	 */
	private static Intent picked() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		File photo = new File(Environment.getExternalStorageDirectory(), "camera.png");
		Bitmap image = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
		for (File file : new File[] { picture, photo }) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
				.putExtra("imageType", 2).putExtra("imagePath", picture.getPath());
	}

	@Test
	public void galleryAndCameraPicturesOpenTheGame() throws Exception {
		open(picked());
		assertEquals(600, view.imgRaw.getWidth());
		assertEquals(9, MyGameView.sMax);

		open(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
				.putExtra("imageType", 3));
		assertEquals(900, view.imgRaw.getHeight());
		assertEquals(9, MyGameView.sMax);
	}

	@Test
	public void ownPicturesGoOnToTheFirstStageAndEachIsSavedAndScanned() throws Exception {
		open(picked());
		play();
		solve();
		waitForClearButtons();
		tapStart();
		assertEquals("11", nextStarted().getStringExtra("StageNum"));

		for (int game = 0; game < 2; game++) {
			open(picked());
			play();
			solve();
			waitForClearButtons();
			tap(320, 445);
			tap(115, 685);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String[] saved = FOLDER.list();
		assertEquals(2, saved.length);
		for (String name : saved)
			assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(FOLDER + "/" + name));

		tap(415, 135);
		assertEquals("11", nextStarted().getStringExtra("StageNum"));
	}
}

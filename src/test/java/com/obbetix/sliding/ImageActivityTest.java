/*
 * Checks ImageActivity, the stage list, under Robolectric: cells show the stars read from the
 * record table, the thumbnail strip and swipes change the image, and a tap on a cell opens its
 * stage. The gallery and camera buttons hand a picture to GameActivity. A provider registered at
 * the media authority answers the gallery lookup and the scan call. The static stage and
 * imageSelect are set to 3 before each test.
 */
package com.obbetix.sliding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obbetix.android.sliding.common.DatabaseManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

	/**
	 * The media provider: answers a picked picture's DATA column from its own table, and scans a
	 * file the camera is to write into a content address of its own.
	 */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			// The row has one value whatever the projection, so only one-column queries such as
			// the DATA lookup can be answered; .../media/7 answers /pictures/7.jpg.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "/pictures/" + uri.getLastPathSegment() + ".jpg" });
			return cursor;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// The answer is a media content address that ends in the file's name, put under
			// EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/"
					+ new File(path).getName()));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are refused: nothing is stored, insert gives null, and delete and update
			// count zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void firstImage() {
		// Registering Media under the media store's authority makes the activity's MediaStore
		// queries and calls reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// Both are static, so they would otherwise keep a value set by an earlier test or by the
		// game tests.
		ImageActivity.stage = 3;
		ImageActivity.imageSelect = 3;
	}

	private ImageActivity open() {
		return Robolectric.buildActivity(ImageActivity.class).setup().get();
	}

	private static void store(String stage, int score) {
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication(),
				MainActivity.getDbName());
		// Moving the cursor inside executeQuerySelect is what runs the update; the cursor has no
		// rows to read, so it is closed at once.
		db.executeQuerySelect("update record set score = ? where stage = ?",
				new String[] { "" + score, stage }).close();
		db.close();
	}

	private static void touch(View view, float downX, float upX) {
		// Down at downX and up at upX on the same row: 100 to 40 is a 60-pixel swipe to the left,
		// and 50 to 52 is close enough to count as a tap. Idling the main looper runs whatever the
		// touches posted.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, upX, 20, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A press on the thumbnail strip at a point of the 480x800 reference screen. */
	private static MotionEvent strip(ImageActivity activity, int action, float x, float y) {
		// x and y are points of the 480x800 reference screen, scaled by the activity's ratios into
		// screen pixels.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * activity.ratioX,
				y * activity.ratioY, 0);
		activity.dispatchTouchEvent(event);
		return event;
	}

	/**
	 * Cell 1 reads the star ids ending 11 to 13, and any other cell reads those ending 71 to 73,
	 * so only cells 1 and 7 can be checked. A star counts as full when its drawable was made from
	 * stage_full_star.
	 */
	private static int stars(ImageActivity activity, int cell) {
		int[][] ids = { { R.id.stage_score_11, R.id.stage_score_12, R.id.stage_score_13 },
				{ R.id.stage_score_71, R.id.stage_score_72, R.id.stage_score_73 } };
		int full = 0;
		for (int id : ids[cell == 1 ? 0 : 1]) {
			ImageView star = activity.findViewById(id);
			if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.stage_full_star)
				full++;
		}
		return full;
	}

	/**
	 * The resource that cell 1's background was made from shows which image the list is on.
	 */
	private static int cellOne(ImageActivity activity) {
		return shadowOf(activity.findViewById(R.id.stage_piece_01).getBackground())
				.getCreatedFromResId();
	}

	@Test
	public void cellsShowTheStarsStoredInTheDatabase() {
		store("37", 2);
		ImageActivity activity = open();
		assertEquals(2, stars(activity, 7));
		assertEquals(0, stars(activity, 1));
		assertEquals(R.drawable.image_stage3_1_xml, cellOne(activity));
	}

	@Test
	public void aSlotOfTheStripPicksItsImage() {
		store("51", 3);
		ImageActivity activity = open();

		strip(activity, MotionEvent.ACTION_DOWN, 450, 125);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llTop5).getVisibility());
		strip(activity, MotionEvent.ACTION_UP, 450, 125);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.llTop5).getVisibility());

		assertEquals(5, ImageActivity.imageSelect);
		assertEquals(R.drawable.image_stage5_1_xml, cellOne(activity));
		assertEquals(3, stars(activity, 1));
		assertEquals(R.drawable.stage5, shadowOf(activity.findViewById(R.id.stage_layout)
				.getBackground()).getCreatedFromResId());
	}

	@Test
	public void swipesWrapBetweenTheLastAndFirstImage() {
		ImageActivity.stage = 5;
		ImageActivity.imageSelect = 5;
		ImageActivity activity = open();
		View cell = activity.findViewById(R.id.stage_piece_05);

		touch(cell, 100, 40);
		assertEquals(1, ImageActivity.imageSelect);
		assertEquals(R.drawable.image_stage1_1_xml, cellOne(activity));

		touch(cell, 40, 100);
		assertEquals(5, ImageActivity.imageSelect);
		assertEquals(R.drawable.image_stage5_1_xml, cellOne(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void tappingACellOpensThatStage() {
		ImageActivity activity = open();
		touch(activity.findViewById(R.id.stage_piece_07), 50, 52);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("37", intent.getStringExtra("StageNum"));
	}

	@Test
	public void aPickedGalleryPictureOpensTheGame() {
		ImageActivity activity = open();
		activity.findViewById(R.id.gallery).performClick();

		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		Intent game = shadow.getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getIntExtra("imageType", 0));
		assertEquals("/pictures/7.jpg", game.getStringExtra("imagePath"));
	}

	@Test
	public void aCameraPhotoOpensTheGameAndACancelledPickDoesNothing() {
		ImageActivity activity = open();
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.gallery).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(),
				Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());

		activity.findViewById(R.id.camera).performClick();
		Intent capture = shadow.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("camera.png", output.getLastPathSegment());
		shadow.receiveResult(capture, Activity.RESULT_OK, null);

		Intent game = shadow.getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(3, game.getIntExtra("imageType", 0));
	}

	@Test
	public void homeClosesTheScreenAndInfoOpensTheInfoScreen() {
		ImageActivity activity = open();
		activity.findViewById(R.id.image_info).performClick();
		assertEquals(InfoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		ImageActivity other = open();
		other.findViewById(R.id.image_home).performClick();
		assertTrue(other.isFinishing());
	}
}

/*
 * Shows a stage picker for a sliding-picture game. It offers five picture sets of nine pieces
 * each, and a tap on a piece opens GameActivity for that stage and piece. onCreate scales a
 * 480x800 reference layout to the screen, binds the views, loads star counts from the record table
 * and draws everything. The static stage and imageSelect choose the set, and each change of set
 * goes through ResetStage, which reloads the scores and repaints. Swipes on the cells or the
 * flipper, and taps on the side strips, change the set. The camera and gallery buttons come back
 * through onActivityResult and open GameActivity with the user's image instead.
 */
package com.obbetix.sliding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.obbetix.android.sliding.common.DatabaseManager;
import com.obbetix.android.sliding.common.GlobalVars;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * This activity is the click listener for the four buttons and the touch listener for the nine
 * piece cells and the flipper. Its own onTouchEvent gets the touches no child consumed, and that
 * is where the side strips are hit-tested.
 */
public class ImageActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	final private static String TAG = ImageActivity.class.getSimpleName();

	/**
	 * Holds which stage (1..5) is shown. The record query and StartGame's stage number both begin
	 * with this digit. Because the field is static, it keeps its value when the activity is
	 * created again in the same process, so onCreate reopens the last stage.
	 */
	static int stage = 3;
	/**
	 * Holds which picture set (1..5) is open. It picks the stage background, the normal and pushed
	 * piece drawables, and which side strips are live. Each assignment that changes it is followed
	 * by ResetStage with the same number, so it stays equal to stage.
	 */
	static int imageSelect = 3;

	/**
	 * Root view, inflated once in onCreate; Init looks up most children through it.
	 */
	private View mStageView;
	/**
	 * Scale factors from the 480x800 reference layout to the real screen. onCreate sets them
	 * before Init, and ApplyToRatio uses them for every hit box, so they must exist before any
	 * touch is handled.
	 */
	float ratioX, ratioY;

	private ImageView image_home, image_info;

	ViewFlipper flipper;

	/**
	 * Request codes passed to startActivityForResult in onClick and matched against requestCode in
	 * onActivityResult.
	 */
	final int TAKE_GALLERY = 2;
	final int TAKE_CAMERA = 3;

	private ScrollView svScrollView;

	/**
	 * X positions of the last press and release on a piece cell or the flipper. Their difference
	 * tells a tap from a swipe in onTouch.
	 */
	float xAtDown, xAtUp;

	private LinearLayout stage_Layout;

	/**
	 * Star count for each piece, index 0..8. GetData fills it in ascending stage order and
	 * SetStage draws it through SettingMark.
	 */
	private int[] score = new int[9];

	/**
	 * The nine piece cells, in the order of the stage_piece_01..09 ids. The cell index plus one is
	 * the piece digit given to StartGame.
	 */
	private LinearLayout[] llCellParent = new LinearLayout[9];

	/**
	 * Three star images per piece; the first index is the piece 0..8 and the second the star
	 * position 0..2.
	 */
	private ImageView[][] ivStageScore = new ImageView[9][3];

	/**
	 * Highlights for the eight side strips. Entries 0..3 belong to strips left of the open picture
	 * (sets 1..4), and entries 4..7 to strips right of it (sets 5, 4, 3, 2). ImageSelect shows one
	 * on press, and onTouchEvent hides all of them on release.
	 */
	private ImageView[] stage_push = new ImageView[8];
	private ImageView ivCamera, ivGallery;

	/**
	 * sdClick plays for buttons and strips, and sdStage when a piece starts a game. Both play only
	 * while isSound, which Init reads from GlobalVars.
	 */
	SoundPool sdPool;
	int sdClick, sdStage;
	boolean isSound = true;

	/**
	 * The order matters here. The ratios must exist before any touch handler runs, Init must bind
	 * the views before use, and GetData must fill score before SetStage draws the stars.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mStageView == null) {
			mStageView = getLayoutInflater().inflate(R.layout.image, null);
		}

		setContentView(mStageView);

		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = mWindowManager.getDefaultDisplay().getWidth();
		int height = mWindowManager.getDefaultDisplay().getHeight();
		// For example, a 720x1280 screen gives ratioX 1.5 and ratioY 1.6. The float literal makes
		// the division floating point instead of integer.
		ratioX = width / 480.f;
		ratioY = height / 800.0f;

		Init();
		GetData();
		SetStage();
	}

	/**
	 * Binds the 9 cells, 27 stars, 8 highlights and 4 buttons, registers this activity as their
	 * listener and loads the two sounds. The ids follow the array indexes, so stage_score_23 is
	 * the third star of the second piece.
	 */
	private void Init() {
		isSound = ((GlobalVars) getApplicationContext()).getIsSound();

		svScrollView = (ScrollView) mStageView.findViewById(R.id.scrollview);

		stage_Layout = (LinearLayout) mStageView
				.findViewById(R.id.stage_layout);

		llCellParent[0] = (LinearLayout) mStageView
				.findViewById(R.id.stage_piece_01);
		llCellParent[1] = (LinearLayout) mStageView
				.findViewById(R.id.stage_piece_02);
		llCellParent[2] = (LinearLayout) mStageView
				.findViewById(R.id.stage_piece_03);
		llCellParent[3] = (LinearLayout) mStageView
				.findViewById(R.id.stage_piece_04);
		llCellParent[4] = (LinearLayout) mStageView
				.findViewById(R.id.stage_piece_05);
		llCellParent[5] = (LinearLayout) mStageView
				.findViewById(R.id.stage_piece_06);
		llCellParent[6] = (LinearLayout) mStageView
				.findViewById(R.id.stage_piece_07);
		llCellParent[7] = (LinearLayout) mStageView
				.findViewById(R.id.stage_piece_08);
		llCellParent[8] = (LinearLayout) mStageView
				.findViewById(R.id.stage_piece_09);

		ivStageScore[0][0] = (ImageView) mStageView
				.findViewById(R.id.stage_score_11);
		ivStageScore[0][1] = (ImageView) mStageView
				.findViewById(R.id.stage_score_12);
		ivStageScore[0][2] = (ImageView) mStageView
				.findViewById(R.id.stage_score_13);
		ivStageScore[1][0] = (ImageView) mStageView
				.findViewById(R.id.stage_score_21);
		ivStageScore[1][1] = (ImageView) mStageView
				.findViewById(R.id.stage_score_22);
		ivStageScore[1][2] = (ImageView) mStageView
				.findViewById(R.id.stage_score_23);

		ivStageScore[2][0] = (ImageView) mStageView
				.findViewById(R.id.stage_score_31);
		ivStageScore[2][1] = (ImageView) mStageView
				.findViewById(R.id.stage_score_32);
		ivStageScore[2][2] = (ImageView) mStageView
				.findViewById(R.id.stage_score_33);

		ivStageScore[3][0] = (ImageView) mStageView
				.findViewById(R.id.stage_score_41);
		ivStageScore[3][1] = (ImageView) mStageView
				.findViewById(R.id.stage_score_42);
		ivStageScore[3][2] = (ImageView) mStageView
				.findViewById(R.id.stage_score_43);

		ivStageScore[4][0] = (ImageView) mStageView
				.findViewById(R.id.stage_score_51);
		ivStageScore[4][1] = (ImageView) mStageView
				.findViewById(R.id.stage_score_52);
		ivStageScore[4][2] = (ImageView) mStageView
				.findViewById(R.id.stage_score_53);

		ivStageScore[5][0] = (ImageView) mStageView
				.findViewById(R.id.stage_score_61);
		ivStageScore[5][1] = (ImageView) mStageView
				.findViewById(R.id.stage_score_62);
		ivStageScore[5][2] = (ImageView) mStageView
				.findViewById(R.id.stage_score_63);

		ivStageScore[6][0] = (ImageView) mStageView
				.findViewById(R.id.stage_score_71);
		ivStageScore[6][1] = (ImageView) mStageView
				.findViewById(R.id.stage_score_72);
		ivStageScore[6][2] = (ImageView) mStageView
				.findViewById(R.id.stage_score_73);

		ivStageScore[7][0] = (ImageView) mStageView
				.findViewById(R.id.stage_score_81);
		ivStageScore[7][1] = (ImageView) mStageView
				.findViewById(R.id.stage_score_82);
		ivStageScore[7][2] = (ImageView) mStageView
				.findViewById(R.id.stage_score_83);

		ivStageScore[8][0] = (ImageView) mStageView
				.findViewById(R.id.stage_score_91);
		ivStageScore[8][1] = (ImageView) mStageView
				.findViewById(R.id.stage_score_92);
		ivStageScore[8][2] = (ImageView) mStageView
				.findViewById(R.id.stage_score_93);

		stage_push[0] = (ImageView) mStageView.findViewById(R.id.llTop1);
		stage_push[1] = (ImageView) mStageView.findViewById(R.id.llTop2);
		stage_push[2] = (ImageView) mStageView.findViewById(R.id.llTop3);
		stage_push[3] = (ImageView) mStageView.findViewById(R.id.llTop4);
		stage_push[4] = (ImageView) mStageView.findViewById(R.id.llTop5);
		stage_push[5] = (ImageView) mStageView.findViewById(R.id.llTop6);
		stage_push[6] = (ImageView) mStageView.findViewById(R.id.llTop7);
		stage_push[7] = (ImageView) mStageView.findViewById(R.id.llTop8);

		ivCamera = (ImageView) mStageView.findViewById(R.id.camera);
		ivGallery = (ImageView) mStageView.findViewById(R.id.gallery);

		image_home = (ImageView) mStageView.findViewById(R.id.image_home);
		image_info = (ImageView) mStageView.findViewById(R.id.image_info);

		// The flipper is looked up on the activity rather than on mStageView. It shares onTouch
		// with the cells, but its id matches no piece case, so only the swipe branch acts on it.
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		flipper.setOnTouchListener(this);

		llCellParent[0].setOnTouchListener(this);
		llCellParent[1].setOnTouchListener(this);
		llCellParent[2].setOnTouchListener(this);
		llCellParent[3].setOnTouchListener(this);
		llCellParent[4].setOnTouchListener(this);
		llCellParent[5].setOnTouchListener(this);
		llCellParent[6].setOnTouchListener(this);
		llCellParent[7].setOnTouchListener(this);
		llCellParent[8].setOnTouchListener(this);

		ivCamera.setOnClickListener(this);
		ivGallery.setOnClickListener(this);
		image_home.setOnClickListener(this);
		image_info.setOnClickListener(this);

		// The pool allows up to ten simultaneous streams on the music stream. load returns the
		// sound ids later passed to play, and onDestroy releases the pool.
		sdPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		sdClick = sdPool.load(this, R.raw.click, 1);
		sdStage = sdPool.load(this, R.raw.stage, 2);
	}

	/**
	 * Loads the star counts for the current stage from the record table. For example, stage 3
	 * builds "where stage like '3%'", which matches rows whose stage starts with 3, such as the 31
	 * to 39 that StartGame produces. It copies column 1 of each row into score[0], score[1] and
	 * onward.
	 */
	private void GetData() {
		DatabaseManager db = new DatabaseManager(this,
				MainActivity.getDbName());
		String sql = "select * from record where stage like '" + stage
				+ "%' order by stage asc;";

		// The do-while reads a row before its first moveToNext, so the returned cursor must
		// already sit on a row. score has room for only nine rows.
		Cursor cursor = db.executeQuerySelect(sql.toString(), null);
		int num = 0;

		do {

			score[num] = cursor.getInt(1);
			num++;
		} while (cursor.moveToNext());

		cursor.close();
		db.close();
	}

	/**
	 * Repaints the screen from imageSelect and stage: the background from the picture set, the
	 * piece images from the stage, then the stars from score. GetData must therefore have run for
	 * the same stage first.
	 */
	private void SetStage() {
		// An imageSelect outside 1..5 matches no case and leaves the current background in place.
		switch (imageSelect) {
		case 1:
			stage_Layout.setBackgroundResource(R.drawable.stage1);
			break;
		case 2:
			stage_Layout.setBackgroundResource(R.drawable.stage2);
			break;
		case 3:
			stage_Layout.setBackgroundResource(R.drawable.stage3);
			break;
		case 4:
			stage_Layout.setBackgroundResource(R.drawable.stage4);
			break;
		case 5:
			stage_Layout.setBackgroundResource(R.drawable.stage5);
			break;
		}

		// Piece images of each stage are consecutive drawable ids
		if (stage == 1) {
			int i = 0;
			// For example, with stage 2 the cells get image_stage2_1_xml and the eight ids after
			// it, in cell order 0..8. A stage outside 1..5 leaves the cells unchanged.
			for (LinearLayout x : llCellParent) {
				x.setBackgroundResource(R.drawable.image_stage1_1_xml + i);
				i++;
			}
		} else if (stage == 2) {
			int i = 0;
			for (LinearLayout x : llCellParent) {
				x.setBackgroundResource(R.drawable.image_stage2_1_xml + i);
				i++;
			}
		} else if (stage == 3) {
			int i = 0;
			for (LinearLayout x : llCellParent) {
				x.setBackgroundResource(R.drawable.image_stage3_1_xml + i);
				i++;
			}
		} else if (stage == 4) {
			int i = 0;
			for (LinearLayout x : llCellParent) {
				x.setBackgroundResource(R.drawable.image_stage4_1_xml + i);
				i++;
			}
		} else if (stage == 5) {
			int i = 0;
			for (LinearLayout x : llCellParent) {
				x.setBackgroundResource(R.drawable.image_stage5_1_xml + i);
				i++;
			}
		}

		// The stars come last, so each piece shows its score from the latest GetData.
		SettingMark(0, score[0]);
		SettingMark(1, score[1]);
		SettingMark(2, score[2]);
		SettingMark(3, score[3]);
		SettingMark(4, score[4]);
		SettingMark(5, score[5]);
		SettingMark(6, score[6]);
		SettingMark(7, score[7]);
		SettingMark(8, score[8]);
	}

	/**
	 * Decodes the asset named after stage and index; for example, stage 3 and index 2 open
	 * stage3_2.jpg. Any failure, such as a missing asset, falls back to stage1_1.jpg. Only a
	 * failure of that fallback reaches the caller as an IOException.
	 */
	public Bitmap ResizeBitmap(AssetManager am, int index) throws IOException {
		Bitmap bitmap;
		try {
			InputStream in = am.open(String.format("stage%d_%d.jpg", stage, index));
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			InputStream in = am.open("stage1_1.jpg");
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		}
		return bitmap;
	}

	/**
	 * Fills the first score stars of piece num and empties the rest. For example, score 2 gives
	 * full, full, empty; 0 or less gives three empty stars and 3 or more gives three full ones.
	 */
	public void SettingMark(int num, int score) {
		for (int i = 0; i < 3; i++) {
			if (i < score) {
				ivStageScore[num][i]
						.setImageResource(R.drawable.stage_full_star);
			} else {
				ivStageScore[num][i]
						.setImageResource(R.drawable.stage_empty_star);
			}
		}
	}

	/**
	 * Each button plays the click sound first when sound is on. Home closes the picker, and info
	 * opens InfoActivity and then closes the picker. Gallery and camera hand off to another
	 * activity and return through onActivityResult with TAKE_GALLERY or TAKE_CAMERA.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_home:
			if (isSound) {
				sdPool.play(sdClick, 1, 1, 9, 0, 1);
			}
			finish();
			break;
		case R.id.image_info:
			if (isSound) {
				sdPool.play(sdClick, 1, 1, 9, 0, 1);
			}
			Intent intent = new Intent();
			intent.setClass(ImageActivity.this, InfoActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.gallery:
			if (isSound) {
				sdPool.play(sdClick, 1, 1, 9, 0, 1);
			}
			intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, TAKE_GALLERY);
			break;
		case R.id.camera:
			if (isSound) {
				sdPool.play(sdClick, 1, 1, 9, 0, 1);
			}
			// The photo is requested to be written to camera.png in external storage. The
			// TAKE_CAMERA branch of onActivityResult passes no path, so the capture location is
			// decided only here.
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "camera.png")));
			startActivityForResult(cameraIntent, TAKE_CAMERA);
			break;
		}
	}

	/**
	 * Results other than RESULT_OK are ignored. A gallery pick is turned into a file path and
	 * passed with imageType 2; a camera result passes imageType 3 and no path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_GALLERY) {
				Uri currImageURI = data.getData();
				String imagePath = getRealPathFromURI(currImageURI);

				Intent i = new Intent(this, GameActivity.class);
				i.putExtra("imageType", 2);
				i.putExtra("imagePath", imagePath);
				startActivity(i);
			}

			else if (requestCode == TAKE_CAMERA) {

				Intent i = new Intent(this, GameActivity.class);
				i.putExtra("imageType", 3);
				startActivity(i);
			}
		}
	}

	/**
	 * Queries the picked content URI for its DATA column and returns the value from the first row.
	 * getColumnIndexOrThrow throws when the provider has no such column.
	 */
	private String getRealPathFromURI(Uri contentUrl) {

		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUrl, proj, // Which columns to
				// return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (default order)

		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	/**
	 * stage is set before GetData because the query is built from it. SetStage then repaints the
	 * background, pieces and stars for the new set.
	 */
	private void ResetStage(int index) {
		stage = index;

		GetData();
		SetStage();
	}

	/**
	 * Builds the stage number by joining the stage digit and the piece digit, so stage 4 and piece
	 * 7 give 47. GameActivity receives it as StageNum.
	 */
	private void StartGame(String num) {
		String stageNum = new StringBuilder().append(stage).append(num)
				.toString();
		Intent intent = new Intent(ImageActivity.this, GameActivity.class);
		intent.putExtra("StageNum", stageNum);
		startActivity(intent);
	}

	/**
	 * On a press, this shows the highlight of the strip under the finger. On a release, it hides
	 * all eight highlights, tests the open picture, then lets ImageSelect switch sets. The
	 * switches pass imageSelect through only for values 1..5, and the method always returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (imageSelect) {
			case 1:
				ImageSelect(event, 1);
				break;
			case 2:
				ImageSelect(event, 2);
				break;
			case 3:
				ImageSelect(event, 3);
				break;
			case 4:
				ImageSelect(event, 4);
				break;
			case 5:
				ImageSelect(event, 5);
				break;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (ImageView x : stage_push) {
				x.setVisibility(View.INVISIBLE);
			}
			
			// The open picture is a box 250 reference units wide, at x = 57.5 × (imageSelect - 1)
			// and y 50 to 200. A release inside it only replays the click sound and redraws the
			// current background, since imageSelect is set to the value it already has.
			switch (imageSelect) {
			case 1:
				if(inBounds(event, ApplyToRatio(0, 1), ApplyToRatio(50, 2),
						ApplyToRatio(250, 1), ApplyToRatio(150, 2))) {
					if (isSound) {
						sdPool.play(sdClick, 1, 1, 9, 0, 1);
					}
					stage_Layout.setBackgroundResource(R.drawable.stage1);
					imageSelect = 1;
				}
				
				ImageSelect(event, 1);
				break;
			case 2:
				if(inBounds(event, ApplyToRatio(57.5f, 1), ApplyToRatio(50, 2),
						ApplyToRatio(250, 1), ApplyToRatio(150, 2))) {
					if (isSound) {
						sdPool.play(sdClick, 1, 1, 9, 0, 1);
					}
					stage_Layout.setBackgroundResource(R.drawable.stage2);
					imageSelect = 2;
				}
				
				ImageSelect(event, 2);
				break;
			case 3:
				if(inBounds(event, ApplyToRatio(115, 1), ApplyToRatio(50, 2),
						ApplyToRatio(250, 1), ApplyToRatio(150, 2))) {
					if (isSound) {
						sdPool.play(sdClick, 1, 1, 9, 0, 1);
					}
					stage_Layout.setBackgroundResource(R.drawable.stage3);
					imageSelect = 3;
				}
				
				ImageSelect(event, 3);
				break;
			case 4:
				if(inBounds(event, ApplyToRatio(172.5f, 1), ApplyToRatio(50, 2),
						ApplyToRatio(250, 1), ApplyToRatio(150, 2))) {
					if (isSound) {
						sdPool.play(sdClick, 1, 1, 9, 0, 1);
					}
					stage_Layout.setBackgroundResource(R.drawable.stage4);
					imageSelect = 4;
				}		
				
				ImageSelect(event, 4);
				break;
			case 5:
				if(inBounds(event, ApplyToRatio(230, 1), ApplyToRatio(50, 2),
						ApplyToRatio(250, 1), ApplyToRatio(150, 2))) {
					if (isSound) {
						sdPool.play(sdClick, 1, 1, 9, 0, 1);
					}
					stage_Layout.setBackgroundResource(R.drawable.stage5);
					imageSelect = 5;
				}		
				
				ImageSelect(event, 5);
				break;
			}
		}
		return true;
	}

	/**
	 * Hit-tests the side strips for the set passed as index. The open picture is 250 reference
	 * units wide and each other set gets a 57.5-wide strip, all between y 50 and 200. Sets before
	 * the picture sit left of it starting at x 0, and sets after it sit right of it ending at x
	 * 480. For example, index 3 gives set 1 at 0, set 2 at 57.5, the picture from 115 to 365, set
	 * 4 at 365 and set 5 at 422.5.
	 */
	private void ImageSelect(MotionEvent event, int index) {
		if ((index == 2 || index == 3 || index == 4 || index == 5)
				&& inBounds(event, ApplyToRatio(0, 1), ApplyToRatio(50, 2),
						ApplyToRatio(57.5f, 1), ApplyToRatio(150, 2))) {
			// A release opens the strip's set through ResetStage, and a press only shows its
			// highlight. For a given index the strips do not overlap, so one touch triggers at
			// most one of these blocks, even though later checks still read the old index.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isSound) {
					sdPool.play(sdClick, 1, 1, 9, 0, 1);
				}
				stage_Layout.setBackgroundResource(R.drawable.stage1);
				imageSelect = 1;
				ResetStage(1);
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				stage_push[0].setVisibility(View.VISIBLE);
			}
		}

		if ((index == 3 || index == 4 || index == 5)
				&& inBounds(event, ApplyToRatio(57.5f, 1),
						ApplyToRatio(50, 2), ApplyToRatio(57.5f, 1),
						ApplyToRatio(150, 2))) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isSound) {
					sdPool.play(sdClick, 1, 1, 9, 0, 1);
				}
				stage_Layout.setBackgroundResource(R.drawable.stage2);
				imageSelect = 2;
				ResetStage(2);
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				stage_push[1].setVisibility(View.VISIBLE);
			}
		}

		if ((index == 4 || index == 5)
				&& inBounds(event, ApplyToRatio(115, 1), ApplyToRatio(50, 2),
						ApplyToRatio(57.5f, 1), ApplyToRatio(150, 2))) {
			if (event.getAction() == MotionEvent.ACTION_UP) {	
				if (isSound) {
					sdPool.play(sdClick, 1, 1, 9, 0, 1);
				}
								
				stage_Layout.setBackgroundResource(R.drawable.stage3);
				
				imageSelect = 3;
				ResetStage(3);
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				stage_push[2].setVisibility(View.VISIBLE);
			}
		}

		if (index == 5
				&& inBounds(event, ApplyToRatio(172.5f, 1),
						ApplyToRatio(50, 2), ApplyToRatio(57.5f, 1),
						ApplyToRatio(150, 2))) {
			if (event.getAction() == MotionEvent.ACTION_UP) {			
				if (isSound) {
					sdPool.play(sdClick, 1, 1, 9, 0, 1);
				}
				stage_Layout.setBackgroundResource(R.drawable.stage4);
				imageSelect = 4;
				ResetStage(4);
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				stage_push[3].setVisibility(View.VISIBLE);
			}
		}

		// Strips right of the open picture start at its right edge, 57.5 × (index - 1) + 250, so
		// for index 1 set 2 begins at 250. Their highlights run backwards from stage_push[7].
		if (index == 1
				&& inBounds(event, ApplyToRatio(250, 1), ApplyToRatio(50, 2),
						ApplyToRatio(57.5f, 1), ApplyToRatio(150, 2))) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isSound) {
					sdPool.play(sdClick, 1, 1, 9, 0, 1);
				}
				stage_Layout.setBackgroundResource(R.drawable.stage2);
				imageSelect = 2;
				ResetStage(2);
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				stage_push[7].setVisibility(View.VISIBLE);
			}
		}

		if ((index == 1 || index == 2)
				&& inBounds(event, ApplyToRatio(307.5f, 1),
						ApplyToRatio(50, 2), ApplyToRatio(57.5f, 1),
						ApplyToRatio(150, 2))) {
		
				if (event.getAction() == MotionEvent.ACTION_UP) {
					
					if (isSound) {
						sdPool.play(sdClick, 1, 1, 9, 0, 1);
					}
						stage_Layout.setBackgroundResource(R.drawable.stage3);					
						imageSelect = 3;
						ResetStage(3);
				}

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					stage_push[6].setVisibility(View.VISIBLE);
				}
		}

		if ((index == 1 || index == 2 || index == 3)
				&& inBounds(event, ApplyToRatio(365, 1), ApplyToRatio(50, 2),
						ApplyToRatio(57.5f, 1), ApplyToRatio(150, 2))) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isSound) {
					sdPool.play(sdClick, 1, 1, 9, 0, 1);
				}
				stage_Layout.setBackgroundResource(R.drawable.stage4);
				imageSelect = 4;
				ResetStage(4);
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				stage_push[5].setVisibility(View.VISIBLE);
			}
		}

		if ((index == 1 || index == 2 || index == 3 || index == 4)
				&& inBounds(event, ApplyToRatio(422.5f, 1),
						ApplyToRatio(50, 2), ApplyToRatio(57.5f, 1),
						ApplyToRatio(150, 2))) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isSound) {
					sdPool.play(sdClick, 1, 1, 9, 0, 1);
				}
				stage_Layout.setBackgroundResource(R.drawable.stage5);
				imageSelect = 5;
				ResetStage(5);
			}

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				stage_push[4].setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Scales a reference coordinate: type 1 uses ratioX and any other type uses ratioY, and the
	 * cast truncates toward zero. For example, with ratioX 1.5, 57.5 gives (int) 86.25 = 86.
	 */
	private int ApplyToRatio(float target, int type) {
		int result;

		if (type == 1)
			result = (int) (ratioX * target);
		else
			result = (int) (ratioY * target);

		return result;
	}

	/**
	 * Strict test against a box of width - 1 by height - 1, so a point on the left or top edge, or
	 * on the last pixel, counts as outside. For example, x 86 with width 86 accepts only 86 < X <
	 * 171.
	 */
	private boolean inBounds(MotionEvent event, int x, int y, int width,
			int height) {
		return event.getX() > x && event.getX() < x + width - 1
				&& event.getY() > y && event.getY() < y + height - 1;
	}

	/**
	 * Releases the SoundPool loaded in Init; play must not be called after this.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdPool.release();
	}

	/**
	 * Handles the nine piece cells and the flipper. A press records the x position and swaps the
	 * pressed cell to the push image of the current set. A release within 10 pixels either way is
	 * a tap on that cell, and anything longer is a swipe. Returning true keeps these touches from
	 * reaching the activity's onTouchEvent.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			xAtDown = event.getX();

			switch (v.getId()) {
			case R.id.stage_piece_01:
				if (imageSelect == 1)
					llCellParent[0]
							.setBackgroundResource(R.drawable.image1_1_push);
				if (imageSelect == 2)
					llCellParent[0]
							.setBackgroundResource(R.drawable.image2_1_push);
				if (imageSelect == 3)
					llCellParent[0]
							.setBackgroundResource(R.drawable.image3_1_push);
				if (imageSelect == 4)
					llCellParent[0]
							.setBackgroundResource(R.drawable.image4_1_push);
				if (imageSelect == 5)
					llCellParent[0]
							.setBackgroundResource(R.drawable.image5_1_push);
				break;
			case R.id.stage_piece_02:
				if (imageSelect == 1)
					llCellParent[1]
							.setBackgroundResource(R.drawable.image1_2_push);
				if (imageSelect == 2)
					llCellParent[1]
							.setBackgroundResource(R.drawable.image2_2_push);
				if (imageSelect == 3)
					llCellParent[1]
							.setBackgroundResource(R.drawable.image3_2_push);
				if (imageSelect == 4)
					llCellParent[1]
							.setBackgroundResource(R.drawable.image4_2_push);
				if (imageSelect == 5)
					llCellParent[1]
							.setBackgroundResource(R.drawable.image5_2_push);
				break;
			case R.id.stage_piece_03:
				if (imageSelect == 1)
					llCellParent[2]
							.setBackgroundResource(R.drawable.image1_3_push);
				if (imageSelect == 2)
					llCellParent[2]
							.setBackgroundResource(R.drawable.image2_3_push);
				if (imageSelect == 3)
					llCellParent[2]
							.setBackgroundResource(R.drawable.image3_3_push);
				if (imageSelect == 4)
					llCellParent[2]
							.setBackgroundResource(R.drawable.image4_3_push);
				if (imageSelect == 5)
					llCellParent[2]
							.setBackgroundResource(R.drawable.image5_3_push);
				break;
			case R.id.stage_piece_04:
				if (imageSelect == 1)
					llCellParent[3]
							.setBackgroundResource(R.drawable.image1_4_push);
				if (imageSelect == 2)
					llCellParent[3]
							.setBackgroundResource(R.drawable.image2_4_push);
				if (imageSelect == 3)
					llCellParent[3]
							.setBackgroundResource(R.drawable.image3_4_push);
				if (imageSelect == 4)
					llCellParent[3]
							.setBackgroundResource(R.drawable.image4_4_push);
				if (imageSelect == 5)
					llCellParent[3]
							.setBackgroundResource(R.drawable.image5_4_push);
				break;
			case R.id.stage_piece_05:
				if (imageSelect == 1)
					llCellParent[4]
							.setBackgroundResource(R.drawable.image1_5_push);
				if (imageSelect == 2)
					llCellParent[4]
							.setBackgroundResource(R.drawable.image2_5_push);
				if (imageSelect == 3)
					llCellParent[4]
							.setBackgroundResource(R.drawable.image3_5_push);
				if (imageSelect == 4)
					llCellParent[4]
							.setBackgroundResource(R.drawable.image4_5_push);
				if (imageSelect == 5)
					llCellParent[4]
							.setBackgroundResource(R.drawable.image5_5_push);
				break;
			case R.id.stage_piece_06:
				if (imageSelect == 1)
					llCellParent[5]
							.setBackgroundResource(R.drawable.image1_6_push);
				if (imageSelect == 2)
					llCellParent[5]
							.setBackgroundResource(R.drawable.image2_6_push);
				if (imageSelect == 3)
					llCellParent[5]
							.setBackgroundResource(R.drawable.image3_6_push);
				if (imageSelect == 4)
					llCellParent[5]
							.setBackgroundResource(R.drawable.image4_6_push);
				if (imageSelect == 5)
					llCellParent[5]
							.setBackgroundResource(R.drawable.image5_6_push);
				break;
			case R.id.stage_piece_07:
				if (imageSelect == 1)
					llCellParent[6]
							.setBackgroundResource(R.drawable.image1_7_push);
				if (imageSelect == 2)
					llCellParent[6]
							.setBackgroundResource(R.drawable.image2_7_push);
				if (imageSelect == 3)
					llCellParent[6]
							.setBackgroundResource(R.drawable.image3_7_push);
				if (imageSelect == 4)
					llCellParent[6]
							.setBackgroundResource(R.drawable.image4_7_push);
				if (imageSelect == 5)
					llCellParent[6]
							.setBackgroundResource(R.drawable.image5_7_push);
				break;
			case R.id.stage_piece_08:
				if (imageSelect == 1)
					llCellParent[7]
							.setBackgroundResource(R.drawable.image1_8_push);
				if (imageSelect == 2)
					llCellParent[7]
							.setBackgroundResource(R.drawable.image2_8_push);
				if (imageSelect == 3)
					llCellParent[7]
							.setBackgroundResource(R.drawable.image3_8_push);
				if (imageSelect == 4)
					llCellParent[7]
							.setBackgroundResource(R.drawable.image4_8_push);
				if (imageSelect == 5)
					llCellParent[7]
							.setBackgroundResource(R.drawable.image5_8_push);
				break;
			case R.id.stage_piece_09:
				if (imageSelect == 1)
					llCellParent[8]
							.setBackgroundResource(R.drawable.image1_9_push);
				if (imageSelect == 2)
					llCellParent[8]
							.setBackgroundResource(R.drawable.image2_9_push);
				if (imageSelect == 3)
					llCellParent[8]
							.setBackgroundResource(R.drawable.image3_9_push);
				if (imageSelect == 4)
					llCellParent[8]
							.setBackgroundResource(R.drawable.image4_9_push);
				if (imageSelect == 5)
					llCellParent[8]
							.setBackgroundResource(R.drawable.image5_9_push);
				break;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			xAtUp = event.getX();
			// For example, a press at 100 and release at 95 gives 5, a tap. A release at 20 gives
			// 80, a left swipe, and a difference of exactly 10 also counts as a swipe.
			if (xAtDown - xAtUp < 10 && xAtDown - xAtUp > -10) {
				// A tap restores the cell's normal image, plays the stage sound and starts the
				// game for piece 1..9 of the current stage. A tap on the flipper matches no case
				// and does nothing.
				switch (v.getId()) {
				case R.id.stage_piece_01:
					if (imageSelect == 1)
						llCellParent[0]
								.setBackgroundResource(R.drawable.image1_1);
					if (imageSelect == 2)
						llCellParent[0]
								.setBackgroundResource(R.drawable.image2_1);
					if (imageSelect == 3)
						llCellParent[0]
								.setBackgroundResource(R.drawable.image3_1);
					if (imageSelect == 4)
						llCellParent[0]
								.setBackgroundResource(R.drawable.image4_1);
					if (imageSelect == 5)
						llCellParent[0]
								.setBackgroundResource(R.drawable.image5_1);
					if (isSound) {
						sdPool.play(sdStage, 1, 1, 9, 0, 1);
					}
					StartGame("1");
					break;
				case R.id.stage_piece_02:
					if (imageSelect == 1)
						llCellParent[1]
								.setBackgroundResource(R.drawable.image1_2);
					if (imageSelect == 2)
						llCellParent[1]
								.setBackgroundResource(R.drawable.image2_2);
					if (imageSelect == 3)
						llCellParent[1]
								.setBackgroundResource(R.drawable.image3_2);
					if (imageSelect == 4)
						llCellParent[1]
								.setBackgroundResource(R.drawable.image4_2);
					if (imageSelect == 5)
						llCellParent[1]
								.setBackgroundResource(R.drawable.image5_2);
					if (isSound) {
						sdPool.play(sdStage, 1, 1, 9, 0, 1);
					}
					StartGame("2");
					break;
				case R.id.stage_piece_03:
					if (imageSelect == 1)
						llCellParent[2]
								.setBackgroundResource(R.drawable.image1_3);
					if (imageSelect == 2)
						llCellParent[2]
								.setBackgroundResource(R.drawable.image2_3);
					if (imageSelect == 3)
						llCellParent[2]
								.setBackgroundResource(R.drawable.image3_3);
					if (imageSelect == 4)
						llCellParent[2]
								.setBackgroundResource(R.drawable.image4_3);
					if (imageSelect == 5)
						llCellParent[2]
								.setBackgroundResource(R.drawable.image5_3);
					if (isSound) {
						sdPool.play(sdStage, 1, 1, 9, 0, 1);
					}
					StartGame("3");
					break;
				case R.id.stage_piece_04:
					if (imageSelect == 1)
						llCellParent[3]
								.setBackgroundResource(R.drawable.image1_4);
					if (imageSelect == 2)
						llCellParent[3]
								.setBackgroundResource(R.drawable.image2_4);
					if (imageSelect == 3)
						llCellParent[3]
								.setBackgroundResource(R.drawable.image3_4);
					if (imageSelect == 4)
						llCellParent[3]
								.setBackgroundResource(R.drawable.image4_4);
					if (imageSelect == 5)
						llCellParent[3]
								.setBackgroundResource(R.drawable.image5_4);
					if (isSound) {
						sdPool.play(sdStage, 1, 1, 9, 0, 1);
					}
					StartGame("4");
					break;
				case R.id.stage_piece_05:
					if (imageSelect == 1)
						llCellParent[4]
								.setBackgroundResource(R.drawable.image1_5);
					if (imageSelect == 2)
						llCellParent[4]
								.setBackgroundResource(R.drawable.image2_5);
					if (imageSelect == 3)
						llCellParent[4]
								.setBackgroundResource(R.drawable.image3_5);
					if (imageSelect == 4)
						llCellParent[4]
								.setBackgroundResource(R.drawable.image4_5);
					if (imageSelect == 5)
						llCellParent[4]
								.setBackgroundResource(R.drawable.image5_5);
					if (isSound) {
						sdPool.play(sdStage, 1, 1, 9, 0, 1);
					}
					StartGame("5");

					break;
				case R.id.stage_piece_06:
					if (imageSelect == 1)
						llCellParent[5]
								.setBackgroundResource(R.drawable.image1_6);
					if (imageSelect == 2)
						llCellParent[5]
								.setBackgroundResource(R.drawable.image2_6);
					if (imageSelect == 3)
						llCellParent[5]
								.setBackgroundResource(R.drawable.image3_6);
					if (imageSelect == 4)
						llCellParent[5]
								.setBackgroundResource(R.drawable.image4_6);
					if (imageSelect == 5)
						llCellParent[5]
								.setBackgroundResource(R.drawable.image5_6);
					if (isSound) {
						sdPool.play(sdStage, 1, 1, 9, 0, 1);
					}
					StartGame("6");
					break;
				case R.id.stage_piece_07:
					if (imageSelect == 1)
						llCellParent[6]
								.setBackgroundResource(R.drawable.image1_7);
					if (imageSelect == 2)
						llCellParent[6]
								.setBackgroundResource(R.drawable.image2_7);
					if (imageSelect == 3)
						llCellParent[6]
								.setBackgroundResource(R.drawable.image3_7);
					if (imageSelect == 4)
						llCellParent[6]
								.setBackgroundResource(R.drawable.image4_7);
					if (imageSelect == 5)
						llCellParent[6]
								.setBackgroundResource(R.drawable.image5_7);
					if (isSound) {
						sdPool.play(sdStage, 1, 1, 9, 0, 1);
					}
					StartGame("7");
					break;
				case R.id.stage_piece_08:
					if (imageSelect == 1)
						llCellParent[7]
								.setBackgroundResource(R.drawable.image1_8);
					if (imageSelect == 2)
						llCellParent[7]
								.setBackgroundResource(R.drawable.image2_8);
					if (imageSelect == 3)
						llCellParent[7]
								.setBackgroundResource(R.drawable.image3_8);
					if (imageSelect == 4)
						llCellParent[7]
								.setBackgroundResource(R.drawable.image4_8);
					if (imageSelect == 5)
						llCellParent[7]
								.setBackgroundResource(R.drawable.image5_8);
					if (isSound) {
						sdPool.play(sdStage, 1, 1, 9, 0, 1);
					}
					StartGame("8");
					break;
				case R.id.stage_piece_09:
					if (imageSelect == 1)
						llCellParent[8]
								.setBackgroundResource(R.drawable.image1_9);
					if (imageSelect == 2)
						llCellParent[8]
								.setBackgroundResource(R.drawable.image2_9);
					if (imageSelect == 3)
						llCellParent[8]
								.setBackgroundResource(R.drawable.image3_9);
					if (imageSelect == 4)
						llCellParent[8]
								.setBackgroundResource(R.drawable.image4_9);
					if (imageSelect == 5)
						llCellParent[8]
								.setBackgroundResource(R.drawable.image5_9);
					if (isSound) {
						sdPool.play(sdStage, 1, 1, 9, 0, 1);
					}
					StartGame("9");
					break;
				}
			} else {
				if (xAtUp < xAtDown) { // 왼쪽으로 스크롤 할 때
					flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.image_push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.image_push_left_out));

					// A left swipe moves to the next set and wraps from 5 back to 1.
					imageSelect += 1;
					if (imageSelect >= 6)
						imageSelect = 1;

					// Stage backgrounds are consecutive drawable ids
					stage_Layout.setBackgroundResource(R.drawable.stage1
							+ imageSelect);
					// ResetStage runs SetStage, which sets stage_Layout's background again from
					// imageSelect and redraws every cell. That also clears a cell left in its push
					// image by the press that began the swipe.
					ResetStage(imageSelect);
					// The flipper advances using the left-push animations set just above.
					flipper.showNext();
				} else {
					if (xAtUp > xAtDown) { // 오른쪽으로 스크롤 할 때
						flipper.setInAnimation(AnimationUtils.loadAnimation(
								this, R.anim.push_right_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								this, R.anim.push_right_out));

						// A right swipe moves to the previous set and wraps from 1 to 5.
						imageSelect -= 1;
						if (imageSelect <= 0)
							imageSelect = 5;

						stage_Layout.setBackgroundResource(R.drawable.stage1
								+ imageSelect);
						// The same repaint as the left swipe, followed by the flipper stepping
						// back with the right-push animations.
						ResetStage(imageSelect);
						flipper.showPrevious();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Turns a view about its vertical centre line from 0 to 40 degrees and back, repeating
	 * forever, with 2000 ms per pass at constant speed.
	 */
	class RotateCustomAnim extends Animation {
		float cx, cy;

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			// These are integer divisions, so an odd width such as 101 puts the pivot at 50.
			cx = width / 2;
			cy = height / 2;
			setDuration(2000);
			// With INFINITE repeats, REVERSE plays every second pass backwards, so the angle runs
			// 0 to 40 and then 40 to 0.
			setRepeatCount(Animation.INFINITE);
			setRepeatMode(Animation.REVERSE);
			setInterpolator(new LinearInterpolator());
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// A new Camera each frame starts with no rotation, so the angle is absolute and does
			// not build up: at interpolatedTime 0.5 the view is turned 20 degrees.
			final Camera camera = new Camera(); // 카메라 (api camera)
			final Matrix matrix = t.getMatrix();
			camera.rotateY(40 * interpolatedTime); // y축으로 40도
			camera.getMatrix(matrix);
			// Moving the centre to the origin before the rotation and back afterwards makes the
			// turn happen around the view's centre rather than its top-left corner.
			matrix.preTranslate(-cx, -cy);
			matrix.postTranslate(cx, cy);
		}
	}
}

/*
 * Runs a sliding-tile picture puzzle on a SurfaceView: a picture is cropped to a 480x740 logical
 * frame, its square board area is split into an xCnt by yCnt grid of Slice tiles, the tiles are
 * shuffled, and the player slides runs of tiles toward the single empty cell. Touch handling
 * changes the scene and the board arrays, while the inner GameThread, holding the same mHolder
 * lock, draws the current scene into frameBuffer and scales it onto the surface. Scenes run
 * standby (shuffling), ready (countdown), start (play), clear (stars and saved score) and save
 * (gallery and wallpaper menu). Most bitmaps and button rectangles are static and built once per
 * process.
 */
package com.obbetix.sliding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Debug;
import android.os.Environment;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.obbetix.android.sliding.common.AnimateDrawable;
import com.obbetix.android.sliding.common.DatabaseManager;
import com.obbetix.android.sliding.common.GlobalVars;
import com.obbetix.android.sliding.common.SpriteAnimation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MyGameView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Static, so every instance shares it. The navigation code casts it to Activity to finish the
	 * host screen, so it must be an Activity context.
	 */
	static Context mContext;
	GameActivity mGameActivity;
	GameThread mThread;

	MyGameView mGameView;
	SoundPool sdPool;
	Vibrator vib;
	Display display;
	/**
	 * Screen class taken from display width: 0 up to 320 px, 2 from 720 px, otherwise 1. It picks
	 * the bottom strip (40, 80 or 60 px) that is left out of both touch scaling and the drawn
	 * frame.
	 */
	static int definition;
	static boolean isThumb = false;
	/**
	 * Screen pixels per logical pixel of the 480x740 frame. onTouchEvent divides by these, so
	 * every hit test works in logical coordinates.
	 */
	float ratioX, ratioY;
	/**
	 * imgBack is the grayscale backdrop, imgOrg the colour board-area crop and thumbNailBitmap its
	 * one-third copy. They are static, so all instances share them and each LoadImages rebuilds
	 * them.
	 */
	static Bitmap imgBack, imgFrame, imgThumb, imgThumbFrame, thumbNailBitmap,
			imgOrg;
	/**
	 * imgRaw holds the decoded source picture at full size, and it is what the gallery save and
	 * wallpaper tasks write. imgSave is the frame-sized colour picture shown on the save screen.
	 */
	Bitmap imgTemp, imgSave, backSliceBitmap, imgRaw = null;
	Paint grayPnt, pnt, paint2 = new Paint();
	static Bitmap frameBuffer, backPauseBitmap, button33, button44, button55,
			clear_star_left_empty, clear_star_center_empty,
			clear_star_right_empty, bar_background, image_thumb,
			clear_restart_push, clear_image_push, clear_save_push,
			clear_next_push, clear_restart, clear_image, clear_save,
			clear_next, save_restart_push, save_image_push, save_next_push,
			save_restart, save_image, save_next, clear_star0, clear_star1,
			clear_star2, clear_star3, clear_background, imgBtnWallpaper,
			imgBtnWallpaper_push, imgBtnSave, imgBtnSave_push, thumbNailBitmap_push,
			imgBtnStart, imgBtnStart_push, imgBtnPause, imgBtnPause_push,
			imgBtnStart_1, imgBtnStart_2, imgBtnStart_hide, imgBtnImage;
	/**
	 * Sprite star animations built once by StarAnimationInit. DrawPic plays them in order and uses
	 * the empty variants for stars that were not earned.
	 */
	static SpriteAnimation clearStar1, clearStar2, clearStar2_empty, clearStar3,
			clearStar3_empty;
	SpriteAnimation saCong;
	/**
	 * Layout in logical pixels: mgnLeft and mgnTop place the board, pWidth and pHeight size it,
	 * sWidth and sHeight size one cell, xCnt and yCnt give the grid and sMax its cell count.
	 * mgnTop2, mgnLeft2 and mgnLeft3 place the button row, the thumbnail and the start button
	 * below the board.
	 */
	static int mgnLeft, mgnTop, pWidth, pHeight, sWidth, sHeight, mgnLeft2,
			mgnLeft3, mgnTop2, xCnt, yCnt, sMax;
	int r, DragX, DragY, PointDown, PointUp, msgNum;
	boolean isDstRect;
	static int Width, Height;
	Random rnd = new Random();
	Score mScore;
	int sdall, sdCountto, sdCount, sdslide2, sdPoint;
	static boolean isBitmapFac = false;
	static boolean ismRect = false, isStar = false;
	boolean isStarSound, isStarTime = false;
	static boolean isSave;

	/**
	 * now is the latest frame time. startTime is reused as the countdown tick, the play-start
	 * time, the standby blink base and the clear time, so code that changes scene resets it.
	 */
	static long now, startTime, pausetime, countTime;
	int moveCnt, stageScore;
	/**
	 * Cell index of the touched tile in the slide being committed. It is set to the last cell (8,
	 * 15 or 24) whenever a new grid is made.
	 */
	static int intCurrentSlice;
	/**
	 * intCurrentSlice2..4 are the cells between the touched tile and intEmptySlice, nearest the
	 * touched one first, and CheckSliceNum counts them (0 to 3). direction is LEFT, RIGHT, UP or
	 * DOWN toward the empty cell. z is the next cell index that Shuffling2 swaps.
	 */
	int intCurrentSlice2, intCurrentSlice3, intCurrentSlice4,
			intEmptySlice, sdSlide, sdSlide2, sdShuffle, sdSlideFail, sdCount1,
			sdCount2, sdCount3, sdCountGo, sdClick, sdClapping,direction,levelNumber,CheckSliceNum,z = 0;

	/**
	 * Scene codes read by the run loop. Touch handlers also set scene to 4, which no draw branch
	 * matches.
	 */
	final int STAGE_STANDBY = -1;
	final int STAGE_READY = 0;
	final int STAGE_START = 1;
	final int STAGE_CLEAR = 2;
	final int STAGE_SAVE = 3;

	int scene = STAGE_STANDBY;

	boolean isMusic = true, isSound = true;
	/**
	 * sliceNum[cell] is the original piece now in that cell, and piece sMax - 1 is the empty one.
	 * The board is solved when every cell holds its own index. Both arrays hold up to 36 cells.
	 */
	int[] sliceNum = new int[6*6],sliceNumber = new int[6*6];
	int startCount = 3;
	int second = 1000;

	/**
	 * One Slice per cell, rebuilt from sliceNum whenever pieces are reassigned in bulk. During
	 * play, CheckSlice swaps only their imgPic fields.
	 */
	Slice[] mSlice = new Slice[6*6];
	Rect mRect = new Rect();
	Rect dstRect = new Rect();
	Canvas can, virtual = new Canvas();
	Bitmap[] imgMsg = new Bitmap[6];
	static boolean isPause = false;
	int stageNumber;
	String stage;
	String imageName;
	int imageId, imageType, imageData2;

	boolean isMoving = false;
	/**
	 * movingCount equals SLIDINGCOUNT while no slide is being drawn. Draw_1_2 sets it to 0 for the
	 * frame that draws and commits a slide, and shifts the moved tiles by (sWidth / SLIDINGCOUNT)
	 * * (SLIDINGCOUNT - movingCount).
	 */
	final int SLIDINGTIME = 100;
	final int SLIDINGCOUNT = 10;
	int movingCount = 10;
	long movingTime;

	final int LEFT = 1;
	final int RIGHT = 2;
	final int UP = 3;
	final int DOWN = 4;
	int storageType;
	boolean isMediastart = false;
	static MediaPlayer player;
	/**
	 * Pressed-state flags. ACTION_DOWN and ACTION_MOVE set them while a finger is over a button so
	 * the draw code shows its pushed image, and ACTION_UP clears them. isCheckShuffle turns true
	 * once CheckShuffle has fixed the shuffle's parity.
	 */
	boolean isStandby_start,isCheckShuffle = false,isStart_start,isStart_pause;
	Animation an;

	SurfaceHolder mHolder;
	boolean async;

	AnimationSet as1,as2,as3;
	AnimateDrawable mDrawable1,mDrawable2,mDrawable3;

	/**
	 * Hit rectangles in logical coordinates, filled once by ismRect after the button bitmaps are
	 * decoded.
	 */
	static Rect mRectBtn33 = new Rect();
	static Rect mRectBtn44 = new Rect();
	static Rect mRectBtn55 = new Rect();
	static Rect mRectBtnShuffle = new Rect();
	static Rect mRectThumbNail = new Rect();
	static Rect mRectClearRestart = new Rect();

	static Rect mRectClearImageActivity = new Rect();
	static Rect mRectClearNextSave = new Rect();
	static Rect mRectSaveRestart = new Rect();
	static Rect mRectSaveRandomStart = new Rect();
	static Rect mRectSaveImageActivity = new Rect();
	static Rect mRectBtnWallpaper = new Rect();
	static Rect mRectBtnSave = new Rect();
	
	boolean isDraw_00,isDraw_1_2;
	
	boolean isthumbNailBitmap_push;
	boolean isBtnShuffle;
	boolean isClear_restart, isClear_ImageActivity, isClearNextSave;
	boolean isSave_Restart, isSave_RandomStart, isSave_ImageActivity,isSavebutton = true;
	boolean isSave_WallPaper,isSave_Save,isStandby_pause,isStartBtnhide;

	/**
	 * Lets the countdown's first "3" sound play once per countdown. It is reset when the countdown
	 * reaches zero.
	 */
	boolean isFirstsdCount = true;

	/**
	 * Registers for surface callbacks and builds the draw thread, which surfaceCreated starts. The
	 * grid defaults to 3x3, with the touched-cell index on the last cell.
	 */
	public MyGameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		mHolder = holder;
		mContext = context;
		mThread = new GameThread(holder, context);

		xCnt = 3;
		yCnt = 3;
		intCurrentSlice = 8;

		setFocusable(true);
	}

	/**
	 * Prepares a stage: it decodes the picture, loads the sounds, measures the display, fixes the
	 * layout and builds the shared bitmaps and rectangles on first use. Type 1 reads an asset
	 * named from the two-character stage code in data, and types 2 and 3 decode data as a file
	 * path.
	 */
	public void InitGame(int type, String data)
	{
		mGameView = (MyGameView) findViewById(R.id.mGameView);
		mGameActivity = new GameActivity();

		// All scenes draw into this one 480x740 off-screen bitmap through virtual, and run scales
		// it to the surface each frame.
		if (frameBuffer == null)
			frameBuffer = Bitmap.createBitmap(480, 740,
					Bitmap.Config.ARGB_8888);

		virtual = new Canvas();
		virtual.setBitmap(frameBuffer);

		this.imageType = type;
		// A gallery or camera picture is saved under the time it was opened; a built-in stage
		// takes its asset's name below.
		imageName = System.currentTimeMillis() + ".jpg";

		// Example: data "23" opens asset stage2_3.jpg and sets imageData2 to 2. stage keeps "23"
		// for the score row and the next-stage order.
		if (imageType == 1)
		{
			imageName = "stage" + data.charAt(0) + "_" + data.charAt(1)
					+ ".jpg";
			stage = data;
			Log.v("cbrDate", "imageName , " + imageName);
			imageData2 = Integer.parseInt("" + data.charAt(0));
			AssetManager am = mContext.getAssets();
			try
			{
				InputStream in = am.open(imageName);
				imgRaw = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e)
			{
				// A missing asset is only logged, and imgRaw stays as it was.
				Log.v("cbrDate", "assets Error");
			}

		} else if (imageType == 2)
		{
			imgRaw = BitmapFactory.decodeFile(data);
		} else if (imageType == 3)
		{
			imgRaw = BitmapFactory.decodeFile(data);
		}

		// The sound and music switches come from the application-wide GlobalVars. Later sound
		// calls check isSound, and the music code checks isMusic.
		isSound = ((GlobalVars) mContext.getApplicationContext())
				.getIsSound();
		isMusic = ((GlobalVars) mContext.getApplicationContext())
				.getIsMusic();

		// 효과음 초기화
		sdPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		// Each load returns an id that is stored in its sd field and passed to play later. A new
		// pool with room for 8 streams is made on each InitGame.
		sdSlide = sdPool.load(mContext.getApplicationContext(), R.raw.slide, 1);
		sdSlideFail = sdPool.load(mContext.getApplicationContext(),
				R.raw.slidefail, 2);
		sdCount1 = sdPool.load(mContext.getApplicationContext(), R.raw.sdcount1,
				3);
		sdCount2 = sdPool.load(mContext.getApplicationContext(), R.raw.sdcount2,
				4);
		sdCount3 = sdPool.load(mContext.getApplicationContext(), R.raw.sdcount3,
				5);
		sdCountGo = sdPool.load(mContext.getApplicationContext(),
				R.raw.sdcountgo, 6);
		sdClick = sdPool.load(mContext.getApplicationContext(), R.raw.click, 7);
		sdClapping = sdPool.load(mContext.getApplicationContext(),
				R.raw.clapping, 8);

		WindowManager manger = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		display = manger.getDefaultDisplay();

		// Example: a display 480 px wide gives definition 1, 320 px gives 0 and 720 px gives 2.
		if (display.getWidth() <= 320)
			definition = 0;
		else if (display.getWidth() >= 720)
			definition = 2;
		else
			definition = 1;

		// ratioY leaves out the same bottom strip that run subtracts from dstRect, so touches map
		// onto the drawn frame. Example: 720x1280 with definition 2 gives ratioX 1.5 and ratioY
		// (1280 - 80) / 740, about 1.62.
		ratioX = display.getWidth() / 480f;
		if (definition == 0)
			ratioY = (display.getHeight() - 40) / 740f;
		else if (definition == 2)
			ratioY = (display.getHeight() - 80) / 740f;
		else
			ratioY = (display.getHeight() - 60) / 740f;

		isDstRect = false;

		// Worked layout: pWidth = pHeight = 480 - 40 = 440, so mRect is (20, 90, 460, 530).
		// mgnTop2 = 90 + 440 + 20 = 550, mgnLeft2 = 20 + 146 + 10 = 176 and mgnLeft3 = 20 + 293 +
		// 10 = 323.
		Width = 480;
		Height = 740;
		mgnLeft = 20;
		mgnTop = 90;

		pWidth = Width - mgnLeft * 2;
		pHeight = pWidth;
		mRect.set(mgnLeft, mgnTop, mgnLeft + pWidth, mgnTop + pHeight);
		mScore = new Score();
		mgnTop2 = mgnTop + pHeight + mgnLeft;
		mgnLeft2 = mgnLeft + pWidth / 3 + 10;
		mgnLeft3 = mgnLeft + (pWidth * 2 / 3) + 10;

		// These flags are static like the bitmaps they guard, so the decoding, rectangle and
		// sprite setup each run once per process.
		if (isBitmapFac == false) {
			BitmapFac();
			isBitmapFac = true;
		}

		// LoadImages runs before ismRect because the thumbnail rectangle is sized from
		// thumbNailBitmap.
		LoadImages();

		if (ismRect == false) {
			ismRect();
			ismRect = true;
		}
		
		if(isStar == false)
		{
			StarAnimationInit();		
			isStar = true;
		}
		
		vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Derives every picture bitmap from imgRaw: a crop to the frame's aspect scaled to 480x740 for
	 * imgSave, a grayscale copy for imgBack, the board-area crop imgOrg and its thumbnail.
	 */
	private void LoadImages()
			{
		
		if(imgRaw == null){
			Log.e("cbrDate", "이미지가 널이다");
		} else {
			Log.v("cbrDate", "이미지가 널은아니다");
		} 

		// 화면 비율에 맞게 자른다
		Bitmap imgtmp2 = ResizePicture(imgRaw, Width, Height);
		// imgSave is always 480x740 whatever the source size, so imgOrg below can be cut at fixed
		// board coordinates.
		imgSave = Bitmap.createScaledBitmap(imgtmp2, Width, Height, true);
		grayPnt = new Paint();
		grayPnt.setAntiAlias(true);

		// Every colour row uses the luma weights 0.299, 0.587 and 0.114, so R, G and B all become
		// the pixel's brightness while alpha passes through unchanged.
		ColorMatrix cm = new ColorMatrix(new float[]
		{ 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f,
				0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0 });

		grayPnt.setColorFilter(new ColorMatrixColorFilter(cm));

		// The gray copy is drawn into a lower-colour ARGB_4444 bitmap and then scaled to frame
		// size as imgBack.
		imgTemp = Bitmap.createBitmap(imgtmp2.getWidth(), imgtmp2.getHeight(),
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas();
		canvas.setBitmap(imgTemp);
		canvas.drawBitmap(imgtmp2, 0, 0, grayPnt);
		imgBack = Bitmap.createScaledBitmap(imgTemp, Width, Height, true);

		// Cuts the 440x440 board square at (20, 90) out of the colour picture.
		imgOrg = Bitmap.createBitmap(imgSave, mgnLeft, mgnTop, pWidth, pHeight);
		
		// The pause veil and the thumbnail press veil do not depend on the picture, so they are
		// made once. The thumbnail itself is redrawn for each picture.
		if (backPauseBitmap == null) {
			backPauseBitmap = backPause();
		}
		
		if (thumbNailBitmap_push == null) {
			thumbNailBitmap_push = thumbnail_push();
		}
		
		thumbNailBitmap = thumbnail();
	}

	/**
	 * Crops without scaling to the aspect of resizeWidth by resizeHeight. A picture that is too
	 * tall keeps its top part, one that is too wide keeps its centre columns, and an exact match
	 * is returned as is.
	 */
	public Bitmap ResizePicture(Bitmap bitOrg, int resizeWidth,
			int resizeHeight)
	{
		Bitmap bitResize = null;
		int w = bitOrg.getWidth();
		int h = bitOrg.getHeight();
		// For 480x740, rate is about 1.542. A 600x1200 source gives w * rate of about 925, which
		// is below 1200, so the top 600x925 is kept. A 1000x1000 source gives 1542, above 1000, so
		// p = (int)(1000 - 648.6) / 2 = 175 and the crop is 648x1000 starting at x 175.
		float rate = (float) resizeHeight / resizeWidth;
		int p;
		if (w * rate < h)
		{
			bitResize = Bitmap.createBitmap(bitOrg, 0, 0, w,
					(int) (w * rate));
		} else if (w * rate > h)
		{
			p = (int) (((float) w) - ((float) h) / rate) / 2;
			bitResize = Bitmap.createBitmap(bitOrg, p, 0,
					(int) (((float) h) / rate), h);
		} else
		{
			bitResize = bitOrg;
		}

		return bitResize;
	}

	/**
	 * Resets the board to the solved order for an xCount by yCount grid, rebuilds every Slice, and
	 * restarts the countdown and the move count. Cells are 440 / 3 = 146, 440 / 4 = 110 or 440 / 5
	 * = 88 px. Integer division leaves the last 2 px of a 3x3 board outside every cell.
	 */
	public void MakeStage(int xCount, int yCount)
	{
		xCnt = xCount;
		yCnt = yCount;
		sMax = xCnt * yCnt;
		sWidth = pWidth / xCnt;
		sHeight = pHeight / yCnt;
		int i;
		for (i = 0; i < sMax; i++)
		{
			sliceNum[i] = i;
			sliceNumber[i] = i;

		}
		//이미지 조각 나누기
		for (i = 0; i < sMax; i++)
		{
			mSlice[i] = null;
			mSlice[i] = new Slice(sliceNum[i], i);
		}

		startTime = System.currentTimeMillis();
		startCount = 3;
		moveCnt=0;
		// The dark under-tile is rebuilt because its size follows the cell size.
		backSliceBitmap = backSlice();
	}

	/**
	 * Swaps each cell before the last with a random cell in 0..sMax-2, so the empty piece stays in
	 * the last cell, then fixes the parity with CheckShuffle.
	 */
	public void Shuffling()
	{
		Random rnd = new Random();
		for (int i = 0; i < sMax - 1; i++)
		{
			int r = rnd.nextInt(sMax - 1);
			int t = sliceNum[i];
			sliceNum[i] = sliceNum[r];
			sliceNum[r] = t;
		}

		CheckShuffle();

	}

	/**
	 * Does one shuffle step. It swaps cell z with a random cell in 0..sMax-2, rebuilds just those
	 * two Slices and advances z. The run loop calls it every 40 ms (5x5) or 100 ms until z reaches
	 * sMax - 1, so the empty piece in the last cell is never moved.
	 */
	public void Shuffling2()
	{
		Random rnd = new Random();
		r = rnd.nextInt(sMax - 1);
		int t = sliceNum[z];
		sliceNum[z] = sliceNum[r];
		sliceNum[r] = t;

		mSlice[z] = null;
		mSlice[r] = null;
		mSlice[z] = new Slice(sliceNum[z], z);
		mSlice[r] = new Slice(sliceNum[r], r);

		if(isSound) sdPool.play(sdSlide, 1, 1, 1, 0, 1);
		z++;
	}

	/**
	 * Makes the shuffle solvable. With the empty piece in the last cell, a position can be solved
	 * only when the other pieces form an even number of inversions. While the count is odd it
	 * swaps the last inverted pair found, and since any single swap flips parity, one fix is
	 * enough.
	 */
	public void CheckShuffle()
	{
		int i, k1, k2, cnt, t;

		while (true)
		{
			cnt = k2 = k1 = 0;

			for (i = 0; i < sMax; i++)
			{
				if (sliceNum[i] == sMax - 1)
					continue;

				// Pairs that reach into the last cell are not counted; the empty piece sits there
				// after shuffling.
				for (int j = i + 1; j < sMax - 1; j++)
				{
					if (sliceNum[j] == sMax - 1)
						continue;

					if (sliceNum[i] > sliceNum[j])
					{
						cnt++;
						k1 = i;
						k2 = j;
					}
				}
			}

			// Example on 3x3: the order 1,0,2,3,4,5,6,7,8 has one inversion (1 before 0), so
			// positions 0 and 1 are swapped and the count becomes 0.
			if (cnt % 2 == 0)
				break;
			else
			{
				t = sliceNum[k1];
				sliceNum[k1] = sliceNum[k2];
				sliceNum[k2] = t;
			}
		}

		// Rebuilds Slices 0..z to match the corrected order. When the run loop calls this, z is
		// sMax - 1, so every cell is covered.
		for (i = 0; i <= z; i++)
		{
			mSlice[i] = null;
			mSlice[i] = new Slice(sliceNum[i], i);
			isCheckShuffle = true;
		}

	}

	/**
	 * Called when the countdown reaches zero. It restarts timing from now and shows zero moves.
	 */
	public void StartStage()
	{
		startTime = System.currentTimeMillis();
		moveCnt = 0;
		mScore.MakeCount(moveCnt);
		mScore.MakeTime(startTime);
	}

	/**
	 * Maps a logical point to its cell index in row-major order. Example on 3x3: (200, 300) gives
	 * column 180 / 146 = 1 and row 210 / 146 = 1, so cell 4.
	 */
	public int Move(int x, int y)
	{
		int i = (x - mgnLeft) / sWidth;
		int i1 = (y - mgnTop) / sHeight;
		int p = (xCnt * i1) + i;

		return p;

	}

	/**
	 * Finds the empty cell in the touched cell's row or column, up to four cells away, and records
	 * the run of tiles to move. The board itself changes later, when Draw_1_2 calls the CheckSlice
	 * overload that matches CheckSliceNum. Left is tried first, then right, up and down, but piece
	 * sMax - 1 is in one cell only, so at most one branch can match.
	 */
	public void MoveSlice(int x, int y)
	{
		int p, pl, pl2, pl3, pl4, pr, pr2, pr3, pr4, pu, pu2, pu3, pu4;
		int pd, pd2, pd3, pd4, i, i1, last;
		
		i = (x - mgnLeft) / sWidth;
		i1 = (y - mgnTop) / sHeight;
		// On 3x3 the last two pixel rows and columns (440 - 3 * 146) lie outside every cell.
		if (i >= xCnt || i1 >= yCnt)
			return;
		// The pl and pr indexes are only read when the matching column test keeps them in the same
		// row. The pu and pd indexes are only read when the row test keeps them on the board.
		p = xCnt * i1 + i;
		pl = p - 1;
		pl2 = p - 2;
		pl3 = p - 3;
		pl4 = p - 4;
		
		pr = p + 1;
		pr2 = p + 2;
		pr3 = p + 3;
		pr4 = p + 4;
		
		pu = p - xCnt;
		pu2 = p - xCnt * 2;
		pu3 = p - xCnt * 3;
		pu4 = p - xCnt * 4;
		
		pd = p + xCnt;
		pd2 = p + xCnt * 2;
		pd3 = p + xCnt * 3;
		pd4 = p + xCnt * 4;
		
		last = sMax - 1;

		// Example on 4x4: touching cell 7 (column 3, row 1) with the empty piece in cell 5 fails
		// the one-step test on cell 6, then matches the two-step test. This records cells 7 and 6
		// to move left into 5, with CheckSliceNum 1.
		if (i - 1 >= 0 && sliceNum[pl] == last)// 1칸
		{
			isMoving = true;
			intCurrentSlice = p;
			intEmptySlice = pl;
			direction = LEFT;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 0;
			
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);
		} else if (i - 1 >= 1 && sliceNum[pl2] == last)
		{
			intCurrentSlice = p;
			intCurrentSlice2 = pl;

			intEmptySlice = pl2;
			isMoving = true;
			direction = LEFT;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 1;
			
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);
		} else if (i - 1 >= 2 && sliceNum[pl3] == last)
		{
			intCurrentSlice = p;
			intCurrentSlice2 = pl;
			intCurrentSlice3 = pl2;

			intEmptySlice = pl3;
			isMoving = true;
			direction = LEFT;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 2;

			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);
		} else if (i - 1 >= 3 && sliceNum[pl4] == last)
		{
			intCurrentSlice = p;
			intCurrentSlice2 = pl;
			intCurrentSlice3 = pl2;
			intCurrentSlice4 = pl3;

			intEmptySlice = pl4;
			isMoving = true;
			direction = LEFT;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 3;
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);

		}

		else if (i + 1 < xCnt && sliceNum[pr] == last)// 1칸
		{
			isMoving = true;
			intCurrentSlice = p;
			intEmptySlice = pr;
			direction = RIGHT;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 0;
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);
		} else if (i + 2 < xCnt && sliceNum[pr2] == last)
		{
			isMoving = true;
			intCurrentSlice = p;
			intCurrentSlice2 = pr;
			intEmptySlice = pr2;
			direction = RIGHT;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 1;
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);
		} else if (i + 3 < xCnt && sliceNum[pr3] == last)
		{
			isMoving = true;
			intCurrentSlice = p;
			intCurrentSlice2 = pr;
			intCurrentSlice3 = pr2;
			intEmptySlice = pr3;
			direction = RIGHT;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 2;
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);
		} else if (i + 4 < xCnt && sliceNum[pr4] == last)
		{
			intCurrentSlice = p;
			intCurrentSlice2 = pr;
			intCurrentSlice3 = pr2;
			intCurrentSlice4 = pr3;
			intEmptySlice = pr4;
			isMoving = true;
			direction = RIGHT;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 3;
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);

		}

		else if (i1 - 1 >= 0 && sliceNum[pu] == last)// 1칸
		{
			isMoving = true;
			intCurrentSlice = p;
			intEmptySlice = pu;
			direction = UP;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 0;
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);
		} else if (i1 - 1 >= 1 && sliceNum[pu2] == last)
		{
			isMoving = true;
			intCurrentSlice = p;
			intCurrentSlice2 = pu;
			intEmptySlice = pu2;
			direction = UP;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 1;
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);
		} else if (i1 - 1 >= 2 && sliceNum[pu3] == last)
		{
			isMoving = true;
			intCurrentSlice = p;
			intCurrentSlice2 = pu;
			intCurrentSlice3 = pu2;
			intEmptySlice = pu3;
			direction = UP;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 2;
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);
		} else if (i1 - 1 >= 3 && sliceNum[pu4] == last)
		{
			intCurrentSlice = p;
			intCurrentSlice2 = pu;
			intCurrentSlice3 = pu2;
			intCurrentSlice4 = pu3;
			intEmptySlice = pu4;
			isMoving = true;
			direction = UP;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 3;
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);

		}

		else if (i1 + 1 < yCnt && sliceNum[pd] == last)// 1칸
		{
			isMoving = true;
			intCurrentSlice = p;
			intEmptySlice = pd;
			direction = DOWN;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 0;
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);
		} else if (i1 + 2 < yCnt && sliceNum[pd2] == last)
		{
			isMoving = true;
			intCurrentSlice = p;
			intCurrentSlice2 = pd;
			intEmptySlice = pd2;
			direction = DOWN;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 1;
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);
		} else if (i1 + 3 < yCnt && sliceNum[pd3] == last)
		{
			isMoving = true;
			intCurrentSlice = p;
			intCurrentSlice2 = pd;
			intCurrentSlice3 = pd2;
			intEmptySlice = pd3;
			direction = DOWN;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 2;
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);
		} else if (i1 + 4 < yCnt && sliceNum[pd4] == last)
		{
			intCurrentSlice = p;
			intCurrentSlice2 = pd;
			intCurrentSlice3 = pd2;
			intCurrentSlice4 = pd3;
			intEmptySlice = pd4;
			isMoving = true;
			direction = DOWN;
			movingTime = System.currentTimeMillis();
			CheckSliceNum = 3;
			if(isSound) sdPool.play(sdSlide, 1, 1, 9, 0, 1);

		}

		else
		{
			// No empty cell in line: the failure sound and a 150 ms vibration follow, both only
			// when sound is on.
			if(isSound){
				sdPool.play(sdSlideFail, 1, 1, 9, 0, 1);
				vib.vibrate(150);
			}

		}

	}

	/**
	 * Commits a one-tile slide. It swaps the pictures and piece numbers of the touched cell p1 and
	 * the empty cell p2, counts one move, and calls StageClear once every cell holds its own
	 * piece. Draw_1_2 calls it inside run's lock on mHolder; Java monitors are reentrant, so this
	 * nested lock does not block.
	 */
	public void CheckSlice(int p1, int p2)
	{
		Bitmap tmp;
		int t, n;
		synchronized (mHolder)
		{
			moveCnt++;
			mScore.MakeCount(moveCnt);
			tmp = mSlice[p1].imgPic;
			mSlice[p1].imgPic = mSlice[p2].imgPic;
			mSlice[p2].imgPic = tmp;
			t = sliceNum[p1];
			sliceNum[p1] = sliceNum[p2];
			sliceNum[p2] = t;

			// n stops at the first misplaced cell, so reaching sMax means the board is solved.
			for (n = 0; n < sMax; n++)
			{
				if (sliceNum[n] != n)
					break;
			}
			if (n >= sMax)
				StageClear();
		}
	}

	/**
	 * Commits a two-tile slide from p1 through p2 into the empty cell p3. The piece in p2 moves to
	 * p3, the piece in p1 moves to p2 and the empty piece ends in p1. Example: cells 7, 6, 5
	 * moving left leave the empty piece in 7.
	 */
	public void CheckSlice(int p1, int p2, int p3)
	{
		Bitmap tmp;
		int t, n;
		synchronized (mHolder)
		{
			moveCnt++;
			mScore.MakeCount(moveCnt);
			tmp = mSlice[p1].imgPic;
			mSlice[p1].imgPic = mSlice[p3].imgPic;
			mSlice[p3].imgPic = mSlice[p2].imgPic;
			mSlice[p2].imgPic = tmp;
			t = sliceNum[p1];
			sliceNum[p1] = sliceNum[p3];
			sliceNum[p3] = sliceNum[p2];
			sliceNum[p2] = t;

			for (n = 0; n < sMax; n++)
			{
				if (sliceNum[n] != n)
					break;
			}

			if (n >= sMax)
				StageClear();

		}

	}

	/**
	 * The same shift for three tiles: each piece moves one cell toward p4, and the empty piece
	 * from p4 ends in p1.
	 */
	public void CheckSlice(int p1, int p2, int p3, int p4)
	{
		Bitmap tmp;
		int t, n;
		synchronized (mHolder)
		{
			moveCnt++;
			mScore.MakeCount(moveCnt);
			tmp = mSlice[p4].imgPic;
			mSlice[p4].imgPic = mSlice[p3].imgPic;
			mSlice[p3].imgPic = mSlice[p2].imgPic;
			mSlice[p2].imgPic = mSlice[p1].imgPic;
			mSlice[p1].imgPic = tmp;
			t = sliceNum[p4];
			sliceNum[p4] = sliceNum[p3];
			sliceNum[p3] = sliceNum[p2];
			sliceNum[p2] = sliceNum[p1];
			sliceNum[p1] = t;

			for (n = 0; n < sMax; n++)
			{
				if (sliceNum[n] != n)
					break;
			}

			if (n >= sMax)
				StageClear();

		}
	}

	/**
	 * The same shift for four tiles, the longest run a 5x5 row or column allows.
	 */
	public void CheckSlice(int p1, int p2, int p3, int p4, int p5)
	{
		Bitmap tmp;
		int t, n;
		synchronized (mHolder)
		{
			moveCnt++;
			mScore.MakeCount(moveCnt);
			tmp = mSlice[p5].imgPic;
			mSlice[p5].imgPic = mSlice[p4].imgPic;
			mSlice[p4].imgPic = mSlice[p3].imgPic;
			mSlice[p3].imgPic = mSlice[p2].imgPic;
			mSlice[p2].imgPic = mSlice[p1].imgPic;
			mSlice[p1].imgPic = tmp;
			t = sliceNum[p5];
			sliceNum[p5] = sliceNum[p4];
			sliceNum[p4] = sliceNum[p3];
			sliceNum[p3] = sliceNum[p2];
			sliceNum[p2] = sliceNum[p1];
			sliceNum[p1] = t;

			for (n = 0; n < sMax; n++)
			{
				if (sliceNum[n] != n)
					break;
			}

			if (n >= sMax)
				StageClear();

		}
	}

	/**
	 * Scores a solved board from mScore.time and the grid size, starts the star animations and the
	 * clapping, moves to the clear scene and stores the score. The limits for three and two stars
	 * are 20 and 40 on 3x3, 60 and 90 on 4x4, and 180 and 360 on 5x5. Example: 3x3 at 30 gives 2
	 * stars.
	 */
	private void StageClear()
	{
		// startTime becomes the clear time, and DrawPic measures from it.
		startTime = System.currentTimeMillis();
		if (player != null) player.pause();
		stageScore = 1;	
		if (xCnt == 3) {		
				if(mScore.time <= 20)
				{
					stageScore = 3;
				}
				else if(mScore.time > 20 && mScore.time <= 40)
				{
					stageScore = 2;
				}
				else
				{
					stageScore = 1;
				}
			} 
			else if (xCnt == 4) {
				if(mScore.time <= 60)
				{
					stageScore = 3;
				}
				else if(mScore.time > 60 && mScore.time <= 90)
				{
					stageScore = 2;
				}
				else
				{
					stageScore = 1;
				}
			} 
			else if (xCnt == 5) {
				if(mScore.time <= 180)
				{
					stageScore = 3;
				}
				else if(mScore.time > 180 && mScore.time <= 360)
				{
					stageScore = 2;
				}
				else
				{
					stageScore = 1;
				}
			}

		StartScoreAni(stageScore);
		if(isSound)
		{
		   sdPool.play(sdClapping, 1, 1, 9, 0, 1);
		   isStarSound = true;
		   isSdall = true;
		   sdAllTime = System.currentTimeMillis();
	    }
		
		// The scene changes while the holder lock is held, so the next frame already draws the
		// clear screen.
		scene = STAGE_CLEAR;

		SaveScore();
		// player is static, and it is set to null after release so that the null checks elsewhere
		// skip the released instance.
		if(player != null)
		{
			player.release();
			player = null;
		}
	}
	
	/**
	 * Only built-in stages have a record row. The stored score for this stage code is replaced by
	 * this clear's stars, whether higher or lower. The update runs through executeQuerySelect, and
	 * its cursor and the database are closed straight away.
	 */
	private void SaveScore() {
		if (imageType == 1) {
			DatabaseManager db = new DatabaseManager(mContext,
					MainActivity.getDbName());
			StringBuilder sql_select = new StringBuilder();
			sql_select.append("update record set score = " + stageScore + " ");
			sql_select.append("where stage = '" + stage + "';");

			Cursor cursor = db.executeQuerySelect(sql_select.toString(), null);
			cursor.close();
			db.close();
		}
	}

	/**
	 * Builds one AnimationSet per star: three turns of rotation, a move from (-100, -100) to the
	 * star's slot, and a shrink from 3.5x to 1x. Each part lasts 1 s and starts at 1, 2 and 3 s,
	 * so the stars land one after another. Drawables are made only for earned stars, and as2 and
	 * as3 are started here only when no drawable is made for them.
	 */
	public void StartScoreAni(int stageScore) {
		
		Drawable fullStar = mContext.getApplicationContext().getResources()
				.getDrawable(R.drawable.clear_left_star);
		Drawable fullStar2 = mContext.getApplicationContext().getResources()
				.getDrawable(R.drawable.clear_center_star);
		Drawable fullStar3 = mContext.getApplicationContext().getResources()
				.getDrawable(R.drawable.clear_right_star);
		Drawable emptyStar = mContext.getApplicationContext().getResources()
				.getDrawable(R.drawable.clear_center_star);

		fullStar.setBounds(0, 0, fullStar.getIntrinsicWidth(),
				fullStar.getIntrinsicHeight());
		fullStar2.setBounds(0, 0, fullStar2.getIntrinsicWidth(),
				fullStar2.getIntrinsicHeight());
		fullStar3.setBounds(0, 0, fullStar3.getIntrinsicWidth(),
				fullStar3.getIntrinsicHeight());
		emptyStar.setBounds(0, 0, emptyStar.getIntrinsicWidth(),
				emptyStar.getIntrinsicHeight());

		as1 = new AnimationSet(true);
		as1.setInterpolator(new DecelerateInterpolator());
		RotateAnimation rot1 = new RotateAnimation(0f, 1080f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		rot1.setDuration(1000);
		rot1.setStartOffset(1000);
		rot1.setFillAfter(true);
		rot1.setRepeatCount(0);
		// initialize takes the animated object's size and then its parent's size. The
		// RELATIVE_TO_SELF pivots resolve against those sizes to the centre of the star.
		rot1.initialize(110, 110, 480, 800);
		as1.addAnimation(rot1);

		// TranslateAnimation takes fromX, toX, fromY, toY, so the left star ends at (78, 265), the
		// centre one at (168, 200) and the right one at (288, 265).
		TranslateAnimation trans1 = new TranslateAnimation(-100, 78, -100, 265);
		trans1.setDuration(1000);
		trans1.setStartOffset(1000);
		trans1.setRepeatCount(0);
		trans1.setFillAfter(true);
		
		trans1.initialize(110, 110, 480, 800);
		as1.addAnimation(trans1);

		ScaleAnimation scale1 = new ScaleAnimation(3.5f, 1f, 3.5f, 1f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		scale1.setDuration(1000);
		scale1.setStartOffset(1000);
		scale1.setFillAfter(true);
		scale1.setRepeatCount(0);
		scale1.initialize(110, 110, 480, 800);

		as1.addAnimation(scale1);

		mDrawable1 = new AnimateDrawable(fullStar, as1);

		
		as1.startNow();

		as2 = new AnimationSet(true);
		as2.setInterpolator(new DecelerateInterpolator());
		RotateAnimation rot2 = new RotateAnimation(0f, 1080f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		rot2.setDuration(1000);
		rot2.setStartOffset(2000);
		rot2.setFillAfter(true);
		rot2.setRepeatCount(0);
		rot2.initialize(140, 140, 480, 800);

		as2.addAnimation(rot2);

		TranslateAnimation trans2 = new TranslateAnimation(-100, 168, -100, 200);
		trans2.setDuration(1000);
		trans2.setStartOffset(2000);
		trans2.setRepeatCount(0);
		trans2.setFillAfter(true);
		trans2.initialize(140, 140, 480, 800);
		as2.addAnimation(trans2);

		ScaleAnimation scale2 = new ScaleAnimation(3.5f, 1f, 3.5f, 1f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		scale2.setDuration(1000);
		scale2.setStartOffset(2000);
		scale2.setFillAfter(true);
		scale2.setRepeatCount(0);
		scale2.initialize(140, 140, 480, 800);

		as2.addAnimation(scale2);

		if (stageScore >= 2) {
			mDrawable2 = new AnimateDrawable(fullStar2, as2);
		} else {
			as2.startNow();
		}

		as3 = new AnimationSet(true);
		as3.setInterpolator(new DecelerateInterpolator());
		RotateAnimation rot3 = new RotateAnimation(0f, 1080f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		rot3.setDuration(1000);
		rot3.setStartOffset(3000);
		rot3.setFillAfter(true);
		rot3.setRepeatCount(0);
		rot3.initialize(110, 110, 480, 800);

		as3.addAnimation(rot3);

		TranslateAnimation trans3 = new TranslateAnimation(-100, 288, -100, 265);
		trans3.setDuration(1000);
		trans3.setStartOffset(3000);
		trans3.setFillAfter(true);
		trans3.setRepeatCount(0);
		trans3.initialize(110, 110, 480, 800);

		as3.addAnimation(trans3);

		ScaleAnimation scale3 = new ScaleAnimation(3.5f, 1f, 3.5f, 1f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		scale3.setDuration(1000);
		scale3.setStartOffset(3000);
		scale3.setFillAfter(true);
		scale3.setRepeatCount(0);
		scale3.initialize(110, 110, 480, 800);

		as3.addAnimation(scale3);

		if (stageScore >= 3) {
			mDrawable3 = new AnimateDrawable(fullStar3, as3);
		} else {
			as3.startNow();
		}

	}

	/**
	 * Stops drawing, opens ImageActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the host
	 * activity.
	 */
	public void GameOver()
	{
		StopGame();
		Intent intent = new Intent(mContext.getApplicationContext(),
				ImageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
		((Activity) (MyGameView.mContext)).finish();
	}

	/**
	 * A Thread can be started only once. When the surface is destroyed and created again, start on
	 * the same thread throws IllegalThreadStateException, and RestartGame builds and starts a
	 * fresh GameThread instead.
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			mThread.start();
		} catch (Exception e)
		{
			RestartGame();
		}

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
	}

	/**
	 * Logs heap figures in whole megabytes, then flags the draw loop to stop, so run ends after
	 * its current frame.
	 */
	public void surfaceDestroyed(SurfaceHolder holder)
	{

		int mb = 1024 * 1024;

		// 메모리 사용량 로그
		Log.i("DEBUG1","Runtime.getRuntime().freeMemory() = " + Runtime.getRuntime().freeMemory()/mb);
		Log.i("DEBUG1","Runtime.getRuntime().maxMemory() = " + Runtime.getRuntime().maxMemory()/mb);
		Log.i("DEBUG1","Runtime.getRuntime().totalMemory() = " +Runtime.getRuntime().totalMemory()/mb);
		Log.i("DEBUG1","Debug.getNativeHeapFreeSize() = " + Debug.getNativeHeapFreeSize()/mb);
		Log.i("DEBUG1","Debug.getNativeHeapAllocatedSize() = " + Debug.getNativeHeapAllocatedSize()/mb);
		Log.i("DEBUG1","Debug.getNativeHeapSize() = " + Debug.getNativeHeapSize()/mb);
		Log.i("DEBUG1","===================================================================");

		StopGame();
	}

	public void StopGame()
	{
		mThread.StopThread();
	}

	/**
	 * The old thread is only flagged to stop. The new one shares mHolder and its lock, so frames
	 * from the two threads cannot interleave inside the synchronized block.
	 */
	public void RestartGame()
	{
		mThread.StopThread();
		mThread = null;
		mThread = new GameThread(mHolder, mContext);
		mThread.start();
	}

	/**
	 * Down and move events only set pressed flags, so the next frame shows pushed buttons. The
	 * action itself happens on ACTION_UP, except board slides, which start on ACTION_DOWN.
	 * Coordinates are divided by ratioX and ratioY first, so every rectangle test works in the
	 * 480x740 frame.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		int x = (int) (event.getX() / ratioX);
		int y = (int) (event.getY() / ratioY);

		// The board and scene change under the draw thread's lock, as in CheckSlice.
		synchronized (mHolder)
		{
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
		{
			switch (scene)
			{		
			case STAGE_READY:
				
				break;
			case STAGE_STANDBY:
			
				// The start button shows as pressed only once the shuffle has finished and its
				// parity has been checked.
				if (mRectBtnShuffle.contains(x, y)) {
					if (isCheckShuffle) {
						isStandby_start = true;
					}
				} else {
					isStandby_start = false;
				}

				if (mRectThumbNail.contains(x, y))
				{
					isthumbNailBitmap_push = true;
				}
				else
				{
					isthumbNailBitmap_push = false;
				}
				
				break;
			case STAGE_START:
				
				// Slides start on touch down only, so dragging across tiles does not trigger one
				// move per cell. A paused game ignores board touches.
				if (mRect.contains(x, y))
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					   if(!isPause) MoveSlice(x, y);
				}

				// The same rectangle is the pause button during play and the resume button while
				// paused, and each use has its own pressed flag.
				if (mRectBtnShuffle.contains(x, y))
				{
					if(!isPause)
						isStart_start = true;
					else
						isStart_pause = true;
				}
				else
				{
					if(!isPause)
						isStart_start = false;
					else
						isStart_pause = false;
				}
				
				if (mRectThumbNail.contains(x, y))
				{
					isthumbNailBitmap_push = true;
				}
				else
				{
					isthumbNailBitmap_push = false;
				}
				break;

			case STAGE_CLEAR:
				// isClearTouch turns true 700 ms after the last slide frame, so a finger still
				// down from the solving move cannot press a clear button.
				if (isClearTouch) {
					if (mRectClearRestart.contains(x, y)) {
						isClear_restart = true;
					} else {
						isClear_restart = false;
					}

					if (mRectClearImageActivity.contains(x, y)) {
						isClear_ImageActivity = true;
					} else {
						isClear_ImageActivity = false;
					}

					if (mRectClearNextSave.contains(x, y)) {
						isClearNextSave = true;
					} else {
						isClearNextSave = false;
					}
					
					if (mRectBtnShuffle.contains(x, y)) {
						isBtnShuffle = true;
					} else {
						isBtnShuffle = false;
					}
				}
				break;

			case STAGE_SAVE:

				if (mRectBtnWallpaper.contains(x, y)) {
					isSave_WallPaper = true;
				} else {
					isSave_WallPaper = false;
				}
				
				if (mRectBtnSave.contains(x, y)) {
					isSave_Save = true;
				} else {
					isSave_Save = false;
				}

				if (mRectSaveRestart.contains(x, y)) {
					isSave_Restart = true;
				} else {
					isSave_Restart = false;
				}

				if (mRectSaveRandomStart.contains(x, y)) {
					isSave_RandomStart = true;
				} else {
					isSave_RandomStart = false;
				}

				if (mRectSaveImageActivity.contains(x, y)) {
					isSave_ImageActivity = true;
				} else {
					isSave_ImageActivity = false;
				}
				break;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			switch (scene)
			{
			case STAGE_STANDBY:

				// Choosing a size resets z and isCheckShuffle, so the run loop shuffles the new
				// solved board step by step.
				if (mRectBtn33.contains(x, y))
				{
					if (isSound)
						sdPool
								.play(sdClick, 1, 1, 8, 0, 1);
					xCnt = 3;
					yCnt = 3;
					z = 0;
					MakeStage(xCnt, yCnt);
					isCheckShuffle = false;
					intCurrentSlice = 8;
				
				} else if (mRectBtn44.contains(x, y))
				{
					if (isSound)
						sdPool
								.play(sdClick, 1, 1, 8, 0, 1);
					xCnt = 4;
					yCnt = 4;
					z = 0;
					MakeStage(xCnt, yCnt);
					isCheckShuffle = false;
					intCurrentSlice = 15;

				} else if (mRectBtn55.contains(x, y))
				{
					if (isSound)
						sdPool
								.play(sdClick, 1, 1, 8, 0, 1);
					xCnt = 5;
					yCnt = 5;
					z = 0;
					MakeStage(xCnt, yCnt);
					isCheckShuffle = false;
					intCurrentSlice = 24;
					
				} else if (mRectBtnShuffle.contains(x, y))
				{
					// Start is accepted only after shuffling is done, and startTime becomes the
					// first countdown tick.
					if (isCheckShuffle)
					{
						isStandby_start = false;
						startTime = System.currentTimeMillis();
						scene = STAGE_READY;
					}
				} else if (mRectThumbNail.contains(x, y))
				{
					StopGame();
					Intent intent = new Intent(mContext
							.getApplicationContext(), ImageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					// For a built-in stage, the first digit of the stage code is written to
					// ImageActivity's static stage and imageSelect before it opens.
					if (imageType == 1) {
						ImageActivity.stage = Integer.parseInt(stage.substring(
								0, 1));
						ImageActivity.imageSelect = Integer.parseInt(stage.substring(
								0, 1));
					}

					mContext.startActivity(intent);
					((Activity) (MyGameView.mContext)).finish();
				}
				break;
				
			case STAGE_START:
			
				// The size and thumbnail buttons work only while not paused. A size change drops
				// back to standby for a new shuffle.
				if(!isPause)
				{
					if(mRectBtn33.contains(x, y))
					{
						if(isSound)
							sdPool.play(sdClick, 1, 1, 8, 0, 1);
						xCnt = 3; yCnt = 3; z = 0;
						MakeStage(xCnt, yCnt);
						isCheckShuffle = false;
						intCurrentSlice = 8;
						
						if(scene == STAGE_START)
							scene = STAGE_STANDBY;
					}
					else if(mRectBtn44.contains(x, y))
					{
						if(isSound)
							sdPool.play(sdClick, 1, 1, 8, 0, 1);
						xCnt = 4; yCnt = 4; z = 0;
						MakeStage(xCnt, yCnt);
						isCheckShuffle = false;
						intCurrentSlice = 15;
						
						if(scene == STAGE_START)
							scene = STAGE_STANDBY;
					}
					else if(mRectBtn55.contains(x, y))
					{
						xCnt = 5; yCnt = 5; z = 0;
						MakeStage(xCnt, yCnt);
						isCheckShuffle = false;
						intCurrentSlice = 24;
						if(isSound)
							sdPool.play(sdClick, 1, 1, 8, 0, 1);
						
						if(scene == STAGE_START)
							scene = STAGE_STANDBY;
					}
					else if (mRectThumbNail.contains(x, y)) 
					{
						StopGame();
						Intent intent = 
								new Intent(mContext.getApplicationContext(), ImageActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						if(imageType == 1)
						{
							ImageActivity.stage = Integer.parseInt(stage.substring(0, 1));
							ImageActivity.imageSelect = Integer.parseInt(stage.substring(0, 1));
							
						}
						mContext.startActivity(intent);
						((Activity) (MyGameView.mContext)).finish();
					}					
				}
				
				if (mRectBtnShuffle.contains(x, y))
				{
					if(!isPause)
					{
						isStart_start = false;
						if(player != null) player.pause();
						if(isSound)
						{
							sdPool.play(sdClick, 1, 1, 8, 0, 1);
						}
						  
						// pausetime records when play stopped. The music is paused, not released.
						pausetime = System.currentTimeMillis();
						isPause = true;
					}

					else {
						isStart_pause = false;
						if(player != null) player.start();
						if(isSound)
						{
							sdPool.play(sdClick, 1, 1, 8, 0, 1);
						}
						// Resuming backdates startTime by mScore.stoptime, so timing continues
						// from where it stopped.
						startTime = System.currentTimeMillis()  - mScore.stoptime;
						isPause = false;
						
					} 
				} 
				break;

			case STAGE_CLEAR:

				if (isClearTouch) {
					// && binds tighter than ||, so isSound only qualifies the next-stage
					// rectangle. The click sound itself is also gated by isSound below.
					if (mRectClearRestart.contains(x, y)
							|| mRectClearImageActivity.contains(x, y)
							|| mRectClearNextSave.contains(x, y)
							|| mRectBtnShuffle.contains(x, y) && isSound) {

						// autoPause halts the clapping that may still be playing, and the clip is
						// loaded again under a new id in sdClapping.
						sdPool.autoPause();
						sdClapping = sdPool.load(mContext, R.raw.clapping, 1);
						if(isSound)
						{
							sdPool.play(sdClick, 1, 1, 8, 0, 1);
						}
						
					}
					if (mRectClearRestart.contains(x, y))
					{
						isClear_restart = false;
						isClearTouch = false;
						// scene 4 and then STANDBY are both set while the holder lock is held, so
						// the draw thread only ever sees STANDBY.
						scene = 4;
						if (isMusic) {
							isMediastart = false;
						}
						z = 0;
						MakeStage(xCnt, yCnt);
						isCheckShuffle = false;
						
						scene = STAGE_STANDBY;
						
					} else if (mRectClearImageActivity.contains(x, y))
					{
						isClear_ImageActivity = false;

						StopGame();
						Intent intent = new Intent(mContext
								.getApplicationContext(), ImageActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						if (imageType == 1) {
							ImageActivity.stage = Integer.parseInt(stage
									.substring(0, 1));
							ImageActivity.imageSelect = Integer.parseInt(stage
									.substring(0, 1));
							
						}

						mContext.startActivity(intent);
						((Activity) (MyGameView.mContext)).finish();
						
					} else if (mRectClearNextSave.contains(x, y))
					{
						isClearNextSave = false;
						scene = STAGE_SAVE;
						
					} else if (mRectBtnShuffle.contains(x, y))
					{
						// scene 4 matches no draw branch, so the loop keeps posting the last frame
						// until the new GameActivity replaces this one.
						isBtnShuffle = false;
						scene = 4;
						
						if (isMusic) {
							isMediastart = false;
						}

						// Next stage order: image 1..6 within stage 1..5, wrapping after the last.
						// "23" gives "24", "36" gives "41", "56" gives "11". A gallery or camera
						// picture has no place in it and goes on to "11".
						int stage = 1, num = 0;
						if (imageType == 1) {
							stage = Integer.parseInt(this.stage.substring(0, 1));
							num = Integer.parseInt(this.stage.substring(1, 2));
						}
						
						if(num != 6)
						{
							num += 1;
						}
						else
						{
							if(stage != 5)
							{
								stage+=1;
							}
							else
							{
								stage = 1;
							}
							num = 1;
						}
						
						// The code is two digits, stage then picture, which is the form InitGame
						// reads for imageType 1.
						String stageNum = ""+stage + num;
						
						Intent intent = new Intent(mContext, GameActivity.class);
						intent.putExtra("imageType", 1);
						intent.putExtra("StageNum", stageNum);
						mContext.startActivity(intent);
						((Activity) (MyGameView.mContext)).finish();

					}
				}
				break;
			case STAGE_SAVE:
				
				// A tap on any button on this screen, or on the board area, plays the click.
				if(mRectBtnWallpaper.contains(x, y) || 
						mRectBtnSave.contains(x, y) ||
						mRectSaveRestart.contains(x, y) ||
						mRectSaveRandomStart.contains(x, y) ||
						mRectSaveImageActivity.contains(x, y) ||
						mRect.contains(x, y))
				{
					if(isSound)
						sdPool.play(sdClick, 1, 1, 8, 0, 1);
				}
				if(mRectBtnWallpaper.contains(x, y))
				{
					isSave_WallPaper = false;
					
					// Wallpaper and gallery saving run in AsyncTasks, so the full-size picture is
					// written off the UI thread.
					new WallpaperTask().execute();
				} else if(mRectBtnSave.contains(x, y))
				{
					isSave_Save = false;
					
					SaveGallery();
					
				} else if(mRectSaveRestart.contains(x, y))
				{
					if (isMusic) {
						isMediastart = false;
					}
					isSave_Restart = false;
					z = 0;
					MakeStage(xCnt, yCnt);
					isCheckShuffle = false;
					
					scene = STAGE_STANDBY;
					
				} else if(mRectSaveRandomStart.contains(x, y))
				{
					isSave_RandomStart = false;
					scene = 4;
					
					if (isMusic) {
						isMediastart = false;
					}
					
					// This is the same next-stage order as the clear screen's next button.
					int stage = 1, num = 0;
					if (imageType == 1) {
						stage = Integer.parseInt(this.stage.substring(0, 1));
						num = Integer.parseInt(this.stage.substring(1, 2));
					}
					
					if(num != 6)
					{
						num += 1;
					}
					else
					{
						if(stage != 5)
						{
							stage+=1;
						}
						else
						{
							stage = 1;
						}
						num = 1;
					}
					
					String stageNum = ""+stage + num;
					
					Intent intent = new Intent(mContext, GameActivity.class);
					intent.putExtra("imageType", 1);
					intent.putExtra("StageNum", stageNum);
					mContext.startActivity(intent);
					((Activity) (MyGameView.mContext)).finish();

				} else if(mRectSaveImageActivity.contains(x, y))
				{
					isSave_ImageActivity = false;
					StopGame();
					Intent intent = new Intent(mContext
							.getApplicationContext(), ImageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					if (imageType == 1) {
						ImageActivity.stage = Integer.parseInt(stage
								.substring(0, 1));
						ImageActivity.imageSelect = Integer.parseInt(stage
								.substring(0, 1));
						
					}
					mContext.startActivity(intent);
					((Activity) (MyGameView.mContext)).finish();
					
				} else if (mRect.contains(x, y)) { // 버튼 On Off
					// A tap on the board area that none of the buttons above takes hides or shows
					// the save screen's buttons and score bar, leaving the bare picture.
					if(isSavebutton)
					{
						isSavebutton = false;
					} else
					{
						isSavebutton = true;
					}
				}
				break;
			}
		}
		}

		return true;
	}

	/**
	 * Asks the media scanner to scan the saved picture so it shows up in galleries.
	 */
	public void refreshSD() {

		MediaScannerConnection.scanFile(mContext,
				new String[] { "/sdcard/4minute/" + imageName }, null, null);
	}

	/**
	 * Writes the full original picture (imgRaw, not the crop) as a quality-100 JPEG under the
	 * shared folder, under imageName.
	 */
	class SavePictureTask extends AsyncTask<BufferedOutputStream, BufferedOutputStream, BufferedOutputStream> {

		BufferedOutputStream bos = null;
		/**
		 * Stays true unless writing throws an IOException. onPostExecute uses it to choose the
		 * toast and whether to rescan.
		 */
		boolean isSaved = true;
		ProgressDialog progressDialog;

		@Override
		protected void onPostExecute(BufferedOutputStream result) {
			progressDialog.dismiss();

			if(isSaved) {
				Toast.makeText(mContext, "사진이 저장되었습니다.", Toast.LENGTH_SHORT)
						.show();
				refreshSD();
			} else {
				Toast.makeText(mContext, "SDcard를 찾을 수 없습니다.", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(
					mContext);
			progressDialog.setMessage("이미지 저장중...");
			progressDialog.show();
		}

		@Override
		protected BufferedOutputStream doInBackground(
				BufferedOutputStream... params) {
			try {
				String filepath = "/sdcard/4minute/" + imageName;
				File file = new File(filepath);
				// mkdirs creates the folder on the first save. createNewFile leaves an existing
				// file in place, and the stream below overwrites it.
				file.getParentFile().mkdirs();
				file.createNewFile();

				bos = new BufferedOutputStream(new FileOutputStream(file));

				// Quality 100 is the highest JPEG setting.
				imgRaw.compress(Bitmap.CompressFormat.JPEG, 100, bos);

				bos.flush();
				bos.close();
			} catch (IOException e) {
				isSaved = false;
			}

			return bos;
		}

		@Override
		protected void onCancelled() {
			progressDialog.dismiss();
		}

	}

	/**
	 * Skips saving when a file named imageName is already in the folder. Built-in stages have a
	 * fixed name such as stage2_3.jpg, so a second save finds them. Gallery and camera pictures
	 * are named by the time they were opened, so each session saves a new file. If the folder is
	 * missing, the task creates it.
	 */
	private void SaveGallery() {

		Boolean isImage = false;
		
		File dir = new File("/sdcard/4minute");
		if (dir.isDirectory()) {
			String[] files = dir.list(); 
			
			for (int index = 0; index < files.length; index++) {
				System.out.println(" " + files[index]);
				if (files[index].equals(imageName)) {
					isImage = true;
					break;
				} else
					isImage = false;
			}
			
			if (isImage) {
				Toast.makeText(mContext, "이미 저장되어있는 사진입니다.", Toast.LENGTH_SHORT)
						.show();
			} else
				new SavePictureTask().execute();
		} else
			new SavePictureTask().execute();

	}

	public Activity KeyEvent(Activity mContext2) {
		return null;
	}

	/**
	 * Sets imgRaw as the system wallpaper on a background thread, behind a progress dialog whose
	 * cancel button cancels the task.
	 */
	class WallpaperTask extends
			AsyncTask<WallpaperManager, WallpaperManager, WallpaperManager> {
		WallpaperManager mWallPaperManger;
		ProgressDialog progressDialog;
		Drawable drawable;

		@Override
		protected void onPostExecute(WallpaperManager result) {
			progressDialog.dismiss();

			Toast.makeText(mContext, "배경화면으로  저장되었습니다.", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(
					mContext);
			progressDialog.setMessage("배경화면 저장중...");
			progressDialog.setButton("취소",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							WallpaperTask.this.cancel(true);
						}
					});
			progressDialog.show();
		}

		@Override
		protected WallpaperManager doInBackground(WallpaperManager... arg0) {
			try {
				mWallPaperManger = (WallpaperManager) mContext
						.getSystemService(Context.WALLPAPER_SERVICE);
				mWallPaperManger.setBitmap(imgRaw);

			} catch (IOException e) {
				e.printStackTrace();
			}
			return mWallPaperManger;
		}

		@Override
		protected void onCancelled() {

			try {
				// If the task is cancelled after the manager was obtained, clear resets the system
				// wallpaper to its default.
				if (mWallPaperManger != null) {
					mWallPaperManger.clear();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			progressDialog.dismiss();
		}

	}

	/**
	 * The draw loop. Each pass locks the surface, advances and draws the current scene into
	 * frameBuffer under the mHolder lock, then scales frameBuffer onto the surface. The loop does
	 * not sleep, so its pace is set by lockCanvas and by the drawing itself.
	 */
	class GameThread extends Thread
	{

		boolean canRun = true;
		boolean isWait = false;
		Random rnd = new Random();
		int msgLoop = 0;
		boolean isNext = false;

		/**
		 * The holder and context are not stored; the thread uses the outer view's mHolder and
		 * mContext.
		 */
		public GameThread(SurfaceHolder holder, Context context)
		{

		}

		/**
		 * The standby screen, drawn while the tiles are being shuffled. It stops any music left
		 * from play, draws the gray backdrop, the controls and the tiles, and blinks the start
		 * button once shuffling is done.
		 */
		public void Draw_00(Canvas canvas)	// 섞는 중 대기 화면
		{   	
				
			// The player is released and set to null here, while the countdown only stops it.
			if (isMusic && isMediastart) {
				player.stop();
				player.release();
				player = null;
				isMediastart = false;
			}
			
			canvas.drawBitmap(imgBack, 0, 0, null);
			canvas.drawBitmap(bar_background, 0, 0, null);//배경이야

			if (xCnt == 3)
				canvas.drawBitmap(button33, mgnLeft - 3, mgnTop2, null);
			else if (xCnt == 4)
				canvas.drawBitmap(button44, mgnLeft - 3, mgnTop2, null);
			else if (xCnt == 5)
				canvas.drawBitmap(button55, mgnLeft - 3, mgnTop2, null);
			
			canvas.drawBitmap(image_thumb, (mgnLeft2) - 14, mgnTop2, null);
			canvas.drawBitmap(thumbNailBitmap, (mgnLeft2) - 9, (mgnTop2 + 5), null);
			
			if (isthumbNailBitmap_push) {
				canvas.drawBitmap(thumbNailBitmap_push
						, (mgnLeft2 - 9)
						, (mgnTop2 + 5)
						, null);
			}

			if (!isStandby_start) {
				if (!isCheckShuffle) {
					canvas.drawBitmap(imgBtnStart
							, mgnLeft3 - 8
							, mgnTop2
							, null);
					
				} else {
					
					canvas.drawBitmap(imgBtnStart_hide, mgnLeft3 - 8, mgnTop2, null);
					
					// Blink cycle: 0 to 799 ms after startTime shows imgBtnStart_1, 800 to 1599 ms
					// shows imgBtnStart_2, and from 1600 ms _1 shows again while startTime is
					// reset to restart the cycle.
					if (now - startTime < 800) {
						canvas.drawBitmap( imgBtnStart_1, 
								mgnLeft3 - 8 + imgBtnStart_hide.getWidth() / 2 - imgBtnStart_1.getWidth() / 2 + 4, 
								mgnTop2 + imgBtnStart_hide.getHeight() / 2 - imgBtnStart_2.getHeight() / 2 - 4, null);
						
					} else if (now - startTime < 1600) {
						canvas.drawBitmap(imgBtnStart_2, 
								mgnLeft3 - 8 + imgBtnStart_hide.getWidth() / 2 - imgBtnStart_1.getWidth() / 2 + 4, 
								mgnTop2 + imgBtnStart_hide.getHeight() / 2 - imgBtnStart_2.getHeight() / 2 - 4, null);
						

					} else {
						canvas.drawBitmap(imgBtnStart_1, 
								mgnLeft3 - 8 + imgBtnStart_hide.getWidth() / 2 - imgBtnStart_1.getWidth() / 2 + 4, 
								mgnTop2 + imgBtnStart_hide.getHeight() / 2 - imgBtnStart_2.getHeight() / 2 - 4, null);
						
						startTime = now;
					}
				}
			} else {
				canvas.drawBitmap(imgBtnStart_push
						, mgnLeft3 - 8
						, mgnTop2
						, null);
			}

			// Tiles are drawn only when every cell has a Slice, so a frame never shows a
			// half-built grid.
			isDraw_00 = true;
			for (int j = 0; j < sMax; j++)
			{
				if (mSlice[j] == null)
					isDraw_00 = false;
			}

			if (isDraw_00)
			{
				for (int i = 0; i < sMax; i++)
				{
					if (mSlice[i] != null)
						canvas.drawBitmap(mSlice[i].imgPic, mSlice[i].x,
								mSlice[i].y, null);
				}
			}

			// now is updated after drawing, so the blink above uses the previous frame's time.
			now = System.currentTimeMillis();
			mScore.MakeTime(now);
			mScore.MakeCount(moveCnt);

			canvas.drawBitmap(mScore.imgTime, 0, 17, null);
			canvas.drawBitmap(mScore.imgScore, Width - mScore.imgScore.getWidth() - 6, 17, null);
		}

		/**
		 * The countdown screen. It draws the shuffled board and a large digit, and lowers
		 * startCount from 3 once per second. At 0 it plays "go", switches to play and restarts
		 * timing.
		 */
		public void Draw_0(Canvas canvas)	// 카운트다운 단계
		{

			if (isMusic && isMediastart) {
				player.stop();
				isMediastart = false;
			}
			
			canvas.drawBitmap(imgBack, 0, 0, null);
			canvas.drawBitmap(bar_background, 0, 0, null);//배경이야

			if (xCnt == 3)
				canvas.drawBitmap(button33, mgnLeft - 3, mgnTop2, null);
			else if (xCnt == 4)
				canvas.drawBitmap(button44, mgnLeft - 3, mgnTop2, null);
			else if (xCnt == 5)
				canvas.drawBitmap(button55, mgnLeft - 3, mgnTop2, null);
			
			canvas.drawBitmap(image_thumb, mgnLeft2 - 14, mgnTop2, null);
			canvas.drawBitmap(thumbNailBitmap, mgnLeft2 - 9, mgnTop2 + 5, null);
			
			canvas.drawBitmap(imgBtnStart, mgnLeft3 - 8, mgnTop2, null);

			now = System.currentTimeMillis();

			for (int i = 0; i < sMax; i++)
			{
				canvas.drawBitmap(mSlice[i].imgPic, mSlice[i].x, mSlice[i].y,
						null);
			}

			mScore.MakeTime(now);
			mScore.MakeCount(moveCnt);

			canvas.drawBitmap(mScore.imgTime, 0, 17, null);
			canvas.drawBitmap(mScore.imgScore, Width - mScore.imgScore.getWidth() - 6, 17, null);
			
			// R.drawable.t1 + (startCount - 1) relies on t1, t2 and t3 having consecutive ids, so
			// a count of 3 picks t1 + 2.
			canvas.drawBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.t1 + (startCount - 1)),
					canvas.getWidth() / 2 - 60, mgnTop + pHeight / 2 - 80, null);

			
			if (startCount == 3 && isSound && isFirstsdCount) {
				sdPool.play(sdCount3, 1, 1, 9, 0, 1);
				isFirstsdCount = false;
			}
			// Example: startCount goes from 3 to 2, 1 and 0 at about 1, 2 and 3 s after the
			// countdown began. The tick sounds play for 2 and 1, and "go" plays for 0.
			if (now - startTime > second)
			{
				startTime = now;
				startCount--;
				if (isSound) {
					if (startCount == 2)
						sdPool.play(sdCount2, 1, 1, 9, 0, 1);

					if (startCount == 1)
						sdPool.play(sdCount1, 1, 1, 9, 0, 1);

					if (startCount == 0)
						sdPool.play(sdCountGo, 1, 1, 9, 0, 1);
				}//효과음 카운트 다운
				if (startCount == 0)
				{
					scene = STAGE_START;
					StartStage();
					isFirstsdCount = true;
				}
			}
		}

		/**
		 * Draws play and the clear screen. It starts looping music on first entry, draws the
		 * controls or the clear buttons, the tiles with any slide in progress and the pause veil,
		 * and after a clear the star drawables.
		 */
		public void Draw_1_2(Canvas canvas)	//플레이중 단계
		{
			
			if (isMusic && !isMediastart) {

				Random rnd = new Random();
				// nextInt(4) + 2 picks one of heart2.ogg to heart5.ogg.
				int j = rnd.nextInt(4)+2;
				
				player = new MediaPlayer();
				AssetManager am = mContext.getAssets();

				try {
					AssetFileDescriptor descriptor = am.openFd("heart" + j
							+ ".ogg");
					player.setDataSource(descriptor.getFileDescriptor(),
							descriptor.getStartOffset(), descriptor.getLength());
					descriptor.close();
					player.prepare();
					player.start();
				} catch (IllegalArgumentException e) {
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				}

				// isMediastart, set here, stops later frames from building another player.
				player.setVolume(1, 1);
				player.setLooping(true);
				isMediastart = true;
			}
			
			canvas.drawBitmap(imgBack, 0, 0, null);
			canvas.drawBitmap(bar_background, 0, 0, null);//배경이야

			if (scene == STAGE_START)
			{
				if (xCnt == 3)
					canvas.drawBitmap(button33, mgnLeft - 3, mgnTop2, null);
				else if (xCnt == 4)
					canvas.drawBitmap(button44, mgnLeft - 3, mgnTop2, null);
				else if (xCnt == 5)
					canvas.drawBitmap(button55, mgnLeft - 3, mgnTop2, null);
				
				canvas.drawBitmap(image_thumb, mgnLeft2 - 14, mgnTop2, null);
				canvas.drawBitmap(thumbNailBitmap, mgnLeft2 - 9, mgnTop2 + 5, null);

				if (!isPause)// 일시정지 버튼
				{
					if (!isStart_start) {
						canvas.drawBitmap(imgBtnPause
								, mgnLeft3 - 8
								, mgnTop2
								, null);
					} else {
						canvas.drawBitmap(imgBtnPause_push
								, mgnLeft3 - 8
								, mgnTop2
								, null);
					}
					
					if (isthumbNailBitmap_push) {
						canvas.drawBitmap(thumbNailBitmap_push
								, (mgnLeft2 - 9)
								, (mgnTop2 + 5)
								, null);
					}
				}
			}

			if (scene == STAGE_CLEAR) {
				// now was last set by the frame that committed the solving slide, so buttons
				// accept touches 700 ms after that frame.
				if (!isClearTouch) {
					long ClearTouchTime = System.currentTimeMillis();
					if (ClearTouchTime - now > 700) {
						isClearTouch = true;
					}
				}
				
				// The clear panel covers the board from mRect's corner. Its buttons sit at y =
				// mRect.height() - 30 = 410, with restart 80 px left of centre and save 80 px
				// right of centre.
				canvas.drawBitmap(clear_background, mRect.left, mRect.top, null);

				if (xCnt == 3)
					canvas.drawBitmap(button33, mgnLeft - 3, mgnTop2, null);
				else if (xCnt == 4)
					canvas.drawBitmap(button44, mgnLeft - 3, mgnTop2, null);
				else if (xCnt == 5)
					canvas.drawBitmap(button55, mgnLeft - 3, mgnTop2, null);
				
				canvas.drawBitmap(image_thumb, mgnLeft2 - 14, mgnTop2, null);
				canvas.drawBitmap(thumbNailBitmap, mgnLeft2 - 9, mgnTop2 + 5, null);
				
				if (!isBtnShuffle) {
					canvas.drawBitmap(clear_next, mgnLeft3 - 8, mgnTop2, null);
				} else {
					canvas.drawBitmap(clear_next_push, mgnLeft3 - 8, mgnTop2, null);
				}

				if (!isClear_restart) {
					canvas.drawBitmap(clear_restart,
							Width / 2 - 80 - clear_restart.getWidth() / 2, mRect.height() - 30, null);
				} else {
					canvas.drawBitmap(clear_restart_push,
							Width / 2 - 80 - clear_restart.getWidth() / 2, mRect.height() - 30, null);
				}
				
				if (!isClear_ImageActivity) {
					canvas.drawBitmap(clear_image, Width / 2
							- clear_image.getWidth() / 2, mRect.height() - 30, null);
				} else {
					canvas.drawBitmap(clear_image_push, Width / 2
							- clear_image.getWidth() / 2, mRect.height() - 30, null);
				}
				
				if (!isClearNextSave) {
					canvas.drawBitmap(clear_save, Width / 2 + 80
							- clear_save.getWidth() / 2, mRect.height() - 30, null);
				} else {
					canvas.drawBitmap(clear_save_push, Width / 2 + 80
							- clear_save.getWidth() / 2, mRect.height() - 30, null);
				}
			}

			// 게임 안했을때 타이머 돌아가는것 막기
			if(scene == STAGE_START)
			{
				mScore.MakeTime(startTime);
			}
				
			canvas.drawBitmap(mScore.imgTime, 0, 17, null);
			canvas.drawBitmap(mScore.imgScore,
					Width - mScore.imgScore.getWidth() - 6, 17, null);

			
			if (scene == STAGE_START)
			{
				
				// As in Draw_00, tiles are drawn only once all Slices exist.
				isDraw_1_2 = true;
				for (int j = 0; j < sMax; j++)
				{
					if (mSlice[j] == null)
						isDraw_1_2 = false;
				}

				if (isDraw_1_2)
				{
					for (int i = 0; i < sMax; i++)
					{
						
						if (mSlice[i] != null)
						{
							if (movingCount == SLIDINGCOUNT)
								canvas.drawBitmap(mSlice[i].imgPic, mSlice[i].x,
										mSlice[i].y, null);
							else
							{
								if (i != intCurrentSlice)
									canvas.drawBitmap(mSlice[i].imgPic,
											mSlice[i].x, mSlice[i].y, null);
							}
						}
					}
				}

				// A slide is drawn in one frame. movingCount is set to 0, the dark under-tile
				// covers the touched cell, and each moving tile is drawn shifted toward the empty
				// cell by (sWidth / 10) * 10. That is 140 px on 3x3, 110 on 4x4 and 80 on 5x5. The
				// matching CheckSlice then commits the move.
				if (isMoving)
				{
					now = System.currentTimeMillis();

					movingCount = 0;

					if (backSliceBitmap != null)
						canvas.drawBitmap(backSliceBitmap,
								mSlice[intCurrentSlice].x,
								mSlice[intCurrentSlice].y, null);

					if (direction == RIGHT)
					{
						if (CheckSliceNum == 0)
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x + (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice].y, null);
						else if (CheckSliceNum == 1)
						{
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x + (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice].y, null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice2].imgPic,
									mSlice[intCurrentSlice2].x
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice2].y, null);
						} else if (CheckSliceNum == 2)
						{
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x + (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice].y, null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice2].imgPic,
									mSlice[intCurrentSlice2].x
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice2].y, null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice3].imgPic,
									mSlice[intCurrentSlice3].x
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice3].y, null);
						}else if (CheckSliceNum == 3)
						{
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x + (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice].y, null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice2].imgPic,
									mSlice[intCurrentSlice2].x
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice2].y, null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice3].imgPic,
									mSlice[intCurrentSlice3].x
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice3].y, null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice4].imgPic,
									mSlice[intCurrentSlice4].x
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice4].y, null);
						}
					}
					else if (direction == LEFT)
					{
						if (CheckSliceNum == 0)
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x - (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice].y, null);
						else if (CheckSliceNum == 1)
						{
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x - (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice].y, null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice2].imgPic,
									mSlice[intCurrentSlice2].x
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice2].y, null);
						} else if (CheckSliceNum == 2)
						{
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x - (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice].y, null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice2].imgPic,
									mSlice[intCurrentSlice2].x
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice2].y, null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice3].imgPic,
									mSlice[intCurrentSlice3].x
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice3].y, null);
						}else if (CheckSliceNum == 3)
						{
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x - (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice].y, null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice2].imgPic,
									mSlice[intCurrentSlice2].x
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice2].y, null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice3].imgPic,
									mSlice[intCurrentSlice3].x
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice3].y, null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice4].imgPic,
									mSlice[intCurrentSlice4].x
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount),
									mSlice[intCurrentSlice4].y, null);
						}
					}

					else if (direction == UP)
					{
						// Vertical slides also use sWidth; the board is square, so it equals
						// sHeight.
						if (CheckSliceNum == 0)
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x, mSlice[intCurrentSlice].y
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
						else if (CheckSliceNum == 1)
						{
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x, mSlice[intCurrentSlice].y
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice2].imgPic,
									mSlice[intCurrentSlice2].x, mSlice[intCurrentSlice2].y
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
						} else if (CheckSliceNum == 2)
						{
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x, mSlice[intCurrentSlice].y
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice2].imgPic,
									mSlice[intCurrentSlice2].x, mSlice[intCurrentSlice2].y
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice3].imgPic,
									mSlice[intCurrentSlice3].x, mSlice[intCurrentSlice3].y
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
						}else if (CheckSliceNum == 3)
						{
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x, mSlice[intCurrentSlice].y
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice2].imgPic,
									mSlice[intCurrentSlice2].x, mSlice[intCurrentSlice2].y
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice3].imgPic,
									mSlice[intCurrentSlice3].x, mSlice[intCurrentSlice3].y
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice4].imgPic,
									mSlice[intCurrentSlice4].x, mSlice[intCurrentSlice4].y
											- (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
						}
					}
					else if (direction == DOWN)
					{
						
						if (CheckSliceNum == 0)
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x, mSlice[intCurrentSlice].y
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
						else if (CheckSliceNum == 1)
						{
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x, mSlice[intCurrentSlice].y
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice2].imgPic,
									mSlice[intCurrentSlice2].x, mSlice[intCurrentSlice2].y
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
						} else if (CheckSliceNum == 2)
						{
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x, mSlice[intCurrentSlice].y
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice2].imgPic,
									mSlice[intCurrentSlice2].x, mSlice[intCurrentSlice2].y
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice3].imgPic,
									mSlice[intCurrentSlice3].x, mSlice[intCurrentSlice3].y
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
						}else if (CheckSliceNum == 3)
						{
							canvas.drawBitmap(mSlice[intCurrentSlice].imgPic,
									mSlice[intCurrentSlice].x, mSlice[intCurrentSlice].y
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice2].imgPic,
									mSlice[intCurrentSlice2].x, mSlice[intCurrentSlice2].y
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice3].imgPic,
									mSlice[intCurrentSlice3].x, mSlice[intCurrentSlice3].y
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
							
							canvas.drawBitmap(mSlice[intCurrentSlice4].imgPic,
									mSlice[intCurrentSlice4].x, mSlice[intCurrentSlice4].y
											+ (sWidth / SLIDINGCOUNT)
											* (SLIDINGCOUNT - movingCount), null);
						}
					}

					
					
					if (movingCount == 0)
					{
						isMoving = false;
						movingCount = SLIDINGCOUNT;
						
						// CheckSliceNum selects the overload with that many middle cells, always
						// passing the touched cell first and the empty cell last.
						switch(CheckSliceNum)
						{
							case 0:
							
							CheckSlice(intCurrentSlice, intEmptySlice);
							break;

							case 1:
							
							CheckSlice(intCurrentSlice, intCurrentSlice2, intEmptySlice);
							break;
							
							case 2:
							
							CheckSlice(intCurrentSlice, intCurrentSlice2, intCurrentSlice3, intEmptySlice);
							break;
							
							case 3:
							
							CheckSlice(intCurrentSlice, intCurrentSlice2, intCurrentSlice3, intCurrentSlice4, intEmptySlice);
							break;							
						}
					}
				}
				// The pause veil darkens the whole frame, and the resume button is drawn on top of
				// it.
				if(isPause)
				{
					
					canvas.drawBitmap(backPauseBitmap, 0, 0, null);

					if (!isStart_pause) {
						canvas.drawBitmap(imgBtnStart
								, mgnLeft3 - 8
								, mgnTop2
								, null);
					} else {
						canvas.drawBitmap(imgBtnStart_push
								, mgnLeft3 - 8
								, mgnTop2
								, null);
					}
				}
					

			}

			// The star drawables follow stageScore. With one star, the empty centre and right
			// stars appear once the first star's set ends. With two, the empty right star appears
			// once the second star's set ends.
			if (scene == STAGE_CLEAR) {
				
				mDrawable1.draw(canvas);
				if(stageScore != 1)
					mDrawable2.draw(canvas);
				if(stageScore == 3)
					mDrawable3.draw(canvas);
					
				
				if (as1.hasEnded()) {
					if (stageScore == 1) {
						canvas.drawBitmap(clear_star_center_empty, Width / 2
								- clear_star_center_empty.getWidth() / 2, mRect
								.height()
								/ 2 - 20 - 45, null);
						canvas.drawBitmap(clear_star_right_empty, Width / 2
								- clear_star_center_empty.getWidth() / 2
								+ clear_star_center_empty.getWidth() - 30,
								mRect.height() / 2 - 5, null);
					}
				}

				if (stageScore == 2) {
					if (as2.hasEnded()) {

						canvas.drawBitmap(clear_star_right_empty, Width / 2
								- clear_star_center_empty.getWidth() / 2
								+ clear_star_center_empty.getWidth() - 30,
								mRect.height() / 2 - 5, null);
					}
				}
			}
		}
		
		/**
		 * Draws tempBitmap at the origin with the colour offset for the current mAngle at double
		 * weight. mAngle is not advanced here.
		 */
		public void DrawClear(Canvas canvas, Bitmap tempBitmap)
		{
			float contrast;
			contrast = mAngle / 180;
			Bitmap temp = tempBitmap;

			setContrastTranslateOnly(cm, contrast, 2);
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			canvas.drawBitmap(temp, 0, 0, paint);
		}

		/**
		 * Advances mAngle by 0.2 per call, up to 180 (900 calls), and draws the bitmap at (xPos,
		 * yPos) with the offset for that contrast at weight 1.
		 */
		public void DrawClear(Canvas canvas, Bitmap tempBitmap, int xPos,
				int yPos)
		{
			float contrast;
			Bitmap temp = tempBitmap;
			int x = xPos;
			int y = yPos;
			mAngle += 0.2;
			if (mAngle > 180)
				mAngle = 180;

			contrast = mAngle / 180;
			setContrastTranslateOnly(cm, contrast, 1);
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			canvas.drawBitmap(temp, x, y, paint);

		}

		/**
		 * mAngle runs from 0 to 180 and is divided by 180 to give a contrast from 0 to 1.
		 */
		float mAngle = 0;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ColorMatrix cm = new ColorMatrix();
		
		/**
		 * Only the offset column is set and the diagonal stays 1, so colours shift rather than
		 * stretch. Example: contrast 0.5 at weight 1 gives scale 1.5 and translate (-0.75 + 0.5) *
		 * 255 = -63.75, darkening each channel by about 64. Contrast 1 gives -127.5.
		 */
		private void setContrastTranslateOnly(ColorMatrix cm, float contrast,
				int intWeight) {
			float weight = intWeight;

			float scale = contrast * weight + 1.f;
			float translate = (-.5f * scale + .5f) * 255.f;
			cm.set(new float[]
			{ 1, 0, 0, 0, translate, 0, 1, 0, 0, translate, 0, 0, 1, 0,
					translate, 0, 0, 0, 1, 0 });
		}
		
		/**
		 * Plays the sprite stars in sequence, each starting once the previous one's mbEnd is set.
		 * A score of 3 shows three full stars, 2 shows full, full, empty, and 1 shows full, empty,
		 * empty.
		 */
		public void DrawPic(Canvas canvas) {

			long now = System.currentTimeMillis() - startTime;

			float time = ((float) now / 1000) - (int) (now / 1000);

			if (stageScore == 3) {
				clearStar1.Draw(canvas);
				if (clearStar1.mbEnd) {
					clearStar2.Draw(canvas);
					if (clearStar2.mbEnd) {
						clearStar3.Draw(canvas);

					}
				}
			}

			if (stageScore == 2) {
				clearStar1.Draw(canvas);
				if (clearStar1.mbEnd) {
					clearStar2.Draw(canvas);
					if (clearStar2.mbEnd) {
						clearStar3_empty.Draw(canvas);
					}
				}
			}

			if (stageScore == 1) {
				clearStar1.Draw(canvas);
				if (clearStar1.mbEnd) {
					clearStar2_empty.Draw(canvas);
					if (clearStar2_empty.mbEnd) {
						clearStar3_empty.Draw(canvas);
					}
				}
			}
		}
		
		/**
		 * The save screen, drawn over the full-colour picture. isSavebutton hides or shows every
		 * button and the score bar.
		 */
		public void Draw_3(Canvas canvas) 	// 저장판
		{
			canvas.drawBitmap(imgSave, 0, 0, null);
			
			if(isSavebutton) // 버튼
			{
				if (!isSave_Save) {
					// The buttons sit at y = 740 - 180 + 85 = 645, with the gallery button 15 px
					// from the left edge and the wallpaper button 15 px from the right.
					canvas.drawBitmap(imgBtnSave, 15, Height - 180 + 85, null);
				} else {
					canvas.drawBitmap(imgBtnSave_push, 15, Height - 180 + 85, null);
				}
						
				if (!isSave_WallPaper) {
					canvas.drawBitmap(imgBtnWallpaper, Width - 15 - imgBtnWallpaper.getWidth(),
							Height - 180 + 85, null);
				} else {
					canvas.drawBitmap(imgBtnWallpaper_push, Width - 15 - imgBtnWallpaper.getWidth(),
							Height - 180 + 85, null);
				}
			
				canvas.drawBitmap(bar_background, 0, 0, null);
				canvas.drawBitmap(mScore.imgTime, 0, 17, null);
				canvas.drawBitmap(mScore.imgScore,
						Width - mScore.imgScore.getWidth() - 6, 17, null);
				
				if (!isSave_Restart) {
					canvas.drawBitmap(save_restart, mRect.left, mRect.top, null);
				} else {
					canvas.drawBitmap(save_restart_push, mRect.left, mRect.top, null);
				}
				
				if (!isSave_ImageActivity) {
					canvas.drawBitmap(save_image, (Width / 2)
							- (save_image.getWidth() / 2), mRect.top, null);
				} else {
					canvas.drawBitmap(save_image_push, (Width / 2)
							- (save_image.getWidth() / 2), mRect.top, null);
				}
				
				if (!isSave_RandomStart) {
					canvas.drawBitmap(
							save_next,
							mRect.right - save_image.getWidth(), mRect.top,
							null);
				} else {
					canvas.drawBitmap(
							save_next_push,
							mRect.right - save_image.getWidth(), mRect.top,
							null);
				}
			}
		}

		/**
		 * Holding mHolder for the whole frame keeps onTouchEvent and CheckSlice from changing the
		 * board or scene mid-draw. The canvas is unlocked in finally even if drawing throws.
		 */
		public void run()
		{
			Canvas c;
			while (canRun)
			{
					c = mHolder.lockCanvas();
					try
					{
								synchronized (mHolder)   //스레드 안정성
								{
									// Standby pacing: shufflingtime is stamped on the first frame
									// after each step, and the next step runs once more than 40 ms
									// (5x5) or 100 ms has passed. So 3x3 takes at least 8 steps of
									// 100 ms, and 5x5 takes 24 steps of 40 ms.
									if (scene == STAGE_STANDBY) {
										if (!isShufflingtime) {
											shufflingtime = System.currentTimeMillis();
											isShufflingtime = true;

										}
										long shufflingtime2 = System.currentTimeMillis();

										// 5x5는 더 빠르게 한 조각씩 섞는다
										if (xCnt == 5) {
											if (z < sMax - 1) {
												if (shufflingtime2 - shufflingtime > 40) {
													Shuffling2();
													isShufflingtime = false;
												}
											}
										} else {
											if (z < sMax - 1) {
												if (shufflingtime2 - shufflingtime > 100) {
													Shuffling2();
													isShufflingtime = false;
												}
											}
										}

										// After the last step, the parity check runs once, and
										// isCheckShuffle then enables the start button.
										if(z == sMax - 1)
										{
											if(!isCheckShuffle)
											CheckShuffle();
									    }
										
										if (isCheckShuffle) {
											isStartBtnhide = true;
										}	   
										
										Draw_00(virtual);
								    }  
									else if (scene == STAGE_READY) 
									{
										
										Draw_0(virtual);
																			
									}
									else if (scene == STAGE_START | scene == STAGE_CLEAR) 
									{
										
										Draw_1_2(virtual);
									}
									
									else if (scene == STAGE_SAVE) 			
									{
										// Reaching the save scene clears isClearTouch, so a later
										// clear screen waits its 700 ms again.
										isClearTouch = false;
										
										Draw_3(virtual);
									}    
									if (c != null)  
									{
										// dstRect is the surface minus the same bottom strip used
										// in ratioY. Example: a 720x1280 surface gets a 720x1200
										// target, so frameBuffer is scaled by 1.5 across and by
										// about 1.62 down.
										c.getClipBounds(dstRect);
										if (definition == 0) {
											dstRect.set(0, 0, dstRect.width(),
													dstRect.height() - 40);
										} else if (definition == 2) {
											dstRect.set(0, 0, dstRect.width(),
													dstRect.height() - 80);
										} else {
											dstRect.set(0, 0, dstRect.width(),
													dstRect.height() - 60);
										}
										
										if (c != null && dstRect != null
												&& frameBuffer != null) {
											c.drawBitmap(frameBuffer, null, dstRect, null);
										}
									}	
								}       
					}// try
					finally
					{
						if (c != null)
						{
							mHolder.unlockCanvasAndPost(c);
						}
					}	

			}// while
		}// run
		

		/**
		 * Only clears canRun, so run ends after it finishes its current frame.
		 */
		public void StopThread()
		{
			canRun = false;
			synchronized (this)
			{
				this.notify();
			}
		}

	}// GameThread


/**
 * shufflingtime stamps the start of the current shuffle wait. sdAllTime and isSdall are set when a
 * clear plays its clapping.
 */
long shufflingtime, sdAllTime;
boolean isShufflingtime = false;
boolean isSdall = false;
boolean isClearTouch = false;

/**
 * A cell-sized black tile at alpha 200 of 255, drawn over the touched cell while a slide is drawn.
 * It is also stored in backSliceBitmap.
 */
public Bitmap backSlice()
	{
	backSliceBitmap = Bitmap.createBitmap(sWidth, sHeight, Bitmap.Config.ARGB_8888);
	Paint pp = new Paint();
	pp.setColor(Color.BLACK);
	pp.setAlpha(200);
	Canvas canvas = new Canvas();
	canvas.setBitmap(backSliceBitmap);
	canvas.drawRect(0, 0, sWidth, sHeight, pp);
	return backSliceBitmap;
	}

/**
 * A full-frame black veil at alpha 130 for the pause screen. It is made once because the frame
 * size is fixed.
 */
public Bitmap backPause()
	{
	backPauseBitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_4444);
	Paint pp = new Paint();
	pp.setColor(Color.BLACK);
	pp.setAlpha(130);
	Canvas canvas = new Canvas();
	canvas.setBitmap(backPauseBitmap);
	canvas.drawRect(0, 0, Width, Height, pp);
	return backPauseBitmap;
	}

/**
 * Scales imgOrg to a third of the board, 440 / 3 = 146 px square, and draws it into the static
 * thumbNailBitmap, which is allocated once and redrawn for each picture.
 */
public Bitmap thumbnail()
	{
	imgThumb = Bitmap.createScaledBitmap(imgOrg, pWidth * 1 / 3, pHeight * 1 / 3, true);
	if (thumbNailBitmap == null) {
		thumbNailBitmap = Bitmap.createBitmap(pWidth * 1 / 3, pHeight * 1 / 3, Bitmap.Config.ARGB_8888);
	}
	Canvas canvas = new Canvas();
	canvas.setBitmap(thumbNailBitmap);
	canvas.drawBitmap(imgThumb, 0, 0, null);
	return thumbNailBitmap;
	}

/**
 * A thumbnail-sized black veil at alpha 100, drawn over the thumbnail while it is pressed.
 */
public Bitmap thumbnail_push()
	{
	thumbNailBitmap_push = Bitmap.createBitmap(pWidth * 1 / 3, pHeight * 1 / 3, Bitmap.Config.ARGB_4444);
	Paint pp = new Paint();
	pp.setColor(Color.BLACK);
	pp.setAlpha(100);
	Canvas canvas = new Canvas();
	canvas.setBitmap(thumbNailBitmap_push);
	canvas.drawRect(0, 0, pWidth * 1 / 3, pHeight * 1 / 3, pp);
	return thumbNailBitmap_push;
	}

/**
 * Decodes the star sprite sheets. Each empty star shares its full star's position, so either one
 * can fill the same slot.
 */
public void StarAnimationInit()
	{
	clearStar1 = new SpriteAnimation(BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(),R.drawable.clear_star_left));
	clearStar1.InitSpriteData(170, 170, 17, 10, false);	
	clearStar1.SetPosition(23, 213);
	
	
	clearStar2 = new SpriteAnimation(BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(),R.drawable.clear_star_center));	
	clearStar2.InitSpriteData(185, 160, 17, 10, false);
	clearStar2.SetPosition(158, 152);
	
	clearStar2_empty = new SpriteAnimation(BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(),R.drawable.clear_star_center_empty));	
	clearStar2_empty.InitSpriteData(185, 160, 17, 1, false);
	clearStar2_empty.SetPosition(158, 152);
	
	
	clearStar3 = new SpriteAnimation(BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(),R.drawable.clear_star_right));	
	clearStar3.InitSpriteData(170, 170, 17, 10, false);			
	clearStar3.SetPosition(287, 213);
	
	clearStar3_empty = new SpriteAnimation(BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(),R.drawable.clear_star_right_empty));	
	clearStar3_empty.InitSpriteData(170, 170, 17, 1, false);
	clearStar3_empty.SetPosition(287, 213);
	}

/**
 * Decodes every fixed button and panel image once into the static fields. inPurgeable lets the
 * platform reclaim decoded pixels on versions that honour it, and inDither dithers when colour
 * depth is reduced.
 */
public void BitmapFac() {
	BitmapFactory.Options option = new BitmapFactory.Options();
	option.inPurgeable = true;
	option.inDither = true;
	button33 = BitmapFactory.decodeResource(mContext.getApplicationContext()
			.getResources(), R.drawable.button_3x3, option);
	button44 = BitmapFactory.decodeResource(mContext.getApplicationContext()
			.getResources(), R.drawable.button_4x4, option);
	button55 = BitmapFactory.decodeResource(mContext.getApplicationContext()
			.getResources(), R.drawable.button_5x5, option);

	image_thumb = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(), R.drawable.image_thumb,
			option);
	bar_background = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(), R.drawable.bar_background,
			option);

	clear_background = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(),
			R.drawable.clear_background, option);

	clear_star0 = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(), R.drawable.clear_star0,
			option);
	clear_star1 = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(), R.drawable.clear_star1,
			option);
	clear_star2 = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(), R.drawable.clear_star2,
			option);
	clear_star3 = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(), R.drawable.clear_star3,
			option);

	clear_restart = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(), R.drawable.clear_restart,
			option);
	clear_image = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(), R.drawable.clear_image,
			option);
	clear_save = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(), R.drawable.clear_save,
			option);
	clear_next = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(), R.drawable.clear_next,
			option);
	
	
	clear_star_left_empty = BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(), R.drawable.clear_star_left_empty, option);
	clear_star_center_empty = BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(), R.drawable.clear_star_center_empty, option);
	clear_star_right_empty = BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(), R.drawable.clear_star_right_empty, option);

	
	save_restart = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(), R.drawable.save_restart,
			option);
	save_image = BitmapFactory.decodeResource(mContext.getApplicationContext()
			.getResources(), R.drawable.save_image, option);
	save_next = BitmapFactory.decodeResource(mContext.getApplicationContext()
			.getResources(), R.drawable.save_next, option);

	clear_restart_push = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(),
			R.drawable.clear_restart_push, option);
	clear_image_push = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(),
			R.drawable.clear_image_push, option);
	clear_save_push = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(),
			R.drawable.clear_save_push, option);
	clear_next_push = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(),
			R.drawable.clear_next_push, option);
	
	save_restart_push = BitmapFactory.decodeResource(
			mContext.getApplicationContext().getResources(),
			R.drawable.save_restart_push, option);
	save_image_push = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(),
			R.drawable.save_image_push, option);
	save_next_push = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(),
			R.drawable.save_next_push, option);
	
	imgBtnWallpaper_push = BitmapFactory
			.decodeResource(mContext.getApplicationContext().getResources(),
					R.drawable.save_wallpaper_push, option);
	imgBtnSave_push = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(),
			R.drawable.save_gallery_push, option);
	

	imgBtnStart = BitmapFactory.decodeResource(
			mContext.getApplicationContext().getResources(),
			R.drawable.btn_start, option);
	imgBtnStart_hide = BitmapFactory.decodeResource(
			mContext.getApplicationContext().getResources(),
			R.drawable.btn_start_hide, option);
	imgBtnStart_push = BitmapFactory.decodeResource(
			mContext.getApplicationContext().getResources(),
			R.drawable.btn_start_push, option);

	imgBtnStart_1 = BitmapFactory.decodeResource(
			mContext.getApplicationContext().getResources(),
			R.drawable.btn_start_1, option);
	imgBtnStart_2 = BitmapFactory.decodeResource(
			mContext.getApplicationContext().getResources(),
			R.drawable.btn_start_2, option);

	imgBtnPause = BitmapFactory.decodeResource(
			mContext.getApplicationContext().getResources(),
			R.drawable.btn_pause, option);
	imgBtnPause_push = BitmapFactory.decodeResource(
			mContext.getApplicationContext().getResources(),
			R.drawable.btn_pause_push, option);

	imgBtnWallpaper = BitmapFactory.decodeResource(mContext
			.getApplicationContext().getResources(),
			R.drawable.save_wallpaper, option);

	imgBtnSave = BitmapFactory.decodeResource(mContext.getApplicationContext()
			.getResources(), R.drawable.save_gallery, option);
}
/**
 * Builds every hit rectangle from the decoded button sizes and the layout set in InitGame. The
 * clear and save buttons get an extra 30 px beyond the drawn image on most sides.
 */
public void ismRect(){
	// The three size buttons split one column of button33's height. 3x3 covers the top third, 4x4
	// starts 53 px down and ends at two thirds, and 5x5 starts 106 px down and ends at the bottom.
	// All three use button33's width.
	mRectBtn33.set(mgnLeft-3, mgnTop2, 
			(mgnLeft-3) + button33.getWidth(), mgnTop2 +(button33.getHeight()/3));
	mRectBtn44.set(mgnLeft-3, mgnTop2 +53, 
			(mgnLeft-3) + button33.getWidth(), mgnTop2 +(button33.getHeight()/3)*2);
	mRectBtn55.set(mgnLeft-3, mgnTop2 +106, 
			(mgnLeft-3) + button33.getWidth(), mgnTop2 +(button33.getHeight()));
	
	mRectBtnShuffle.set(mgnLeft3, 
						mgnTop2,
						mgnLeft3 + imgBtnStart.getWidth(), 
						mgnTop2 + imgBtnStart.getHeight());
	
	// Matches where Draw_00 draws the thumbnail, at (mgnLeft2 - 9, mgnTop2 + 5), so
	// thumbNailBitmap must be built first.
	mRectThumbNail.set((mgnLeft2)-9, mgnTop2+5,
			((mgnLeft2)-9) + thumbNailBitmap.getWidth(), 
			(mgnTop2+5) + thumbNailBitmap.getHeight());//썸네일
	
	// The clear buttons are drawn at y = mRect.height() - 30. Their rectangles add 30 px above and
	// below, plus 30 px to the left for restart and 30 px to the right for save.
	mRectClearRestart.set(Width/2 - 80 - clear_restart.getWidth()/2-30, 
			mRect.height()-30 -30,
			Width/2 - 80 - clear_restart.getWidth()/2 + clear_restart.getWidth(), 
			mRect.height()-30 + clear_restart.getHeight()+30);
	mRectClearImageActivity.set(Width/2 - clear_image.getWidth()/2,  
			mRect.height()-30 -30,
			Width/2 - clear_image.getWidth()/2 + clear_image.getWidth(),
			mRect.height()-30 + clear_image.getHeight() +30);
	mRectClearNextSave.set(Width/2 + 80 - clear_save.getWidth()/2,  
			mRect.height()-30 -30,	Width/2 + 80 - 
			clear_save.getWidth()/2 +clear_save.getWidth()+30, 
			mRect.height()-30 + clear_save.getHeight()+30);
	
	mRectBtnSave.set(15, Height - 180 + 85, imgBtnSave.getWidth()+15, Height - 180 + 85 + imgBtnSave.getHeight());
	mRectBtnWallpaper.set(Width - 15 - imgBtnWallpaper.getWidth(), Height - 180 + 85, Width - 15, Height - 180 + 85 + imgBtnWallpaper.getHeight());
	
	// The save screen's top buttons sit at mRect.top, so these rectangles overlap the board area.
	// onTouchEvent tests them before mRect, so the buttons take the tap.
	mRectSaveRestart.set(mRect.left - 30, mRect.top - 30, 
			mRect.left + save_restart.getWidth() + 30, mRect.top + save_restart.getHeight() + 30);
	mRectSaveImageActivity.set(Width/2 - save_image.getWidth()/2 - 30, mRect.top - 30, 
			Width/2 - save_image.getWidth()/2 + save_image.getWidth() + 30,
			mRect.top + save_image.getHeight() + 30);

	mRectSaveRandomStart.set(mRect.right - save_next.getWidth() - 30, mRect.top - 30, 
			mRect.right + 30, mRect.top + save_next.getHeight() + 30);
	
}
}//GameView

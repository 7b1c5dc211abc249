package com.obbetix.sliding;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;

/**
 * Hosts MyGameView. imageType 1 (the default) is a built-in stage named by "StageNum", 2 a
 * gallery picture at "imagePath", 3 the camera's photo written to camera.png.
 */
public class GameActivity extends Activity {

	private MyGameView mGameView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);

		mGameView = (MyGameView) findViewById(R.id.mGameView);

		int imageType = getIntent().getIntExtra("imageType", 1);
		String data;
		if (imageType == 1) {
			data = getIntent().getStringExtra("StageNum");
		} else if (imageType == 2) {
			data = getIntent().getStringExtra("imagePath");
		} else {
			data = new File(Environment.getExternalStorageDirectory(),
					"camera.png").getPath();
		}

		// InitGame only loads the picture; the first board is cut here.
		mGameView.InitGame(imageType, data);
		mGameView.MakeStage(3, 3);
	}

	/**
	 * The music loop is static and started by the draw thread; it stops when the game is left,
	 * and the view starts a new one if play goes on.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (MyGameView.player != null) {
			MyGameView.player.release();
			MyGameView.player = null;
		}
		mGameView.isMediastart = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mGameView.GameOver();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

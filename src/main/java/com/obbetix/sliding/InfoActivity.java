/*
 * Shows the info layout, and its home button, the only view given a listener, closes the screen by
 * finishing the activity.
 */
package com.obbetix.sliding;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class InfoActivity extends Activity implements View.OnClickListener {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);

		findViewById(R.id.info_home).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

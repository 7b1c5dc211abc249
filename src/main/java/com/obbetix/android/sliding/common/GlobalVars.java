package com.obbetix.android.sliding.common;

import android.app.Application;

/**
 * Application object holding the sound and music flags that every screen reads.
 */
public class GlobalVars extends Application {

	private boolean isMusic = true;
	private boolean isSound = true;

	public boolean getIsMusic() {
		return isMusic;
	}

	public void setIsMusic(boolean isMusic) {
		this.isMusic = isMusic;
	}

	public boolean getIsSound() {
		return isSound;
	}

	public void setIsSound(boolean isSound) {
		this.isSound = isSound;
	}
}

package com.fenlalor.LogoQuiz.Flags;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.fenlalor.LogoQuiz.manager.GameManager;

public class SoundManager {
	private static final int BUTTON = 0, HINT = 1, CORRECT = 2, ALMOST = 3, WRONG = 4;
	private static SoundManager instance;

	private Context context;
	private SoundPool pool;
	private int[] sounds = new int[5];

	private SoundManager(Context context) {
		this.context = context.getApplicationContext();
		pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		sounds[BUTTON] = pool.load(context, R.raw.sound_button, 1);
		sounds[HINT] = pool.load(context, R.raw.sound_hint, 1);
		sounds[CORRECT] = pool.load(context, R.raw.sound_correct, 1);
		sounds[ALMOST] = pool.load(context, R.raw.sound_almost, 1);
		sounds[WRONG] = pool.load(context, R.raw.sound_wrong, 1);
	}

	public static synchronized SoundManager getInstance(Context context) {
		if (instance == null) {
			instance = new SoundManager(context);
		}
		return instance;
	}

	// No-op until getInstance has been called, and while sound is off.
	private static void play(int sound) {
		SoundManager mgr = instance;
		if (mgr != null && GameManager.getGameManager(mgr.context).isSoundEnabled()) {
			mgr.pool.play(mgr.sounds[sound], 1f, 1f, 1, 0, 1f);
		}
	}

	public static void playButtonSound() {
		play(BUTTON);
	}

	public static void playHintSound() {
		play(HINT);
	}

	public static void playCorrectAnswerSound() {
		play(CORRECT);
	}

	public static void playAlmostCorrectAnswerSound() {
		play(ALMOST);
	}

	public static void playWrongAnswerSound() {
		play(WRONG);
	}
}

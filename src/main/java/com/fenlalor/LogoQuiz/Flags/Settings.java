package com.fenlalor.LogoQuiz.Flags;

public class Settings {
	// Total guesses needed to unlock each pack, indexed by pack number less one.
	public static int[] hitsToUnlock = {0, 10};
}

/*
 * Shared string constants: the log tag, keys in the private "Prefs" preferences file, and the
 * event and parameter names sent to Flurry. IntroActivity reads the two version keys to decide
 * whether to show an update prompt.
 */
package com.fenlalor.LogoQuiz.Flags;

public interface Const {
	String TAG = "FlagsQuiz";
	
	String FB_ACCESS_TOKEN = "access_token";
	String FB_ACCESS_EXPIRES = "access_expires";
	String PREF_FILE = "Prefs";
	
	String TWITTER_PAGE = "twPage";
	String FB_PAGE = "fbPage";
	String MORE_GAMES_FREQUENCY = "moreGamesFrequency";
	
	String TWITTER_FOLLOWED = "twFollowed";
	String FB_LIKED = "fbLiked";
	
	String FLURRY_PACK_INDEX = "Pack index";
	String FLURRY_PACK_SIZE = "Pack size";
	String FLURRY_PACK_SOLVED = "Pack solved";
	
	// check for new version
	String LATEST_VERSION = "latestVersionN";
	String IGNORE_UPDATE_FOR_VERSION = "ignoreUpdateFor";
}

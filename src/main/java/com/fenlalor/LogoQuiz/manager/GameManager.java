/*
 * Holds the game's state for the whole process as a single instance. It loads the level packs from
 * per-level JSON files, fetches a list of other games over HTTP, and keeps player progress in a
 * private SharedPreferences file. Most per-logo getters read through in-memory maps that the
 * setters update alongside each commit, so the maps and prefs agree as long as every write goes
 * through this class. After a correct answer, logoGuessed records the score and answer, raises the
 * pack totals and may grant a free hint; the unlock checks then read those totals. Purchases
 * change the hint count or the ad flag, and Facebook and Twitter work is handed to FacebookManager
 * and TwitterUtils.
 */
package com.fenlalor.LogoQuiz.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenlalor.LogoQuiz.Flags.PrepareRequestTokenActivity;
import com.fenlalor.LogoQuiz.Flags.R;
import com.fenlalor.LogoQuiz.Flags.Settings;
import com.fenlalor.LogoQuiz.Flags.SoundManager;
import com.fenlalor.LogoQuiz.Flags.util.TwitterUtils;
import com.fenlalor.LogoQuiz.model.Logo;
import com.fenlalor.LogoQuiz.model.MoreGame;
import com.fenlalor.LogoQuiz.model.Pack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameManager {
	/**
	 * Created on the first getGameManager call and kept from then on, holding the context passed
	 * that first time.
	 */
	private static GameManager instance = null;
	private static final String Preferences = "LogoQuiz.prefs";
	/**
	 * The score a logo has before any score is stored for it.
	 */
	private static final int MaxScore = 100;
	
	public FacebookManager fb;
	
	private Context context;
	private SharedPreferences prefs;
	private ArrayList<Pack> packs;
	private ArrayList<MoreGame> moreGames;
	
	/**
	 * Index i holds the score of pack i+1, mirrored in prefs under "score_for_pack_N"; loadPacks
	 * fills it in pack order.
	 */
	private ArrayList<Integer> scoreForPack;
	
	/**
	 * These maps are caches in front of prefs, keyed by logo name. On a miss the getter reads
	 * prefs but does not put the value into the map.
	 */
	private HashMap<String, Integer> hintsForLogos;
	private HashMap<String, Integer> scoreForLogos;
	private HashMap<String, String> answerForLogos;
	private HashMap<String, Boolean> isGuessedForLogos;
	
	/**
	 * A cached sum of the guessed counts across all packs, where 0 means it must be computed
	 * again.
	 */
	int totalGuessCount = 0;
	
	private GameManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(Preferences, Context.MODE_PRIVATE);
		packs = new ArrayList<Pack>();
		
		
		scoreForPack = new ArrayList<Integer>();
		
		hintsForLogos = new HashMap<String, Integer>();
		scoreForLogos = new HashMap<String, Integer>();
		answerForLogos = new HashMap<String, String>();
		isGuessedForLogos = new HashMap<String, Boolean>();
		moreGames = new ArrayList<MoreGame>();
		// loadPacks runs before any reader touches packs or scoreForPack, because both are indexed
		// by pack number minus one.
		loadPacks();
		loadMoreGames();
		// The FacebookManager shares this prefs file, so its Facebook tokens are stored alongside
		// the game progress.
		fb = new FacebookManager(context, prefs);
	}
	
	public static synchronized GameManager getGameManager(Context context) {
		if (instance == null) {
			instance = new GameManager(context);
			SoundManager.getInstance(context);
		} 
		return instance;
	}
	
	public void loadPacks() {
		// Pack numbers start at 1, and pack i lands at index i-1; for example, level3.json is
		// stored at index 2.
		for (int i= 1; i<=Pack.totalPacksCount; i++) {
			Pack pack = Pack.loadPackFromFile(context, "packs/level" + i + ".json", i);
			packs.add(pack);
    		scoreForPack.add(getInt("score_for_pack_" + i, 0));
		}
	}
	
	public void loadMoreGames() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("https://cdn.example/moregames.json", new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(String response) {
		    	// The response callback and getMoreGames lock the same list. A JSON error is
		    	// logged, and any games added before the error stay in the list.
		    	synchronized (moreGames) {
			    	try {
			            JSONObject jsonObject = new JSONObject(response);
			            JSONArray moreGamesArray = jsonObject.getJSONArray("googleplay");
			            for (int i=0; i < moreGamesArray.length(); i++) {
			            	MoreGame moreGame = MoreGame.parseFromJson(moreGamesArray.getJSONObject(i));
			            	// skip this app itself
			            	if (! moreGame.getId().equals("com.fenlalor.LogoQuiz.Flags")) {
				            	moreGames.add(moreGame);
			            	}
			            }
			    	} catch (JSONException jse) {
			    		Log.e("FlagsQuiz", jse.getMessage(), jse);
			    	}
		    	}
		    }
		});
	}
	
	public ArrayList<MoreGame> getMoreGames() {
		synchronized (moreGames) {
			// Returns a copy, so callers can iterate it while a later response adds games.
			return new ArrayList<MoreGame>(moreGames);
		}
	}
	
	public Pack getPackWithNumber(int packNumber) {
		// packNumber starts at 1, so 0 or a number above the pack count throws
		// IndexOutOfBoundsException.
		return packs.get(packNumber - 1);
	}

	public boolean isSoundEnabled() {
		return getBoolean("is_sound_enabled", true);
	}
	
	public void setSoundEnabled(boolean enabled) {
		putBoolean("is_sound_enabled", enabled);
	}
	
	public int getGuessedCountForPack(int packNumber) {
		return getInt("guessed_for_pack_" + packNumber, 0);
	}

	public int getTotalCountForPack(int packNumber) {
		Pack pack = packs.get(packNumber - 1);
		return pack.logos.size();		
	}
	
	public int totalGuessedCount() {
		// Zero also means "not computed", so while nothing is guessed the loop runs on every call
		// and still returns 0. setGuessedCountForPack resets the cache to 0 to force a recount.
		if (totalGuessCount == 0) {
			for (int i=0; i<Pack.totalPacksCount; i++) {
				totalGuessCount += getGuessedCountForPack(i+1);
			}
			return totalGuessCount; 
		} else {
			return totalGuessCount;
		}
	}
	
	public boolean isPackUnlocked(int packNumber) {
		// hitsToUnlock is indexed by pack number minus one. For example, an entry of 10 unlocks
		// that pack once 10 logos are guessed in total.
		return totalGuessedCount() >= Settings.hitsToUnlock[packNumber-1];
	}
	
	public void setGuessedCountForPack(int packNumber, int count) {
		totalGuessCount = 0;
		putInt("guessed_for_pack_" + packNumber, count);
	}

	public void increaseGuessedCountForPack(int packNumber) {
		setGuessedCountForPack(packNumber, getGuessedCountForPack(packNumber) + 1);
	}

	//Score

	public int getScoreForPack(int packNumber) {
		return scoreForPack.get(packNumber - 1);
	}
	
	public void setScoreForPack(int packNumber, int score) {
		scoreForPack.set(packNumber - 1, score);
		putInt("score_for_pack_" + packNumber, score);
	}

	public void increaseScoreForPack(int packNumber, int scoreIncrement) {
		setScoreForPack(packNumber, getScoreForPack(packNumber) + scoreIncrement);
	}
	
	//Ads
	public boolean isAdFree() {
		return getBoolean("ad_free", false);
	}
	
	public void setAdFree(boolean adfree) {
		putBoolean("ad_free", adfree);
	}
	
	//Hints
	
	public int getHintsCount() {
		return getInt("hints_count", 0);
	}
	
	public void setHintsCount(int hintsCount) {
		putInt("hints_count", hintsCount);
	}
	
	public void addHints(int moreHintsCount) {
		setHintsCount(getHintsCount() + moreHintsCount);
	}
	
	public boolean isLogoGuessed(String logoName) {
		return isGuessedForLogos.containsKey(logoName) ? isGuessedForLogos.get(logoName) : getBoolean("is_guessed_for_" + logoName, false);		
	}
	
	public void setLogoGuessed(String logoName) {
		isGuessedForLogos.put(logoName, true);
		putBoolean("is_guessed_for_" + logoName, true);
	}
	
	public int getScoreForLogo(String logoName) {
		// A logo with no stored score gets MaxScore, which is 100.
		return scoreForLogos.containsKey(logoName) ? scoreForLogos.get(logoName) : getInt("score_for_" + logoName, MaxScore);		
	}
	
	public void setScoreForLogo(String logoName, int score) {
		scoreForLogos.put(logoName, score);
		putInt("score_for_" + logoName, score);		
	}
	
	public int getHintsCountForLogo(String logoName) {
		return hintsForLogos.containsKey(logoName) ? hintsForLogos.get(logoName) : getInt("hints_for_" + logoName, 0);		
	}

	public void increaseHintsCountForLogo(String logoName) {
		int hintsCount = getHintsCountForLogo(logoName) + 1;
		hintsForLogos.put(logoName, hintsCount);
		putInt("hints_for_" + logoName, hintsCount);		
	}

	public String getAllHintsForLogo(Logo flag) {
		String result = "";
		int count = getHintsCountForLogo(flag.getName());
		// Joins the first count hints with blank lines between them. For example, a count of 2
		// gives hint 0, then "\n\n", then hint 1, and a count of 0 gives "".
		for (int i=0; i< count; i++) {
			result += flag.getHint(i);
			if (i != count - 1) {
				result += "\n\n";
			}
		}
		return result;
	}

	public synchronized String getNewHintForLogo(Logo flag) {
		String result = null;
		String flagName = flag.getName();
		// Needs at least one hint in the pool and fewer than three already shown for this logo
		// (exactly 3 is the cap). It spends one hint from the pool and returns all revealed hints,
		// or returns null if refused; the method is synchronized, so two calls cannot spend the
		// same hint.
		if (getHintsCount() != 0 && getHintsCountForLogo(flagName) != 3) {
			increaseHintsCountForLogo(flagName);
			setHintsCount(getHintsCount() - 1);
			result = getAllHintsForLogo(flag); 
		}
		return result;
	}

	public String getAnswerForLogo(String logoName) {
		return answerForLogos.containsKey(logoName) ? answerForLogos.get(logoName) : getString("answer_for_" + logoName, "");		
	}

	public void setAnswerForLogo(String logoName, String answerLogoName) {
		answerForLogos.put(logoName, answerLogoName);
		putString("answer_for_" + logoName, answerLogoName);		
	}
	
	/**
	 * The order matters: increaseGuessedCountForPack clears the total cache before
	 * isNewHintAvailable reads it, so the check sees the new total.
	 */
	public void logoGuessed(String flagName, String answerFlagName, int score, int packNumber) {
		setScoreForLogo(flagName, score);
		setAnswerForLogo(flagName, answerFlagName);
		setLogoGuessed(flagName);
		increaseScoreForPack(packNumber, score);
		increaseGuessedCountForPack(packNumber);
		
		if (isNewHintAvailable()) {
			addHints(1);
		}
	}
	
	public boolean isNewHintAvailable() {
		// True on every fifth guess overall, for example at totals of 5, 10 and 15, and also at 0.
		return totalGuessedCount() % 5 == 0;
	}

	public int levelToUnlock() {
		// Returns the first pack from 2 upward whose threshold equals the current total exactly,
		// which is the pack this guess just unlocked. Returns 0 when there is none, and never
		// returns pack 1.
		for (int levelNumber = 2; levelNumber <= Pack.totalPacksCount; levelNumber ++) {
			if (totalGuessedCount() == Settings.hitsToUnlock[levelNumber - 1]) {
				return levelNumber;
			}
		}
		return 0;
	}
	
	///Put/Get methods
	private void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously, and each put helper commits on its own, so a logoGuessed
        // call makes several separate writes.
        editor.commit();
	}
	
	private void putInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
	}
	
	private void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();		
	}

	private void putLong(String key, long value) {
		SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();		
	}

	private String getString(String key, String defvalue) {
		return prefs.getString(key, defvalue);
	}
	
	private int getInt(String key, int defvalue) {
		return prefs.getInt(key, defvalue);
	}
	
	private boolean getBoolean(String key, boolean defvalue) {
		return prefs.getBoolean(key, defvalue);
	}
	
	private long getLong(String key, long defvalue) {
		return prefs.getLong(key, defvalue);
	}
	
	public void productPurchased(String sku) {
		// Any SKU other than these three is ignored.
		if (sku.equals("hintpack120")) {
			setHintsCount(getHintsCount() + 120);
		} else if (sku.equals("hintpack25")) {
			setHintsCount(getHintsCount() + 25);			
		} else if (sku.equals("adfree")) {
			setAdFree(true);
		}
	}
	
	public void productReturned(String sku) {
		if (sku.equals("hintpack120")) {
			// Refunds subtract but stop at 0; for example, 30 hints minus 120 leaves 0.
			setHintsCount(Math.max(getHintsCount() - 120, 0));
		} else if (sku.equals("hintpack25")) {
			setHintsCount(Math.max(getHintsCount() - 25, 0));			
		} else if (sku.equals("adfree")) {
			setAdFree(false);
		}
	}
	
	public void postToTwitter(Logo flag, Context activity) {
		String flagUrl = "http://cdn.example/images/" + flag.getMD5Name() + ".png";
		String str = activity.getString(R.string.twillerQuestion, flagUrl, "http://link.example/quiz-app");

		// When already authenticated, the tweet is sent directly and any failure is logged.
		// Otherwise PrepareRequestTokenActivity is started, with the text passed under
		// "tweet_msg".
		if (TwitterUtils.isAuthenticated(activity.getApplicationContext())) {
			try {
				TwitterUtils.sendTweet(activity.getApplicationContext(), str);
			} catch (Exception e) {
				Log.e("FlagsQuiz", e.getMessage(), e);
			}
		} else {
			Intent i = new Intent(activity.getApplicationContext(), PrepareRequestTokenActivity.class);
			i.putExtra("tweet_msg", str);
			activity.startActivity(i);				
		}			
	}
	
	public void authorizeTwitter(Context activity) {
		if (!TwitterUtils.isAuthenticated(activity.getApplicationContext())) {
			Intent i = new Intent(activity.getApplicationContext(), PrepareRequestTokenActivity.class);
			activity.startActivity(i);				
		}		
	}
	
	public boolean isTwitterAuthorized() {
		return TwitterUtils.isAuthenticated(context.getApplicationContext());
	}
	
	public void logOffTwitter() {
		TwitterUtils.logout(context);
	}
	
	public boolean isNewVersion() {
		// Returns true once the flag is stored. If it is not stored yet and pack 1 has no guesses,
		// the flag is saved, so later calls keep returning true even after guesses are made.
		boolean result = getBoolean("new_version", false);
		if (! result) {
			int guessedAtFirstLevel = getInt("guessed_for_pack_" + 1, 0);
			if (guessedAtFirstLevel == 0) {
				result = true;
				putBoolean("new_version", true);
			}
		}		
		return result;
	}
	
}

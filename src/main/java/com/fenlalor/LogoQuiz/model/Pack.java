/*
 * Builds one numbered quiz level from a JSON asset. loadPackFromFile reads the whole asset as a
 * string and turns each logos entry into a Logo carrying its hint list. It appends each Logo to
 * the public logos list that getLogoCount measures.
 */
package com.fenlalor.LogoQuiz.model;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pack {
	public static int totalPacksCount = 2;

	public ArrayList<Logo> logos = new ArrayList<Logo>();
	public int index;

	/**
	 * Reads {"logos":[{"name", "hints":[...], "image", "fullImage"}]} from the assets file.
	 */
	public static Pack loadPackFromFile(Context context, String assetPath, int index) {
		Pack pack = new Pack();
		pack.index = index;
		try {
			InputStream in = context.getAssets().open(assetPath);
			// The \\A delimiter matches only the start of input, so next() returns the entire
			// stream as one token.
			String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			JSONArray logos = new JSONObject(text).getJSONArray("logos");
			for (int i = 0; i < logos.length(); i++) {
				JSONObject o = logos.getJSONObject(i);
				JSONArray hintsArray = o.getJSONArray("hints");
				ArrayList<String> hints = new ArrayList<String>();
				for (int j = 0; j < hintsArray.length(); j++) {
					hints.add(hintsArray.getString(j));
				}
				pack.logos.add(new Logo(o.getString("name"), o.getString("image"),
						o.getString("fullImage"), hints));
			}
		} catch (Exception e) {
			// Any failure, from a missing asset to a missing key, is only logged, and the pack is
			// still returned with whatever logos were added before it.
			Log.e("FlagsQuiz", e.getMessage(), e);
		}
		return pack;
	}

	public int getLogoCount() {
		return logos.size();
	}
}

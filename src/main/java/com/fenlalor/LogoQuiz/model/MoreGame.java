/*
 * Holds one promoted game's id, name and link, filled only by parseFromJson and then read through
 * getters.
 */
package com.fenlalor.LogoQuiz.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreGame {
	String id;
	String name;
	String url;

	/**
	 * Throws JSONException when any of the three keys is missing, so a partly filled game is never
	 * returned.
	 */
	public static MoreGame parseFromJson(JSONObject json) throws JSONException {
		MoreGame game = new MoreGame();
		game.id = json.getString("id");
		game.name = json.getString("name");
		game.url = json.getString("url");
		return game;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}

package com.fenlalor.LogoQuiz.Flags;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.model.MoreGame;

import java.util.ArrayList;

public class MoreGamesViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MoreGame> games;

	public MoreGamesViewAdapter(Context context, ArrayList<MoreGame> games) {
		this.context = context;
		this.games = games;
	}

	public int getCount() {
		return games.size();
	}

	public Object getItem(int position) {
		return games.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.more_games_item, parent, false);
			Resources.applyTypeface((ViewGroup) view, Resources.getFont(context));
		}
		((TextView) view.findViewById(R.id.more_game_name)).setText(games.get(position).getName());
		return view;
	}
}

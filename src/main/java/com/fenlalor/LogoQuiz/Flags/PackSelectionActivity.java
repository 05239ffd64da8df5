package com.fenlalor.LogoQuiz.Flags;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalor.LogoQuiz.Flags.util.ImageUtil;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.Pack;

import java.util.ArrayList;

/**
 * Lists the packs with their progress; an unlocked pack opens LogoSelectionActivity.
 */
public class PackSelectionActivity extends Activity {

	GameManager mgr;
	ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pack_selection_layout);

		mgr = GameManager.getGameManager(getApplicationContext());

		final Typeface font = Resources.getFont(this);
		adapter = new ArrayAdapter<String>(this, R.layout.pack_item, new ArrayList<String>()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTypeface(font);
				return view;
			}
		};
		ListView listView = (ListView) findViewById(R.id.pack_list_view);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickListener);

		Resources.applyTypeface((ViewGroup) findViewById(R.id.pack_selection_root), font);

		// Hook the back button action
		ImageUtil.setupBackButton(findViewById(R.id.back_button), getApplicationContext());

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.clear();
		for (int n = 1; n <= Pack.totalPacksCount; n++) {
			adapter.add("Level " + n + "   " + mgr.getGuessedCountForPack(n) + "/"
					+ mgr.getTotalCountForPack(n) + "   Score " + mgr.getScoreForPack(n));
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SoundManager.playButtonSound();
			int packId = position + 1;
			if (mgr.isPackUnlocked(packId)) {
				Intent i = new Intent(PackSelectionActivity.this, LogoSelectionActivity.class);
				i.putExtra("packId", packId);
				startActivity(i);
			} else {
				int left = Settings.hitsToUnlock[packId - 1] - mgr.totalGuessedCount();
				String text = "Guess " + left + (left == 1 ? " more flag" : " more flags")
						+ " to unlock Level " + packId;
				Toast.makeText(PackSelectionActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void backAction(View v) {
		SoundManager.playButtonSound();
		finish();
	}
}

/*
 * Lists the other games supplied by GameManager and opens the tapped game's URL with an
 * ACTION_VIEW intent, so the platform picks the app that handles it. The back action plays the
 * button sound and finishes the activity.
 */
package com.fenlalor.LogoQuiz.Flags;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlalor.LogoQuiz.Flags.util.ImageUtil;
import com.fenlalor.LogoQuiz.manager.GameManager;
import com.fenlalor.LogoQuiz.model.MoreGame;

public class MoreGamesActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.more_games_layout);
	    
	    ListView listView = (ListView)findViewById(R.id.more_games_list_view);
	    
	    GameManager mgr = GameManager.getGameManager(getApplicationContext());
	    MoreGamesViewAdapter adapter = new MoreGamesViewAdapter(this, mgr.getMoreGames());
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(onItemClickListener);
	    
	    Typeface font = Resources.getFont(this);
	    Resources.applyTypeface((ViewGroup)findViewById(R.id.more_games_root), font);
	    
	    // Hook the back button action
	    ImageUtil.setupBackButton(findViewById(R.id.back_button), 
	    		getApplicationContext());
	    
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped MoreGame is read back from the list's adapter by position, and its URL
			// string is parsed into the Uri for the view intent.
			MoreGame game = (MoreGame)parent.getAdapter().getItem(position);
			
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(game.getUrl())));
		}
		
	};

    /**
     * Invoked from the layout's click handler; finishing returns to whichever screen started this
     * one.
     */
    public void backAction(View v) {
    	SoundManager.playButtonSound();
        finish();
    }
}

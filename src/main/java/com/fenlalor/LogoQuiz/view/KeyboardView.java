/*
 * Builds an on-screen keyboard of letter, space, backspace and check buttons pinned to the bottom
 * of the root layout. Each press becomes a call on the KeyPressedListener given at construction.
 * The constructor inflates and wires the layout once. Every button plays the button sound first,
 * and the 26 letter keys and the space key share one listener that forwards the button's tag as
 * the typed character.
 */
package com.fenlalor.LogoQuiz.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenlalor.LogoQuiz.Flags.R;
import com.fenlalor.LogoQuiz.Flags.SoundManager;

public class KeyboardView {
	View.OnClickListener keyboardBtnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			// The typed text comes from the button's tag, not its label, so each key needs a
			// CharSequence tag. A missing tag passes null to the listener, and a tag of any other
			// type throws ClassCastException.
			CharSequence character = (CharSequence) v.getTag();
			keyListener.onKeyPressed(character);
		}
	};
	View.OnClickListener backspaceBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			keyListener.onBackspacePresed();
		}

	};
	View.OnClickListener checkBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundManager.playButtonSound();
			keyListener.onCheck();
		}

	};
	public KeyboardView(Context context,ViewGroup rootView,KeyPressedListener listener) {
		keyListener = listener;
		view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.partial_keyboard, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Margins are in pixels, leaving a 4 px gap above the keyboard and 5 px below it.
		lp.bottomMargin = 5;
		lp.topMargin = 4;
		rootView.addView(view, lp);
		// Buttons are wired right after the view is attached, so every key is live as soon as the
		// constructor returns.
		setClickListeners();
	}
	ViewGroup view;
	KeyPressedListener keyListener;
	/**
	 * Callbacks for the three kinds of button, each called after SoundManager.playButtonSound.
	 */
	public interface KeyPressedListener{
		/**
		 * Receives the tag of the pressed letter or space button.
		 */
		void onKeyPressed(CharSequence keyChar);
		void onBackspacePresed();
		void onCheck();
	}
	void setVisibility(int visibility){
		// No null check is needed because the constructor always creates the view.
		view.setVisibility(visibility);
	}
	void setClickListeners() {
		view.findViewById(R.id.button_a).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_b).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_c).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_d).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_e).setOnClickListener(keyboardBtnListener);		
		view.findViewById(R.id.button_f).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_g).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_h).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_i).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_j).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_k).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_l).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_m).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_n).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_o).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_p).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_q).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_r).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_s).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_t).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_u).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_v).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_w).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_x).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_y).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_z).setOnClickListener(keyboardBtnListener);
		
		view.findViewById(R.id.button_backspace).setOnClickListener(backspaceBtnListener);
		// The space key uses the same listener as the letters, so its tag is what onKeyPressed
		// receives for a space.
		view.findViewById(R.id.button_space).setOnClickListener(keyboardBtnListener);
		view.findViewById(R.id.button_check).setOnClickListener(checkBtnListener);
	}
}

package com.fenlalor.LogoQuiz.Flags;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Resources {
	private static Typeface font;

	public static synchronized Typeface getFont(Context context) {
		if (font == null) {
			font = Typeface.createFromAsset(context.getAssets(), "fonts/game_font.ttf");
		}
		return font;
	}

	public static void applyTypeface(ViewGroup group, Typeface typeface) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			} else if (child instanceof ViewGroup) {
				applyTypeface((ViewGroup) child, typeface);
			}
		}
	}
}

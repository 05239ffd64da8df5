package com.fenlalor.LogoQuiz.Flags.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class ImageUtil {

	public static Bitmap getLogoImage(Context context, String assetFile, int size) {
		try {
			InputStream in = context.getAssets().open(assetFile);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null && size > 0) {
				bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
			}
			return bitmap;
		} catch (Exception e) {
			Log.e("FlagsQuiz", e.getMessage(), e);
			return null;
		}
	}

	// Only the pressed look; the click stays with the layout's android:onClick.
	public static void setupBackButton(View backButton, Context context) {
		backButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setAlpha(0.5f);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setAlpha(1f);
				}
				return false;
			}
		});
	}
}

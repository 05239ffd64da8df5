package com.fenlalor.LogoQuiz.Flags;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric is the host. Starts the stand-ins, launches IntroActivity as the launcher
 * does, lets the first fetches finish, saves the screen to target/start.png and prints its texts.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Comes before the activity is built, so the HTTPS server and the billing service exist
		// when the start screen first asks for them.
		TestSupport.startStandIns();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(TestSupport.app(), IntroActivity.class);
		IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
		// The result is not checked: after ten seconds the screen is saved as it stands.
		TestSupport.waitForFetches();
		View root = activity.getWindow().getDecorView();
		// The size comes from the layout done since setup(); a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, the project root under Maven, and the
		// target folder must already exist.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/start.png; texts on the start screen:");
		printTexts(root);
	}

	/**
	 * Walks depth first in child order; Button and EditText extend TextView, so their labels print
	 * too.
	 */
	static void printTexts(View view) {
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}

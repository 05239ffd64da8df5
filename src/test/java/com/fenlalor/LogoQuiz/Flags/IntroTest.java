/*
 * Checks the start screen: the second child of intro_root uses the font from Resources.getFont.
 * Children 1 to 4 in turn start the pack list, show the store dialog, show the settings dialog and
 * start the more-games list.
 */
package com.fenlalor.LogoQuiz.Flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlalor.LogoQuiz.dialog.SettingsDialog;
import com.fenlalor.LogoQuiz.dialog.StoreDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void startScreenButtonsOpenTheirScreensInTheGameFont() {
		IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.intro_root);
		assertEquals(Resources.getFont(activity), ((TextView) root.getChildAt(1)).getTypeface());

		// getNextStartedActivity takes the intent off the queue, so the later check at child 4
		// sees only the more-games start.
		root.getChildAt(1).performClick();
		assertEquals(PackSelectionActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		root.getChildAt(2).performClick();
		assertTrue(TestSupport.latest(StoreDialog.class).isShowing());
		root.getChildAt(3).performClick();
		assertTrue(TestSupport.latest(SettingsDialog.class).isShowing());
		root.getChildAt(4).performClick();
		assertEquals(MoreGamesActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Robolectric tests of the joke screen. Each test opens a category through
 * MainActivityTest.openCategory and reads the state back through the action bar subtitle "Name
 * n/total" and the joke text. The tests check that buttons and horizontal flings move one joke at
 * a time and stop at both ends, that share hands the current joke to a chooser as plain text, and
 * that up finishes the activity. The expected strings depend on the sample data in the bundled
 * database.
 */
package net.valretro.chistesxxl;

import static net.valretro.chistesxxl.MainActivityTest.click;
import static net.valretro.chistesxxl.MainActivityTest.openCategory;
import static net.valretro.chistesxxl.MainActivityTest.subtitle;
import static net.valretro.chistesxxl.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JokeActivityTest {

	/** Desliza sobre el chiste de (x1, y1) a (x2, y2) en el tiempo dado */
	private static void fling(JokeActivity activity, int x1, int y1, int x2, int y2, int ms) {
		// Builds a synthetic gesture: a DOWN at t=0, MOVEs every 10 ms, and an UP at t == ms, with
		// linearly interpolated coordinates. ms must be a positive multiple of 10, or no UP is
		// sent. For example, (400,100)→(100,100) over 100 ms sends a DOWN at x=400, MOVEs at 370,
		// 340 and so on, and an UP at 100.
		View scroll = activity.findViewById(R.id.scroll);
		long start = SystemClock.uptimeMillis();
		for (int t = 0; t <= ms; t += 10) {
			int action = t == 0 ? MotionEvent.ACTION_DOWN
					: t == ms ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			scroll.dispatchTouchEvent(MotionEvent.obtain(start, start + t, action,
					x1 + (x2 - x1) * t / ms, y1 + (y2 - y1) * t / ms, 0));
		}
	}

	@Test
	public void buttonsMoveOneJokeAndStopAtTheEnds() {
		JokeActivity activity = openCategory(0);
		View back = activity.findViewById(R.id.btnBack);
		View forward = activity.findViewById(R.id.btnForward);
		// Back on the first joke leaves the position at 1/3 and starts no animation.
		back.performClick();
		assertEquals("Animales 1/3", subtitle(activity));
		assertNull(back.getAnimation());

		forward.performClick();
		forward.performClick();
		assertEquals("Animales 3/3", subtitle(activity));
		assertEquals("—Mamá, ¿por qué el gato duerme tanto?\n"
				+ "—Porque tiene siete vidas y no quiere gastarlas.", text(activity));
		// Only a click that moved the position animates the button; clearing the animation lets
		// the next check show that the blocked click at 3/3 starts none.
		assertNotNull(forward.getAnimation());
		forward.clearAnimation();
		forward.performClick();
		assertEquals("Animales 3/3", subtitle(activity));
		assertNull(forward.getAnimation());

		back.performClick();
		assertEquals("Animales 2/3", subtitle(activity));
		assertNotNull(back.getAnimation());
	}

	@Test
	public void flingPagesOnlyWithinItsLimits() {
		JokeActivity activity = openCategory(3);
		fling(activity, 400, 100, 100, 100, 100);
		assertEquals("Informáticos 2/3", subtitle(activity));
		fling(activity, 100, 100, 400, 100, 100);
		assertEquals("Informáticos 1/3", subtitle(activity));

		// Each of these three flings must be ignored: the first moves as far down as sideways, the
		// second covers only 100 px, and the third spans 150 px over a whole second.
		fling(activity, 400, 100, 100, 400, 100);
		fling(activity, 400, 100, 300, 100, 100);
		fling(activity, 400, 100, 250, 100, 1000);
		assertEquals("Informáticos 1/3", subtitle(activity));
	}

	@Test
	public void shareSendsTheJokeAsPlainText() {
		JokeActivity activity = openCategory(0);
		activity.findViewById(R.id.btnShare).performClick();
		// The share button starts a chooser that wraps the ACTION_SEND intent, not the send intent
		// itself; the chooser title and the subject both come from string resources.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.share_title),
				send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("¿Qué hace una abeja en el gimnasio?\n¡Zum-ba!",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void upButtonClosesTheJokes() {
		JokeActivity activity = openCategory(0);
		// Finds the toolbar's up arrow by its content description; click fails unless exactly one
		// view matches.
		click(activity, "Navigate up");
		assertTrue(activity.isFinishing());
	}
}

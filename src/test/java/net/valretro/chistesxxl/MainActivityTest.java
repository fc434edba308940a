/*
 * Robolectric tests of the category list, plus helpers that JokeActivityTest imports statically.
 * start launches MainActivity and drains the main looper. openCategory clicks a list row and
 * replays the intent that MainActivity started as a full JokeActivity. subtitle and text read what
 * the joke screen shows. Within one test, favourites and saved positions persist across the
 * activities it builds.
 */
package net.valretro.chistesxxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity start() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Idling runs work that was posted during setup, so callers assert against a settled
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Pulsa la vista de la ventana cuya descripción contiene el texto, como lo haría el usuario */
	static void click(Activity activity, String description) {
		ArrayList<View> views = new ArrayList<View>();
		// Matches content descriptions, not visible text, as case-insensitive substrings, so
		// description must pick out exactly one view or the size check fails.
		activity.getWindow().getDecorView().findViewsWithText(views, description,
				View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertEquals(1, views.size());
		views.get(0).performClick();
		// Lets posted effects of the click settle before the caller inspects toasts or started
		// activities.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static JokeActivity openCategory(int position) {
		MainActivity main = start();
		ListView list = (ListView) main.findViewById(R.id.listView1);
		// A null view with id equal to position is enough to trigger the list's item click
		// listener; the intent it starts is then run through create, start and resume by setup().
		list.performItemClick(null, position, position);
		return Robolectric.buildActivity(JokeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static String subtitle(JokeActivity activity) {
		return activity.getSupportActionBar().getSubtitle().toString();
	}

	static String text(JokeActivity activity) {
		return ((TextView) activity.findViewById(R.id.lblJoke)).getText().toString();
	}

	@Test
	public void startListsCategoriesAsPlainText() {
		ListView list = (ListView) start().findViewById(R.id.listView1);
		// Items compare equal to plain Strings, so the adapter holds plain text, not styled text
		// built from the HTML names.
		assertEquals(4, list.getCount());
		assertEquals("Animales", list.getItemAtPosition(0));
		assertEquals("Médicos", list.getItemAtPosition(1));
	}

	@Test
	public void databaseIsRebuiltOnlyWhenMissingOrSmall() throws Exception {
		// Overwrites the database with 5 KiB of zeros, small enough that the next start must
		// rebuild it; the count of 4 shows that it did.
		FileOutputStream small = new FileOutputStream(start().getDatabasePath("jokes.db"));
		small.write(new byte[5 * 1024]);
		small.close();
		assertEquals(4, ((ListView) start().findViewById(R.id.listView1)).getCount());

		// Un fichero mayor se conserva, y con él los favoritos
		JokeActivity jokes = openCategory(1);
		// Flags Médicos jokes 1 and 2; the restart below must keep this larger file, so both flags
		// survive.
		jokes.findViewById(R.id.btnFavourite).performClick();
		assertEquals(jokes.getString(R.string.add_favourite), ShadowToast.getTextOfLatestToast());
		jokes.findViewById(R.id.btnForward).performClick();
		jokes.findViewById(R.id.btnFavourite).performClick();
		MainActivity main = start();
		click(main, "Save");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(JokeActivity.FAVOURITE_TYPE, intent.getIntExtra("type", 0));
		// The intent MainActivity started is rebuilt into a live screen; favourites are ordered by
		// _id, so the first Médicos joke comes first.
		JokeActivity favourites = Robolectric.buildActivity(JokeActivity.class, intent).setup().get();
		assertEquals("Favoritos 1/2", subtitle(favourites));
		assertEquals("—Doctor, me duele aquí cuando lo toco.\n—Pues no lo toque.",
				text(favourites));

		// La posición en favoritos se guarda bajo su propia clave
		favourites.findViewById(R.id.btnForward).performClick();
		// A second activity from the same intent opens at 2/2, which shows the forward press was
		// saved and read back.
		assertEquals("Favoritos 2/2", subtitle(Robolectric.buildActivity(JokeActivity.class,
				intent).setup().get()));
	}

	@Test
	public void favouritesWithNoneShowToastAndNoScreen() {
		MainActivity main = start();
		click(main, "Save");
		assertEquals(main.getString(R.string.no_favourite), ShadowToast.getTextOfLatestToast());
		// With nothing flagged in a fresh database, the button only shows a toast, and no activity
		// start is recorded.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void categoryOpensAtItsSavedPosition() {
		JokeActivity jokes = openCategory(1);
		assertEquals("Médicos 1/3", subtitle(jokes));
		jokes.findViewById(R.id.btnForward).performClick();
		// Opening another category in between checks that positions are kept per category:
		// Animales still opens at 1/3, while Médicos comes back at 2/3.
		assertEquals("Animales 1/3", subtitle(openCategory(0)));
		jokes = openCategory(1);
		assertEquals("Médicos 2/3", subtitle(jokes));
		assertEquals("—Doctor, veo manchas.\n—¿Ha ido al oculista?\n—No, sólo veo manchas.",
				text(jokes));
	}
}

/*
 * Reads the launcher component from the package manager rather than naming MainActivity, so it
 * follows the manifest. asSubclass throws ClassCastException if that class is not an Activity, and
 * a package without a launcher entry gives a null intent. Output is a "== " title line and one " -
 * " line per row of listView1, which must exist on that screen.
 */
package net.valretro.chistesxxl;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Arranca la aplicación bajo Robolectric como Android arranca la actividad
 * del lanzador, e imprime lo que muestra la pantalla. No forma parte de los
 * tests: se lanza con mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("net.valretro.chistesxxl");
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName())
						.asSubclass(Activity.class), launcher).setup().get();
		System.out.println("== " + activity.getTitle());
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println(" - " + list.getItemAtPosition(i));
		}
	}
}

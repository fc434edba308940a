package net.valretro.chistesxxl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdView;
import com.tjeannin.apprate.AppRate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.valretro.chistesxxl.db.DatabaseAdapter;
import net.valretro.chistesxxl.model.Category;

/**
 * Actividad principal de la aplicación donde se muestra la lista de categorías
 */
public class MainActivity extends SherlockActivity {

	/**
	 * ListView que muestra la lista de categorías
	 */
	private ListView categories;
	/**
	 * Lista de categorías
	 */
	private List<Category> categoriesList = new ArrayList<Category>();

	private ImageView btnFavourite;
	/**
	 * Lista de nombre de categorías
	 */
	private List<String> items = new ArrayList<String>();
	private AdView adView;
	/**
	 * Objeto para manejar la base de datos
	 */
	private DatabaseAdapter dbAdapter;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This is the only menu item. onOptionsItemSelected does not check the item id, so
		// selecting any item tries to open favourites.
		menu.add("Save")
				.setIcon(R.drawable.good)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent myIntent = new Intent(getApplicationContext(),
				JokeActivity.class);
		// Favourites open only when at least one joke is stored there. Otherwise a toast is shown.
		if (checkIfIsFavourites()) {
			myIntent.putExtra("type", JokeActivity.FAVOURITE_TYPE);
			startActivity(myIntent);
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_favourite),
					Toast.LENGTH_SHORT).show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		 // The rating prompt waits for at least 5 days and 20 launches.
		 AppRate appRate = new AppRate(this).setMinDaysUntilPrompt(5).setMinLaunchesUntilPrompt(20);
	        appRate.init();

		categories = (ListView) findViewById(R.id.listView1);

		categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent myIntent = new Intent(getApplicationContext(),
						JokeActivity.class);
				// The list position indexes categoriesList directly because items is built in the
				// same order.
				Category current = categoriesList.get(position);
				myIntent.putExtra("categoryId", current.getCategoryId());
				myIntent.putExtra("categoryName", current.getCategoryName());
				myIntent.putExtra("type", JokeActivity.CATEGORY_TYPE);
				startActivity(myIntent);
			}
		});

		// The database file must be in place before the adapter opens it.
		checkIfDatabaseExists(getApplicationContext());
		dbAdapter = new DatabaseAdapter(this);
		dbAdapter.open();
		setupCategories();
		
		

	}

	/**
	 * Comprueba si hay chistes en favoritos
	 * 
	 * @return true si hay al menos un chiste, false en caso contrario
	 */
	private boolean checkIfIsFavourites() {
		dbAdapter.open();
		boolean result = dbAdapter.checkIfIsFavourites();
		dbAdapter.close();
		return result;

	}

	/**
	 * Comprueba si la base de datos existe, en caso contrario llama al metodo
	 * que crea la base de datos
	 * 
	 * @param context
	 *            Contexto de la aplicación
	 */
	private void checkIfDatabaseExists(Context context) {
		File dbFile = new File(context.getDatabasePath("jokes.db")
				.getAbsolutePath());

		// The file is copied when it is missing or no larger than 5 * 1024 = 5120 bytes; a file
		// that small is treated as not yet filled.
		if (!dbFile.exists() || dbFile.length() <= 5 * 1024) {
			try {
				copyDatabase(context);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Crea la base de datos
	 * 
	 * @param context
	 *            Contexto de la aplicación
	 * @throws IOException
	 */
	private void copyDatabase(Context context) throws IOException {
		File folder = new File("/data/data/net.valretro.chistesxxl/databases/");
		Log.d("copy", "copyDatabase");

		if (!folder.exists()) {
			// The databases folder is created if absent so the output stream can create jokes.db
			// inside it.
			folder.mkdir();
		}
		// FileOutputStream truncates any existing file, so a small leftover is fully overwritten.
		OutputStream ddbbOutputStream = new FileOutputStream(context
				.getDatabasePath("jokes.db").getAbsolutePath());
		byte[] buffer = new byte[1024];
		int length;
		// jokes.db is rebuilt by appending jokes_aa, jokes_ab and jokes_ac in this order. Changing
		// the order corrupts the file.
		InputStream ddbbInputStream = context.getResources().openRawResource(
				R.raw.jokes_aa);

		// read returns -1 at end of stream, which ends the loop.
		while ((length = ddbbInputStream.read(buffer)) > 0) {
			ddbbOutputStream.write(buffer, 0, length);
		}
		ddbbInputStream.close();

		ddbbInputStream = context.getResources().openRawResource(
				R.raw.jokes_ab);

		while ((length = ddbbInputStream.read(buffer)) > 0) {
			ddbbOutputStream.write(buffer, 0, length);
		}
		ddbbInputStream.close();

		ddbbInputStream = context.getResources().openRawResource(
				R.raw.jokes_ac);

		while ((length = ddbbInputStream.read(buffer)) > 0) {
			ddbbOutputStream.write(buffer, 0, length);
		}
		ddbbInputStream.close();

		ddbbOutputStream.flush();
		ddbbOutputStream.close();
	}

	/**
	 * Obtiene las categorías de la base de datos y las mete en el ListView
	 */
	private void setupCategories() {
		Cursor cursor = dbAdapter.getAllCategories();
		categoriesList.clear();

		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor
						.getColumnIndex("_id"));
				String name = cursor.getString(cursor
						.getColumnIndex("name"));
				Category category = new Category(id, name);
				categoriesList.add(category);
			} while (cursor.moveToNext());
		}
		cursor.close();
		fillListView();
	}

	/**
	 * Lleno el ListView de las categorías
	 */
	private void fillListView() {
		for (Category p : categoriesList) {
			// Category names are stored as HTML and are converted to plain text for the list.
			items.add(Html.fromHtml(p.getCategoryName()).toString());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(), android.R.layout.simple_list_item_1,
				items);
		categories.setAdapter(adapter);
		// This closes the connection opened in onCreate. checkIfIsFavourites reopens and closes it
		// on each call.
		dbAdapter.close();
	}

	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}

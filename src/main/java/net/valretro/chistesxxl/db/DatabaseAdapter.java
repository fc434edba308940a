/*
 * Wraps the jokes.db SQLite file in the app's database folder: open() must run before any query or
 * update, and close() after. The read methods return raw Cursors that the caller must close, each
 * ordered by _id so rows come back in a fixed order. Favourites are a flag column on jokes:
 * addToFavourite sets it to 1, and checkIfIsFavourites counts the rows that getFavouritesJokes
 * returns.
 */
package net.valretro.chistesxxl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.valretro.chistesxxl.model.Category;
import net.valretro.chistesxxl.model.Joke;

/**
 * Acceso a la base de datos de chistes jokes.db, que MainActivity crea a
 * partir de los recursos raw
 */
public class DatabaseAdapter {

	private Context context;
	/**
	 * Null until open() runs, so any query, update or close() before then throws
	 * NullPointerException.
	 */
	private SQLiteDatabase database;

	public DatabaseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Abre la base de datos. Puede volver a abrirse después de cerrarla.
	 */
	public void open() {
		// OPEN_READWRITE without CREATE_IF_NECESSARY opens only an existing file, so a missing
		// jokes.db makes this throw instead of creating an empty database.
		database = SQLiteDatabase.openDatabase(
				context.getDatabasePath("jokes.db").getAbsolutePath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public void close() {
		database.close();
	}

	/**
	 * @return cursor con las columnas _id y name de todas las categorías
	 */
	public Cursor getAllCategories() {
		return database.rawQuery("SELECT _id, name FROM categories ORDER BY _id",
				null);
	}

	/**
	 * @return cursor con las columnas _id y content de los chistes de la
	 *         categoría
	 */
	public Cursor getJokesInCategory(Category category) {
		// Only the category id is used; a Category built with the one-argument constructor is
		// enough.
		return database.rawQuery(
				"SELECT _id, content FROM jokes WHERE category = ? ORDER BY _id",
				new String[] { String.valueOf(category.getCategoryId()) });
	}

	/**
	 * @return cursor con las columnas _id y content de los chistes favoritos
	 */
	public Cursor getFavouritesJokes() {
		return database.rawQuery(
				"SELECT _id, content FROM jokes WHERE favourite = 1 ORDER BY _id",
				null);
	}

	/**
	 * Marca el chiste como favorito
	 */
	public void addToFavourite(Joke joke) {
		ContentValues values = new ContentValues();
		values.put("favourite", 1);
		// Only ever sets the flag to 1; nothing here clears it. Repeating the call rewrites the
		// same value, and an unknown id matches no rows.
		database.update("jokes", values, "_id = ?",
				new String[] { String.valueOf(joke.getJokeId()) });
	}

	/**
	 * @return true si hay al menos un chiste favorito
	 */
	public boolean checkIfIsFavourites() {
		Cursor cursor = getFavouritesJokes();
		// Closes the cursor before returning so the check leaves nothing open; the count comes
		// from the full favourites query.
		boolean result = cursor.getCount() > 0;
		cursor.close();
		return result;
	}
}

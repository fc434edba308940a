package net.valretro.chistesxxl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import net.valretro.chistesxxl.db.DatabaseAdapter;
import net.valretro.chistesxxl.model.Category;
import net.valretro.chistesxxl.model.Joke;

/**
 * Activity donde se muestra el chiste
 */
public class JokeActivity extends SherlockActivity {

	/**
	 * Position en la lista actual
	 */
	private int currentJoke;
	/**
	 * Nombre de la categoria del chiste
	 */
	private String categoryName;
	/**
	 * Identificador de la categoria del chiste
	 */
	private int categoryId;
	/**
	 * Indica si se muestran los chistes favoritos
	 */
	private boolean favourites;
	/**
	 * Objeto TextView que muestra el chiste
	 */
	private TextView jokeText;
	/**
	 * Objeto ImageView que muestra el boton de atras
	 */
	private ImageView prevBtn;
	/**
	 * Objeto ImageView que muestra el boton de adelante
	 */
	private ImageView nextBtn;
	/**
	 * Objeto ImageView que muestra el boton de compartir
	 */
	private ImageView shareBtn;
	/**
	 * Objeto ImageView que muestra el bonto de favoritos
	 */
	private ImageView btnFavourite;
	/**
	 * Cursor con la lista de chistes
	 */
	private Cursor cursor;
	/**
	 * Identificacor del tipo de chistes
	 */
	public static final int CATEGORY_TYPE = 1;
	public static final int RANDOM_TYPE = 2;
	public static final int FAVOURITE_TYPE = 3;
	
	private DatabaseAdapter dbAdapter;

	/**
	 * Objeto Animation usado para dar efecto al pasar el chiste
	 */
	private Animation animation;
	/**
	 * Objeto que contiene la lista de chistes
	 */
	private List<Joke> jokes = new ArrayList<Joke>();
	/**
	 * Objeto que almacena las preferencias del usuario
	 */
	private SharedPreferences preferences;
	/**
	 * Objeto para editar las preferencias del usuario
	 */
	private SharedPreferences.Editor preferencesEditor;
	/**
	 * Swipe thresholds in pixels. A fling counts only if it moves more than 120 horizontally,
	 * drifts no more than 250 vertically and moves faster than 200 pixels per second horizontally.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.joke);
		jokeText = (TextView) findViewById(R.id.lblJoke);
		prevBtn = (ImageView) findViewById(R.id.btnBack);
		nextBtn = (ImageView) findViewById(R.id.btnForward);
		shareBtn = (ImageView) findViewById(R.id.btnShare);
		btnFavourite = (ImageView) findViewById(R.id.btnFavourite);
		// With no animation set, the first refreshJoke shows the joke without a slide. nextJoke
		// and prevJoke set one before each refresh.
		animation = null;
		preferences = getSharedPreferences("prefs", MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		dbAdapter = new DatabaseAdapter(this);
		dbAdapter.open();
		Intent intent = getIntent();

		// A missing "type" extra falls back to the category view.
		int typeIntent = intent.getIntExtra("type", CATEGORY_TYPE);

		
		switch (typeIntent) {
		case JokeActivity.CATEGORY_TYPE:
			categoryId = intent.getIntExtra("categoryId", 1);
			categoryName = intent.getStringExtra("categoryName");
			// The saved reading position is kept per category under the id as text, so category 7
			// uses key "7". It starts at 0 when nothing has been saved.
			currentJoke = preferences.getInt(String.valueOf(categoryId), 0);
			Category category = new Category(categoryId);
			cursor = dbAdapter.getJokesInCategory(category);
			break;

		case JokeActivity.FAVOURITE_TYPE:
			favourites = true;
			categoryName = getResources().getString(R.string.favourite);
			// Favourites keep a single shared position under the key "favourites".
			currentJoke = preferences.getInt("favourites", 0);
			cursor = dbAdapter.getFavouritesJokes();
			break;
		}

		// This subtitle is temporary. refreshJoke replaces it with the name plus the counter.
		getSupportActionBar().setSubtitle(Html.fromHtml(categoryName).toString());
		jokes.clear();

		// Rows are copied into jokes so the cursor and the adapter can be closed right after. An
		// empty cursor leaves the list empty.
		if (cursor.moveToFirst()) {
			do {
				int id = cursor
						.getInt(cursor.getColumnIndex("_id"));
				String text = cursor.getString(cursor
						.getColumnIndex("content"));
				Joke joke = new Joke(id, text);
				jokes.add(joke);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbAdapter.close();
		// refreshJoke requires currentJoke to be a valid index into jokes.
		refreshJoke();
		nextBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (nextJoke()) {
					v.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.image_click));
				}
			}
		});

		prevBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (prevJoke()) {
					v.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.image_click));
				}
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.image_click));
				String shareText = jokes.get(currentJoke).getText();
				share(getResources().getString(R.string.share_title), shareText);
			}
		});

		btnFavourite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A new adapter is opened on each click because the one used for loading was
				// already closed.
				dbAdapter = new DatabaseAdapter(getApplicationContext());
				dbAdapter.open();
				Joke current = jokes.get(currentJoke);
				
				dbAdapter.addToFavourite(current);
				
				dbAdapter.close();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.add_favourite), Toast.LENGTH_SHORT).show();
			}
		});
		
		// Touches on the scroll view are routed to MyGestureDetector, so swipes page through
		// jokes.
		gestureDetector = new GestureDetector(getApplicationContext(),
				new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		ScrollView sv = (ScrollView) findViewById(R.id.scroll);

		sv.setOnTouchListener(gestureListener);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Rellena el TextView con el texto actual
	 */
	private void refreshJoke() {
		Joke current = jokes.get(currentJoke);
		// This stops a slide still running from an earlier move before the next one starts.
		jokeText.clearAnimation();

		if (animation != null) {
			jokeText.startAnimation(animation);
		}

		jokeText.setText(Html.fromHtml(current.getText()));
		// The counter is 1-based, so index 0 of 25 jokes shows "1/25".
		String counter = (currentJoke + 1) + "/" + jokes.size();
		getSupportActionBar().setSubtitle(
				Html.fromHtml(categoryName).toString() + " " + counter);
	}

	/**
	 * Moves to the next joke. Returns true only if one exists, and the button plays its click
	 * animation only then. At the last index nothing changes.
	 */
	private boolean nextJoke() {
		boolean result = false;

		if (jokes.size() > (currentJoke + 1)) {
			currentJoke++;
			animation = AnimationUtils.loadAnimation(this, R.anim.anim_right);
			refreshJoke();
			// Saving after every move lets the same category or favourites resume at this joke.
			savePreferences();
			result = true;
		}

		return result;
	}

	/**
	 * Pasa al chiste anterior en la lista
	 * 
	 * @return true si el chiste anterior existe, false en caso contrario
	 */
	private boolean prevJoke() {
		boolean result = false;

		if (currentJoke > 0) {
			currentJoke--;
			animation = AnimationUtils.loadAnimation(this, R.anim.anim_left);
			refreshJoke();
			savePreferences();
			result = true;
		}

		return result;
	}

	/**
	 * Guarda en las preferencias de la aplicacion el chiste actual visualizado
	 * por el usuario
	 */
	private void savePreferences() {
		// This uses the same keys read in onCreate: the category id as text, or "favourites".
		preferencesEditor.putInt(favourites ? "favourites" : String.valueOf(categoryId), currentJoke);
		preferencesEditor.commit();
	}

	/**
	 * Crea un mensaje compartir
	 * 
	 * @param title
	 *            Asunto del mensaje
	 * @param text
	 *            Contenido del mensaje
	 */
	private void share(String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Jokes are stored as HTML, so the shared text is converted to plain text.
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text).toString());
		startActivity(Intent.createChooser(intent, getResources().getString(
				R.string.share)));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/**
	 * Turns horizontal flings on the joke into next and previous navigation.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A fling that drifts more than 250 pixels vertically is ignored, so vertical
				// scrolling is not taken as a page turn.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// A right-to-left fling goes forward. The left-to-right branch below goes
					// back.
					nextJoke();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					prevJoke();
				}
			} catch (Exception e) {
			}
			// Returning false reports the fling as not consumed.
			return false;
		}
	}
}

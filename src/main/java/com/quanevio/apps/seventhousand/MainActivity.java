/*
 * Hosts the app's single window: a title bar, a drawer whose entries map by position to screens,
 * and content_frame, where each screen replaces the one before. Screens come from two fragment
 * managers, so showScreen and drawer entry 14 each remove the other manager's fragment before
 * adding their own. Login state, the chosen background, pending updates and the correct count are
 * read from the "noLogIn" preferences each time the matching view is refreshed. The search and
 * back buttons rebuild WordList, passing either the last search text or null for favourites.
 */
package com.quanevio.apps.seventhousand;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quanevio.apps.seventhousand.util.db.DAO;
import com.quanevio.apps.seventhousand.util.iap.IabHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The program's start: a title bar, the drawer that opens every screen, and content_frame, where
 * the screens replace each other.
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Public so that AccountTest can swap in a helper that holds purchases; onCreate creates the
	 * default one.
	 */
	public IabHelper mHelper;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	/**
	 * The text from the last search tap, kept so the right-back button can reopen the same
	 * results.
	 */
	private String mSearchText;
	/**
	 * Set by setRightBackBtn. A value of 1 reopens the search for mSearchText; any other value
	 * reopens the favourites.
	 */
	private int mRightBackTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// vocab_grammar is otherwise empty, and every word would show an empty grammar
		DAO dao = new DAO(this);
		dao.insertGrammar();
		dao.close();

		mHelper = new IabHelper();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
				// Whether a tap or a swipe moves it, the drawer shows the progress of now.
				if (newState != DrawerLayout.STATE_IDLE)
					updateCorrectRate();
			}
		});
		mDrawerList = (ListView) findViewById(R.id.drawer_list);
		// The order of these labels must match the positions handled in openScreen, which also
		// uses them as screen titles.
		mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.drawer_items)));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openScreen(position);
			}
		});

		findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(GravityCompat.START);
			}
		});
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the box on every tap. An empty box still gives a non-null query, so it
				// shows search results for "" rather than favourites.
				mSearchText = ((EditText) findViewById(R.id.search_text)).getText().toString();
				showWordList(mSearchText);
				mDrawerLayout.closeDrawers();
			}
		});
		findViewById(R.id.right_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWordList(mRightBackTarget == 1 ? mSearchText : null);
			}
		});
		findViewById(R.id.update_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openScreen(2);
			}
		});

		// Only on a fresh start. After a recreation the fragment manager restores the screen that
		// was shown, and adding Home again would replace it.
		if (savedInstanceState == null)
			toHome();
		// Shows the stored nickname when a login from an earlier session is still recorded.
		if (getSharedPreferences("noLogIn", MODE_PRIVATE).getBoolean("login", false))
			login();
		setUpdateIcon();
	}

	// Opens the drawer entry at position (the order of R.array.drawer_items).
	private void openScreen(int position) {
		switch (position) {
		case 0:
			toHome();
			break;
		case 1:
			showScreen(DownloadPage.newInstance(""));
			break;
		case 2:
			showScreen(new Update());
			break;
		case 3:
			showScreen(GuesswordsFront.newInstance("chinese"));
			break;
		case 4:
			showScreen(GuesswordsFront.newInstance("english"));
			break;
		case 5:
			showScreen(GuesswordsFront.newInstance("listening"));
			break;
		case 6:
			showScreen(SelftestFront.newInstance());
			break;
		case 7:
			showWordList(null);
			break;
		case 8:
			showScreen(new SelectBackground());
			break;
		case 9:
			showScreen(new Notify());
			break;
		case 10:
			showScreen(new Login());
			break;
		case 11:
			showScreen(new Register());
			break;
		case 12:
			showScreen(new SerialFront());
			break;
		case 13:
			showScreen(new Restore());
			break;
		case 14:
			// A platform fragment: content_frame is emptied of the others first
			FragmentManager fm = getSupportFragmentManager();
			Fragment current = fm.findFragmentById(R.id.content_frame);
			if (current != null)
				fm.beginTransaction().remove(current).commitNow();
			getFragmentManager().beginTransaction().replace(R.id.content_frame, new CleanPurchasedItem()).commitNow();
			break;
		}
		// Home keeps the app name that toHome set; every other entry takes its drawer label. For
		// example, position 7 replaces the favourite title that showWordList set with the label of
		// entry 7.
		if (position != 0)
			setTitle((String) mDrawerList.getItemAtPosition(position));
		mDrawerLayout.closeDrawers();
	}

	private void showScreen(Fragment screen) {
		// content_frame may still hold a platform fragment from drawer entry 14. It is removed
		// first so the support fragment does not share the frame with it.
		android.app.Fragment clean = getFragmentManager().findFragmentById(R.id.content_frame);
		if (clean != null)
			getFragmentManager().beginTransaction().remove(clean).commitNow();
		// commitNow applies the change at once, so the new screen is in place before setTitle runs
		// or a test looks for it.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commitNow();
	}

	// The search results for query, or the favourites list when it is null.
	private void showWordList(String query) {
		WordList list = new WordList();
		Bundle args = new Bundle();
		// A null query is stored as well; WordList reads it back as null and loads favourites.
		args.putString("query", query);
		list.setArguments(args);
		showScreen(list);
		setTitle(getString(query == null ? R.string.favorite : R.string.search));
	}

	public void toHome() {
		showScreen(Home.newInstance());
		destroyTitle();
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.bar_title)).setText(title);
	}

	public void destroyTitle() {
		setTitle(getString(R.string.app_name));
	}

	public void setUpdateIcon() {
		int visibility = View.GONE;
		try {
			// canUpdate holds a JSON array of pending updates. An unset key reads as "[]" and
			// hides the icon, and unparsable text also leaves the icon GONE.
			String canUpdate = getSharedPreferences("noLogIn", MODE_PRIVATE).getString("canUpdate", "[]");
			if (new JSONArray(canUpdate).length() > 0)
				visibility = View.VISIBLE;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		findViewById(R.id.update_icon).setVisibility(visibility);
	}

	public void login() {
		String nickname = getSharedPreferences("noLogIn", MODE_PRIVATE).getString("nickname", "");
		((TextView) findViewById(R.id.account)).setText(getString(R.string.logged_in, nickname));
	}

	public String getUid() {
		SharedPreferences prefs = getSharedPreferences("noLogIn", MODE_PRIVATE);
		// Returns "" when logged out, even if the account from an earlier login is still stored.
		return prefs.getBoolean("login", false) ? prefs.getString("loginaccount", "") : "";
	}

	public void setLoading(boolean loading) {
		findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	public void setBackgroundBySetting() {
		// Falls back to the plain background when no choice was saved; restoreBackground sets the
		// same default without reading the setting.
		int background = getSharedPreferences("noLogIn", MODE_PRIVATE).getInt("background", R.drawable.bg_pure_mdpi);
		findViewById(R.id.main_area).setBackgroundResource(background);
	}

	public void restoreBackground() {
		findViewById(R.id.main_area).setBackgroundResource(R.drawable.bg_pure_mdpi);
	}

	// target 1 returns to the search results, 2 to the favourites list.
	public void setRightBackBtn(boolean show, int target) {
		mRightBackTarget = target;
		findViewById(R.id.right_back).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void updateCorrectRate() {
		DAO dao = new DAO(this);
		// The progress text takes the read-word count from the database and the correct count from
		// preferences, in that order. For example, 120 read and 95 correct fill the two arguments
		// of R.string.progress as 120 and 95.
		int read = dao.getWordIsReaded();
		dao.close();
		int correct = getSharedPreferences("noLogIn", MODE_PRIVATE).getInt("correct", 0);
		((TextView) findViewById(R.id.progress)).setText(getString(R.string.progress, read, correct));
	}

	/**
	 * The favourites list, or the words found by a search when it has a query.
	 */
	public static class WordList extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_word_list, container, false);
			// A null query selects the favourites; any string, even an empty one, runs a search.
			String query = getArguments().getString("query");
			DAO dao = new DAO(getActivity());
			WordListAdapter adapter = new WordListAdapter(getActivity(),
					query == null ? dao.getFavoriteWords() : dao.searchWord(query));
			dao.close();
			// Tells the adapter whether its rows come from a search or from the favourites.
			adapter.setSearch(query != null);
			ListView list = (ListView) view.findViewById(R.id.list);
			list.setAdapter(adapter);
			// The empty view appears when the search or the favourites return no words.
			list.setEmptyView(view.findViewById(R.id.empty));
			return view;
		}
	}
}

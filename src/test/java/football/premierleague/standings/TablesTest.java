/*
 * Robolectric tests for the tables fragment that MainActivity hosts, run against the Parse
 * Server's Tables class. Each test inserts rows with addTeam, builds the launcher or a Host
 * activity, waits for the list's adapter and compares the flattened rows. Several tests detach and
 * reattach the same fragment to show that loaded teams outlive a view and that the fragment
 * queries again only while it holds no teams.
 */
package football.premierleague.standings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {
	@Before
	public void clearTables() throws Exception {
		// Every test starts with no Tables class, so a test that adds nothing sees its query fail.
		Server.drop("Tables");
	}

	/**
	 * Each team gets its own freshly uploaded image as its crest.
	 */
	static void addTeam(int number, String name, String mp, String dif, String pts) throws Exception {
		Server.add("Tables", "{\"Number\":" + number + ",\"Name\":\"" + name + "\",\"MP\":\"" + mp
				+ "\",\"dif\":\"" + dif + "\",\"pts\":\"" + pts + "\",\"Image\":" + Server.image() + "}");
	}

	static Fragment start() {
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity puts the fragment into android.R.id.content, so it is found by that id.
		return activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	static ListView list(Fragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.tableLV);
	}

	/** Destroys the fragment's view and creates it again on the same instance. */
	static void recreateView(Fragment fragment) {
		// Detach then attach destroys and rebuilds only the view; commitNow runs each step at
		// once, so the new view exists when this returns.
		fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
		fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
	}

	@Test
	public void launcherShowsTheLeagueTable() throws Exception {
		addTeam(1, "Arsenal", "10", "+12", "25");
		Fragment fragment = start();
		assertTrue(fragment instanceof tables);
		Server.waitUntil(() -> list(fragment).getAdapter() != null);
		assertEquals(Arrays.asList("1 | Arsenal | 10 | +12 | 25"), Server.texts(list(fragment)));
	}

	@Test
	public void tableRowsComeInNumberOrderAndTheBannerSitsUnderTheList() throws Exception {
		// Rows stored as 3, 1, 2 must come back as 1, 2, 3, so the order comes from Number, not
		// from insertion.
		addTeam(3, "Chelsea", "10", "+2", "17");
		addTeam(1, "Arsenal", "10", "+12", "25");
		addTeam(2, "Liverpool", "9", "+8", "21");
		Fragment fragment = start();
		Server.waitUntil(() -> list(fragment).getAdapter() != null);
		assertEquals(Arrays.asList("1 | Arsenal | 10 | +12 | 25", "2 | Liverpool | 9 | +8 | 21",
				"3 | Chelsea | 10 | +2 | 17"), Server.texts(list(fragment)));
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.progressBarTeams).getVisibility());
		LinearLayout layout = (LinearLayout) fragment.getView().findViewById(R.id.linearlayout);
		// The ad banner must be the layout's last child, below the list.
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
	}

	@Test
	public void recreatedViewReusesLoadedTeamsWithoutQuerying() throws Exception {
		addTeam(1, "Arsenal", "10", "+12", "25");
		Fragment fragment = start();
		Server.waitUntil(() -> list(fragment).getAdapter() != null);
		// With the class dropped, a new query would fail, so seeing Arsenal again proves the held
		// teams were reused.
		Server.drop("Tables");
		recreateView(fragment);
		assertEquals(Arrays.asList("1 | Arsenal | 10 | +12 | 25"), Server.texts(list(fragment)));
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.progressBarTeams).getVisibility());
	}

	@Test
	public void queryErrorIsShownAndEmptyResultQueriesAgain() throws Exception {
		ByteArrayOutputStream out = Server.captureOut();
		Fragment fragment = start();
		Server.waitUntil(() -> out.toString().contains("Error: "));
		assertTrue(out.toString().contains("Error: Permission denied"));
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.progressBarTeams).getVisibility());
		assertEquals("Error: Permission denied", ShadowToast.getTextOfLatestToast());

		// An empty Tables schema turns the next query from an error into an empty result.
		Server.call("POST", "schemas/Tables", "application/json", "{}".getBytes());
		// The failed load left no teams, so the rebuilt view queries again.
		recreateView(fragment);
		Server.waitUntil(() -> list(fragment).getAdapter() != null);
		assertEquals(Collections.emptyList(), Server.texts(list(fragment)));

		addTeam(1, "Arsenal", "10", "+12", "25");
		// An empty result also leaves no teams, so this view queries once more and now finds
		// Arsenal.
		recreateView(fragment);
		Server.waitUntil(() -> list(fragment).getAdapter() != null);
		assertEquals(Arrays.asList("1 | Arsenal | 10 | +12 | 25"), Server.texts(list(fragment)));
	}

	/**
	 * Host takes the listener's calls, so a test can check what onButtonPressed delivers.
	 */
	public static class Host extends Activity implements tables.OnFragmentInteractionListener {
		Uri got;

		@Override
		public void onFragmentInteraction(Uri uri) {
			got = uri;
		}
	}

	@Test
	public void fragmentLeftBeforeTheAnswerKeepsTheTeamsForItsNextView() throws Exception {
		addTeam(1, "Arsenal", "10", "+12", "25");
		ByteArrayOutputStream out = Server.captureOut();
		// Output is captured before the fragment is added so that its Retrieved line is caught.
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		tables fragment = tables.newInstance(null, null);
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		// The fragment is removed before its answer arrives; the Retrieved line shows the callback
		// still ran, and the teams it got must be kept.
		host.getFragmentManager().beginTransaction().remove(fragment).commitNow();
		Server.waitUntil(() -> out.toString().contains("Retrieved"));
		// Adding the same instance again builds a new view, which must show the kept teams.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		assertEquals(Arrays.asList("1 | Arsenal | 10 | +12 | 25"), Server.texts(list(fragment)));
	}

	@Test
	public void buttonPressReachesOnlyAListeningHost() throws Exception {
		tables fragment = tables.newInstance("p1", "p2");
		// newInstance stores its two values as the arguments param1 and param2.
		assertEquals("p1", fragment.getArguments().getString("param1"));
		assertEquals("p2", fragment.getArguments().getString("param2"));
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		Uri uri = Uri.parse("app://team/1");
		fragment.onButtonPressed(uri);
		// The press made afterwards from the launcher, whose MainActivity is no listener, only has
		// to finish without throwing.
		assertSame(uri, host.got);

		((tables) start()).onButtonPressed(uri);
	}
}

/*
 * Robolectric tests for the squad (teamsostav) and lineups screens, run against the live Parse
 * Server. Each test fills squad classes with addSquad and opens a screen through an Intent that
 * carries the extras it reads. It then lets Server.waitUntil pump the main looper until the query
 * answer has set an adapter or hidden a spinner, and compares Server.texts with the expected rows.
 */
package football.premierleague.standings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * The JSON is built by hand; PlayerNumber is the name's length, so Back gets 4, Forward 7 and
	 * Keeper 6, and Slikicka is added only when image is true.
	 */
	static void addPlayer(String squad, String name, String role, int active, boolean image)
			throws Exception {
		Server.add(squad, "{\"PlayerName\":\"" + name + "\",\"PlayerCountry\":\"England\","
				+ "\"Birthday\":\"1990-01-01\",\"PlayerNumber\":\"" + name.length() + "\",\"Uloga\":\""
				+ role + "\",\"Active\":" + active + (image ? ",\"Slikicka\":" + Server.image() : "") + "}");
	}

	/** A squad given out of order, with one inactive player and one without an image. */
	static void addSquad(String squad, String prefix) throws Exception {
		// add only appends, so the class is dropped first to keep rows from earlier tests or runs
		// out of the expected list.
		Server.drop(squad);
		addPlayer(squad, prefix + "Forward", "Forward", 1, true);
		addPlayer(squad, prefix + "Keeper", "Goalkeeper", 0, false);
		addPlayer(squad, prefix + "Back", "Defender", 1, true);
	}

	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// extras must come as key, value pairs; i steps by two and puts each pair as a string
		// extra.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup drives the activity through create, start, resume and visible before the activity
		// is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static teamsostav openSquad(String squad) {
		return open(teamsostav.class, "sostav", squad, "name", "Arsenal");
	}

	static lineups openLineups(String home, String guest) {
		return open(lineups.class, "sostav1", home, "sostav2", guest, "name1", "Arsenal", "name2",
				"Chelsea", "homeResult", "2", "guestResult", "1", "info", "Full time", "date", "1.1.");
	}

	@Test
	public void squadShowsEveryPlayerInRoleOrder() throws Exception {
		addSquad("ArsenalSquad", "");
		final teamsostav squad = openSquad("ArsenalSquad");
		final ListView list = (ListView) squad.findViewById(R.id.playersLV);
		// The rows below are read only after the adapter exists, so the looper is idled until the
		// answer has been handled.
		Server.waitUntil(() -> list.getAdapter() != null);
		assertEquals("Arsenal squad", squad.getTitle());
		// Players were stored as Forward, Keeper, Back but must show as Back, Forward, Keeper; the
		// keeper is listed here even though his Active is 0.
		assertEquals(Arrays.asList("Back | England | 1990-01-01 | 4 | Defender",
				"Forward | England | 1990-01-01 | 7 | Forward",
				"Keeper | England | 1990-01-01 | 6 | Goalkeeper"), Server.texts(list));
		assertEquals(View.GONE, squad.findViewById(R.id.progressBarPlayers).getVisibility());

		// A row that showed the forward's photo is recycled for the keeper, who has none.
		View row = list.getAdapter().getView(1, null, list);
		ImageView photo = (ImageView) row.findViewById(R.id.playerImageView);
		// The photo loads after the row is built, so the test waits for its drawable before
		// reusing the row.
		Server.waitUntil(() -> photo.getDrawable() != null);
		assertNotNull(photo.getDrawable());
		// Position 2 is the keeper, who has no image; passing the forward's row as convertView
		// must leave its photo empty, not stale.
		list.getAdapter().getView(2, row, list);
		assertNull(photo.getDrawable());
	}

	@Test
	public void lineupsShowHeaderAndEachSquadsActivePlayers() throws Exception {
		addSquad("HomeSquad", "Home");
		addSquad("GuestSquad", "Guest");
		final lineups match = openLineups("HomeSquad", "GuestSquad");
		// Both signs must hold, the list's adapter and the hidden spinner, before the layout is
		// read.
		Server.waitUntil(() -> ((ListView) match.findViewById(R.id.listView1)).getAdapter() != null
				&& match.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
		assertEquals("Arsenal vs Chelsea", match.getTitle());
		// texts walks the whole layout in order: the header texts, the spinner's state, then home
		// rows before guest rows; both keepers, stored with Active 0, are left out.
		assertEquals(Arrays.asList("Arsenal", "2", "1", "Chelsea", "Full time", "spinner hidden",
				"HomeBack | Defender", "HomeForward | Forward", "GuestBack | Defender",
				"GuestForward | Forward"), Server.texts(match.findViewById(R.id.linearlayout)));
	}

	@Test
	public void queryErrorOnEitherScreenHidesTheSpinnerAndSaysSo() throws Exception {
		// With the class gone, every query on MissingSquad fails.
		Server.drop("MissingSquad");
		ByteArrayOutputStream out = Server.captureOut();
		teamsostav squad = openSquad("MissingSquad");
		lineups match = openLineups("MissingSquad", "MissingSquad");
		// split gives one piece more than there are messages, because println leaves a line break
		// after the last one; four pieces means exactly three errors, matching the three toasts.
		Server.waitUntil(() -> out.toString().split("Error: Permission denied").length > 3);
		assertEquals(4, out.toString().split("Error: Permission denied").length);
		assertEquals(View.GONE, squad.findViewById(R.id.progressBarPlayers).getVisibility());
		assertEquals(View.GONE, match.findViewById(R.id.progressBar2).getVisibility());
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("Error: Permission denied", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upArrowClosesSquadAndLineups() throws Exception {
		for (Activity screen : new Activity[] {openSquad("MissingSquad"),
				openLineups("MissingSquad", "MissingSquad")}) {
			// The menu must be created and return true before an item can be selected.
			assertTrue(screen.onCreateOptionsMenu(new RoboMenu(screen)));
			// android.R.id.home is the id the action bar's up arrow sends.
			screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
			assertTrue(screen.isFinishing());
		}
	}
}

/*
 * Starts the app by putting a new tables fragment, made with no arguments, into the activity's
 * content view.
 */
package football.premierleague.standings;

import android.app.Activity;
import android.os.Bundle;

/**
 * Launcher: shows the league table fragment.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored activity gets its earlier fragment back from the fragment manager, so adding
		// one here too would stack a second table.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, tables.newInstance(null, null)).commit();
		}
	}
}

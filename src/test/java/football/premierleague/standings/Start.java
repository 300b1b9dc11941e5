/*
 * Prints a screen's content for a person to read rather than asserting anything. It builds the
 * chosen activity with extras taken from system properties, waits until no spinner in the content
 * view is shown, then prints the title and each line from Server.texts.
 */
package football.premierleague.standings;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start command (mvn -q test -Dtest=Start): opens a screen under Robolectric against the
 * running server and prints what it shows. -Dscreen=teamsostav or lineups picks the activity
 * (the launcher by default); each -Dextra.KEY=VALUE becomes the string extra KEY. Not run by
 * mvn test's defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void show() throws Exception {
		// The name is prefixed with the package, so only a simple class name works; asSubclass
		// throws ClassCastException if the class is not an Activity.
		Class<? extends Activity> screen = Class.forName("football.premierleague.standings."
				+ System.getProperty("screen", "MainActivity")).asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Only properties starting with extra. become extras, with the prefix cut off, so
		// -Dextra.sostav=X gives the extra sostav with value X.
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("extra.")) {
				intent.putExtra(key.substring("extra.".length()), System.getProperty(key));
			}
		}
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		final View content = activity.findViewById(android.R.id.content);
		// The wait ends at waitUntil's limit even if a spinner stays shown, and the screen is then
		// printed as it stands.
		Server.waitUntil(() -> !Server.texts(content).contains("spinner shown"));
		List<String> shown = Server.texts(content);
		System.out.println("== " + activity.getTitle());
		for (String line : shown) {
			System.out.println(line);
		}
	}
}

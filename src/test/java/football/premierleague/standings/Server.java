/*
 * All HTTP goes through call, and drop, add and image build on it to reset classes, insert rows
 * and upload files. waitUntil, captureOut and texts give the tests the timing, the printed output
 * and the on-screen text they check. The only state left behind between calls is the System.out
 * that captureOut replaces.
 */
package football.premierleague.standings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: loads rows into the local Parse Server with its master key, waits for the app's
 * query callbacks, and reads what a screen shows.
 */
public class Server {
	static final String URL = "http://localhost:1337/parse/";
	/**
	 * CONSOLE keeps the System.out of class load, so captured lines still reach the real console,
	 * even if captureOut is called more than once.
	 */
	static final PrintStream CONSOLE = System.out;

	/**
	 * Sends one request with the master key, writes a body only when one is given, and returns the
	 * answer text; getInputStream throws IOException on an error status, so a failed setup step
	 * fails the test.
	 */
	static String call(String method, String path, String type, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
		c.setRequestProperty("X-Parse-Master-Key", "LOCAL_MASTER_KEY");
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			c.getOutputStream().write(body);
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Removes a class with its rows, so the server answers a query on it with code 119. */
	static void drop(String className) throws IOException {
		call("DELETE", "purge/" + className, null, null);
		// Rows are purged before the schema is deleted, since the server deletes only the schema
		// of an empty class.
		call("DELETE", "schemas/" + className, null, null);
	}

	static void add(String className, String json) throws IOException {
		call("POST", "classes/" + className, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	/** Uploads a small image and returns the JSON that points a row's field at it. */
	static String image() throws IOException {
		String answer = call("POST", "files/crest.png", "image/png", new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		// The server stores the upload under a name of its own, so the row must point at the name
		// from the answer, not at crest.png.
		Matcher name = Pattern.compile("\"name\":\"([^\"]+)\"").matcher(answer);
		name.find();
		return "{\"__type\":\"File\",\"name\":\"" + name.group(1) + "\"}";
	}

	/** Runs the main looper, where the query callbacks arrive, until done holds or 15 s pass. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// 300 rounds of 50 ms make the 15 s limit; on a timeout it just returns, and the caller's
		// next assert reports the failure.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			// idle runs the tasks posted to the main thread since the last round, which is where
			// the app's callbacks arrive.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Sends System.out to a buffer as well, so a test can read what the app prints. */
	static ByteArrayOutputStream captureOut() {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only println(String) is overridden, so text written another way reaches the buffer but
		// not the console.
		System.setOut(new PrintStream(out, true) {
			@Override
			public void println(String line) {
				super.println(line);
				CONSOLE.println(line);
			}
		});
		return out;
	}

	/**
	 * What a view shows in screen order: each text, each spinner's state, and each row of a list,
	 * made by its adapter, as one line of texts.
	 */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A spinner is checked before visibility, so a hidden one still reports "spinner hidden"
		// instead of vanishing.
		if (view instanceof ProgressBar) {
			out.add(view.getVisibility() == View.VISIBLE ? "spinner shown" : "spinner hidden");
		} else if (view.getVisibility() != View.VISIBLE) {
			// Any other hidden view, children included, adds nothing.
			return out;
		} else if (view instanceof ListView) {
			Adapter adapter = ((ListView) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				// Each row is built fresh with no convertView and flattened into one line joined
				// by " | ", so "1 | Arsenal | 10 | +12 | 25" is one row.
				out.add(String.join(" | ", texts(adapter.getView(i, null, (ListView) view))));
			}
		} else if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}

/*
 * Carries one league-table row from a query to the list: the position as a Number, the crest file,
 * and matches played, goal difference and points as text shown as given.
 */
package football.premierleague.standings;

import com.parse.ParseFile;

/**
 * One row of the league table, as read from the "Tables" class.
 */
public class Team {
	private String name;
	private ParseFile image;
	/**
	 * number is the position; TablesTest expects rows in ascending order of it, whatever order the
	 * rows were stored in.
	 */
	private Number number;
	private String mp;
	private String dif;
	private String pts;

	/**
	 * The seventh value is read by no screen; tables always passes an empty string.
	 */
	public Team(String name, ParseFile image, Number number, String mp, String dif, String pts,
			String unused) {
		this.name = name;
		this.image = image;
		this.number = number;
		this.mp = mp;
		this.dif = dif;
		this.pts = pts;
	}

	public String getName() {
		return name;
	}

	public ParseFile getImage() {
		return image;
	}

	public Number getNumber() {
		return number;
	}

	public String getMP() {
		return mp;
	}

	public String getDif() {
		return dif;
	}

	public String getPts() {
		return pts;
	}
}

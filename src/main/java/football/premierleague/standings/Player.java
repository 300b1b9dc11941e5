/*
 * Holds one squad member's values from a query as a fixed record: the constructor takes them and
 * each getter returns them unchanged.
 */
package football.premierleague.standings;

import com.parse.ParseFile;

/**
 * One player of a squad class, as read by teamsostav and lineups.
 */
public class Player {
	private ParseFile image;
	private String name;
	/**
	 * The number is kept as text and is shown exactly as stored, so nothing here compares it
	 * numerically.
	 */
	private String number;
	private String country;
	private String birthday;
	/**
	 * uloga is the role text, such as Defender, that the squad and lineup rows show next to the
	 * player's name.
	 */
	private String uloga;

	/**
	 * "Active" is only checked by lineups before a player is made, so it is not kept.
	 */
	public Player(ParseFile image, String name, String number, String country, String birthday,
			String uloga, Number active) {
		this.image = image;
		this.name = name;
		this.number = number;
		this.country = country;
		this.birthday = birthday;
		this.uloga = uloga;
	}

	public ParseFile getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getCountry() {
		return country;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getUloga() {
		return uloga;
	}
}

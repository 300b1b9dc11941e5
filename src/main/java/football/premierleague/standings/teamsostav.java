/*
 * Shows one team's squad. The Parse class name arrives as the "sostav" extra, and the "name" extra
 * sets the title. onCreate starts one background query ordered by "Uloga". Its callback adds each
 * returned row to players, attaches PlayersAdapter and hides the progress bar; on error it hides
 * the bar and shows a toast instead. No row is skipped on its Active value here.
 */
package football.premierleague.standings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class teamsostav extends Activity {
	ArrayList<Player> players = new ArrayList<Player>();
	/**
	 * Fields so the callback can reach them after onCreate returns.
	 */
	private ListView playersList;
	private ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teamsostav);
		android.app.ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		playersList = (ListView)findViewById(R.id.playersLV);
		progressBar = (ProgressBar)findViewById(R.id.progressBarPlayers);
		Intent intent = getIntent();
		final String sostav = intent.getStringExtra("sostav");
		final String name = intent.getStringExtra("name");
		// A missing "name" extra gives the title "null squad", because string concatenation turns
		// null into "null".
		setTitle(name + " squad");
		 Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		 // The extra is used as the Parse class name, so each team's squad lives in its own class.
		 ParseQuery<ParseObject> query = ParseQuery.getQuery(sostav);
		 query.orderByAscending("Uloga");
		 query.findInBackground(new FindCallback<ParseObject>() {
			 public void done(List<ParseObject> scoreList, ParseException e) {
				   if (e == null) {
					    System.out.println("Retrieved " + scoreList.size() + " scores");
					    for(int i = 0; i < scoreList.size(); i++) {
					    	ParseObject object = scoreList.get(i);
					    	  ParseFile slika = object.getParseFile("Slikicka");
						    	String PlayerNumber = object.getString("PlayerNumber");
						    	String PlayerName = object.getString("PlayerName");
						    	String PlayerCountry = object.getString("PlayerCountry");
						    	String Birthday = object.getString("Birthday");
						    	String Uloga = object.getString("Uloga");
						    	Number Active = object.getNumber("Active");
						    	// Every row becomes a Player. The Active value is stored but never
						    	// checked on this screen.
						    	players.add(new Player(slika, PlayerName, PlayerNumber, PlayerCountry, Birthday, Uloga, Active));
					    }
					    System.out.println("Retrieved " + scoreList.size() + " scores");
					    // The adapter is created only after the loop, so its first layout sees
					    // every player.
					    ListAdapter playersAdapter = new PlayersAdapter();
						 playersList.setAdapter (playersAdapter);
						 progressBar.setVisibility(View.GONE);
				   } else {
				    System.out.println("Error: " + e.getMessage());
				    progressBar.setVisibility(View.GONE);
				    Toast.makeText(teamsostav.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
				   }
			 }
		 });
	  
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.teamsostav, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * onResume and onPause only call through to the superclass.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	  }

	  @Override
	  public void onPause() {
	    super.onPause();
	}


	/**
	 * Backs playersList with players using playeritem rows, which show more per player than the
	 * lineups rows: photo, name, country, birthday, number and role.
	 */
	public class PlayersAdapter extends ArrayAdapter<Player> {

		public PlayersAdapter() {
			super(teamsostav.this, R.layout.activity_teamsostav, players);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			// A recycled row is reused without inflating, so each field below is set again for the
			// new position.
			if (itemView == null) {
				itemView = getLayoutInflater().inflate(R.layout.playeritem, parent,
						false);
			}
			
			System.out.println(position);
			if (players.get(position).getImage() != null) {
				ImageView playerImageView = (ImageView) itemView.findViewById(R.id.playerImageView);
				UrlImageViewHelper.setUrlDrawable(playerImageView, players.get(
						position).getImage().getUrl());
			} else {
				// A null URL clears the photo and any pending load that a recycled row still had.
				UrlImageViewHelper.setUrlDrawable((ImageView) itemView.findViewById(R.id.playerImageView), null);
			}
			TextView nameTv = (TextView) itemView.findViewById(R.id.nameTv);
			nameTv.setText(players.get(
					position).getName());
			
			TextView countryTv = (TextView) itemView.findViewById(R.id.countryTv);
			countryTv.setText(players.get(
					position).getCountry());
			
			TextView birthdayTv = (TextView) itemView.findViewById(R.id.birthdayTv);
			birthdayTv.setText(players.get(
					position).getBirthday());
		
			TextView numberTv = (TextView) itemView.findViewById(R.id.numberTv);
			// The value from getNumber is converted with toString before it is displayed.
			numberTv.setText(players.get(
					position).getNumber().toString());
			
			TextView roleTv = (TextView) itemView.findViewById(R.id.roleTv);
			roleTv.setText(players.get(
					position).getUloga());
			return itemView;
		}

	}
	
}

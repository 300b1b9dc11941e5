/*
 * Shows one match: team names, scores, crests and an info line come straight from the launching
 * Intent, and the two squads are loaded from Parse classes named by the "sostav1" and "sostav2"
 * extras. onCreate fills the header at once. It then starts two background queries, each ordered
 * by "Uloga". Their callbacks fill players1 and players2 and attach PlayersAdapter and
 * PlayersAdapter2 to the two list views. The queries run independently, so either list may appear
 * first. An AdView banner is appended to the layout at the end of onCreate and released in
 * onDestroy.
 */
package football.premierleague.standings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class lineups extends Activity {
	/**
	 * players1 holds the home rows kept by the first callback, and players2 the guest rows kept by
	 * the second. Each adapter reads its list directly by position, so any change made after the
	 * adapter is attached shows only after notifyDataSetChanged.
	 */
	ArrayList<Player> players1 = new ArrayList<Player>();
	ArrayList<Player> players2 = new ArrayList<Player>();
	private  AdView mAdView;
	/**
	 * The progress bar and both list views are fields so the background callbacks can reach them
	 * after onCreate has returned.
	 */
	ProgressBar progressBar2;
	ListView listview1;
	ListView listview2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lineups);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		TextView homeTeam = (TextView)findViewById(R.id.HomeTeamTv);
		TextView guestTeam = (TextView)findViewById(R.id.GuestTeamTv);
		TextView homeTeamResult = (TextView)findViewById(R.id.homeTeamResultTv);
		TextView guestTeamResult = (TextView)findViewById(R.id.guestTeamResultTv);
		ImageView homeImageView = (ImageView)findViewById(R.id.homeImageView);
		ImageView guestImageView = (ImageView)findViewById(R.id.guestImgView);
		TextView infoText = (TextView)findViewById(R.id.infoTextView);
		 listview1 = (ListView)findViewById(R.id.listView1);
		 listview2 = (ListView)findViewById(R.id.listView2);
		 progressBar2 = (ProgressBar)findViewById(R.id.progressBar2);
		// Every value is read with getStringExtra, so a missing extra arrives as null.
		Intent intent = getIntent();
		String sostav1 = intent.getStringExtra("sostav1");
		String sostav2 = intent.getStringExtra("sostav2");
		String name1 = intent.getStringExtra("name1");
		String name2 = intent.getStringExtra("name2");
		String homeResult = intent.getStringExtra("homeResult");
		String guestResult = intent.getStringExtra("guestResult");
		String homeImage = intent.getStringExtra("homeImage");
		String guestImage = intent.getStringExtra("guestImage");
		String date = intent.getStringExtra("date");
		String info = intent.getStringExtra("info");
		homeTeam.setText(name1);
		guestTeam.setText(name2);
		homeTeamResult.setText(homeResult);
		guestTeamResult.setText(guestResult);
		// UrlImageViewHelper loads each crest asynchronously and sets it on the view when it
		// arrives.
		UrlImageViewHelper.setUrlDrawable(homeImageView, homeImage);
	    UrlImageViewHelper.setUrlDrawable(guestImageView, guestImage);
	    infoText.setText(info);
		// With name1 "A" and name2 "B" the title is "A vs B"; a missing name appears as the text
		// "null", because string concatenation turns null into "null".
		setTitle(name1 + " vs " + name2);
		
		 // Parse is initialized before the queries below are built and run.
		 Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		 System.out.println(sostav1);
		 System.out.println(sostav2);
		 // The extra is used as the Parse class name, so each side's squad is read from its own
		 // class. orderByAscending("Uloga") sorts the rows by that field, and the list keeps that
		 // order.
		 ParseQuery<ParseObject> query = ParseQuery.getQuery(sostav1);
		 query.orderByAscending("Uloga");
		 ParseQuery<ParseObject> query2 = ParseQuery.getQuery(sostav2);
		 query2.orderByAscending("Uloga");
		 // findInBackground runs the query off the main thread and delivers done on the main
		 // thread, which is why the callback can touch views directly.
		 query.findInBackground(new FindCallback<ParseObject>() {
			 public void done(List<ParseObject> scoreList, ParseException e) {
				   // On error the list keeps no adapter and the message is shown.
				   if (e == null) {
					    System.out.println("Retrieved " + scoreList.size() + " scores");
					    // Each row's fields are copied into a Player. Only rows that pass the
					    // Active check are added, so players1 can end up shorter than scoreList.
					    for(int i = 0; i < scoreList.size(); i++) {
					    	ParseObject object = scoreList.get(i);
					    	  ParseFile slika = object.getParseFile("Slikicka");
						    	String PlayerNumber = object.getString("PlayerNumber");
						    	String PlayerName = object.getString("PlayerName");
						    	String PlayerCountry = object.getString("PlayerCountry");
						    	String Birthday = object.getString("Birthday");
						    	String Uloga = object.getString("Uloga");
						    	Number Active = object.getNumber("Active");
						    	if (Active == Integer.valueOf(1)) {
						    	players1.add(new Player(slika, PlayerName, PlayerNumber, PlayerCountry, Birthday, Uloga, Active));
						    	}
					    }
					    System.out.println("Retrieved " + scoreList.size() + " scores");
					    // The adapter is created only after the loop, so it sees the complete list
					    // on its first layout.
					    ListAdapter playersAdapter = new PlayersAdapter();
						 listview1.setAdapter (playersAdapter);
				   } else {
				    System.out.println("Error: " + e.getMessage());
				    Toast.makeText(lineups.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
				   }
			 }
		 });
		
		 query2.findInBackground(new FindCallback<ParseObject>() {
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
						    	if (Active == Integer.valueOf(1)) {
						    	players2.add(new Player(slika, PlayerName, PlayerNumber, PlayerCountry, Birthday, Uloga, Active));
						    	}
					    }
					    System.out.println("Retrieved " + scoreList.size() + " scores");
					    ListAdapter playersAdapter = new PlayersAdapter2();
						 listview2.setAdapter (playersAdapter);
						 // Only the guest query hides the spinner, on success or error.
						 progressBar2.setVisibility(View.GONE);
				   } else {
				    System.out.println("Error: " + e.getMessage());
				    progressBar2.setVisibility(View.GONE);
				    Toast.makeText(lineups.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
				   }
			 }
		 });
		 // The banner is added as the last child of the vertical layout, below the content already
		 // there.
		 LinearLayout layout = (LinearLayout)findViewById(R.id.linearlayout);
		 layout.setOrientation(LinearLayout.VERTICAL);
	  	  
	  	  mAdView = new AdView(this);
	  	  mAdView.setAdSize(AdSize.SMART_BANNER);
	  	  mAdView.setAdUnitId("YOUR_LINEUPS_AD_UNIT_ID");
	  	  AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
	  	  // With DEVICE_ID_EMULATOR as a test device, runs on an emulator receive test ads.
	  	  adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
	  	  layout.addView(mAdView);
	  	  mAdView.loadAd(adRequestBuilder.build());
	}

	@Override
	protected void onDestroy() {
		// mAdView is assigned in every onCreate, and the banner is released before the superclass
		// teardown.
		mAdView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lineups, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The Up arrow enabled in onCreate simply closes this screen and returns to whichever
		// screen opened it.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Mirrors PlayersAdapter, but reads players2 and serves listview2. The layout passed to super
	 * is never used for rows, because getView inflates playeritem1 itself.
	 */
	public class PlayersAdapter2 extends ArrayAdapter<Player> {

		public PlayersAdapter2() {
			super(lineups.this, R.layout.activity_lineups, players2);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			// convertView is a recycled row. Reusing it avoids inflating a new view for each
			// scroll position, which is why every field of the row is rewritten below.
			if (itemView == null) {
				itemView = getLayoutInflater().inflate(R.layout.playeritem1, parent,
						false);
			}
			
			System.out.println(position);
			// A player without "Slikicka" gets a null URL, which clears the drawable and any pending
			// load that a recycled row had.
			if (players2.get(position).getImage() != null) {
				ImageView playerImageView = (ImageView) itemView.findViewById(R.id.playerImageView);
				UrlImageViewHelper.setUrlDrawable(playerImageView, players2.get(
						position).getImage().getUrl());
			} else {
				UrlImageViewHelper.setUrlDrawable((ImageView) itemView.findViewById(R.id.playerImageView), null);
			}
			// Each row shows only the player's photo, name and role.
			TextView nameTv = (TextView) itemView.findViewById(R.id.name);
			nameTv.setText(players2.get(
					position).getName());

			TextView ulogaTv = (TextView) itemView.findViewById(R.id.role);
			ulogaTv.setText(players2.get(
					position).getUloga());
			
			return itemView;
		}

	}
	
	/**
	 * Serves listview1 from players1 with the same playeritem1 rows and the same photo, name and
	 * role fields as PlayersAdapter2.
	 */
	public class PlayersAdapter extends ArrayAdapter<Player> {

		public PlayersAdapter() {
			super(lineups.this, R.layout.activity_lineups, players1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (itemView == null) {
				itemView = getLayoutInflater().inflate(R.layout.playeritem1, parent,
						false);
			}
			
			System.out.println(position);
			// A player without a photo file gets a null URL, exactly as in PlayersAdapter2, so a
			// recycled row never shows another player's photo.
			if (players1.get(position).getImage() != null) {
				ImageView playerImageView = (ImageView) itemView.findViewById(R.id.playerImageView);
				UrlImageViewHelper.setUrlDrawable(playerImageView, players1.get(
						position).getImage().getUrl());
			} else {
				UrlImageViewHelper.setUrlDrawable((ImageView) itemView.findViewById(R.id.playerImageView), null);
			}
			TextView nameTv = (TextView) itemView.findViewById(R.id.name);
			nameTv.setText(players1.get(
					position).getName());

			TextView ulogaTv = (TextView) itemView.findViewById(R.id.role);
			ulogaTv.setText(players1.get(
					position).getUloga());
			
			return itemView;
		}

	}
}

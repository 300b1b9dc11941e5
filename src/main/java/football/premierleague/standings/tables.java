/*
 * Shows the league table as a fragment. When the teams list is still empty, onCreateView
 * initializes Parse and queries the "Tables" class ordered by "Number". The callback then rebuilds
 * teams from the rows and attaches a TeamsAdapter. When teams already holds rows, the adapter is
 * attached at once without a query, so the table survives view recreation for as long as this
 * fragment instance lives. Each view also gets its own AdView banner, which onDestroyView
 * releases.
 */
package football.premierleague.standings;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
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

public class tables extends Fragment {
	/**
	 * Keys under which newInstance stores its two strings in the argument Bundle.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private ListView teamsList;
	private ProgressBar progressBar;
	private String mParam1;
	private String mParam2;
	private AdView mAdView;

	private OnFragmentInteractionListener mListener;

	/**
	 * The strings go into the arguments rather than into fields because the framework keeps a
	 * fragment's arguments when it recreates the fragment.
	 */
	public static tables newInstance(String param1, String param2) {
		tables fragment = new tables();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * teams belongs to the fragment, not to its view, so it outlives onDestroyView. It is the
	 * cache that decides whether onCreateView queries again.
	 */
	ArrayList<Team> teams = new ArrayList<Team>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_tables, container, false);
		teamsList = (ListView) rootView.findViewById(R.id.tableLV);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarTeams);
		// An empty list means no load has filled it yet. A load that returns zero rows also leaves
		// it empty, so the next view queries again.
		if (teams.size() == 0) {
		 Parse.initialize(getActivity(), "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		 ParseQuery<ParseObject> query = ParseQuery.getQuery("Tables");
		 // Rows arrive sorted ascending by "Number" and are shown in that order.
		 query.orderByAscending("Number");
		 query.findInBackground(new FindCallback<ParseObject>() {
			 public void done(List<ParseObject> scoreList, ParseException e) {
				   if (e == null) {
					    System.out.println("Retrieved " + scoreList.size() + " scores");
					    // A view recreated while an earlier query ran starts another one; the last
					    // answer replaces the teams instead of adding to them.
					    teams.clear();
					    for(int i = 0; i < scoreList.size(); i++) {
					    	ParseObject object = scoreList.get(i);
					    	 
					    	String name = object.getString("Name");
					    	Number number = object.getNumber("Number");
					    	ParseFile image = object.getParseFile("Image");
					    	String mp = object.getString("MP");
					    	String dif = object.getString("dif");
					    	String pts = object.getString("pts");
					    	// The last Team argument is always an empty string here.
					    	teams.add(new Team(name, image, number, mp, dif, pts, ""));
					    }
					    System.out.println("Retrieved " + scoreList.size() + " scores");
					    // A fragment that left its activity keeps the teams for its next view.
					    if (getActivity() == null) {
					    	return;
					    }
					    ListAdapter teamsAdapter = new TeamsAdapter();
						 teamsList.setAdapter (teamsAdapter);
						 // The spinner is hidden only on this path, so it keeps spinning over an
						 // old view while the fragment is detached.
						 progressBar.setVisibility(View.GONE);
				   } else {
				    System.out.println("Error: " + e.getMessage());
				    progressBar.setVisibility(View.GONE);
				    Toast.makeText(progressBar.getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
				   }
			 }
		 });
			}
		else {
		 // On the cached path the existing teams are shown straight away and the spinner is
		 // hidden.
		 ListAdapter teamsAdapter = new TeamsAdapter();
		 teamsList.setAdapter (teamsAdapter);
		 progressBar.setVisibility(View.GONE);
		}
		 LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.linearlayout);
		 layout.setOrientation(LinearLayout.VERTICAL);
	  	  
	  	  // A new AdView is built for every view, so mAdView always refers to the banner of the
	  	  // latest onCreateView.
	  	  mAdView = new AdView(getActivity());
	  	  mAdView.setAdSize(AdSize.SMART_BANNER);
	  	  mAdView.setAdUnitId("YOUR_TABLES_AD_UNIT_ID");
	  	  AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
	  	  adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
	  	  layout.addView(mAdView);
	  	  mAdView.loadAd(adRequestBuilder.build());
	  	 
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This releases the banner belonging to the view being torn down; the next onCreateView
		// creates a fresh one.
		mAdView.destroy();
	}

	/**
	 * Forwards a URI to the hosting activity, but only when that activity implements the listener.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement the interface leaves mListener null, and
		// onButtonPressed then does nothing.
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// mListener is cleared on detach so the fragment holds no reference to an activity it has
		// left.
		mListener = null;
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}
	
	/**
	 * Reads teams by position. Its rows come from item_table, not from the layout passed to super.
	 */
	public class TeamsAdapter extends ArrayAdapter<Team> {

		public TeamsAdapter() {
			super(getActivity(), R.layout.fragment_tables, teams);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (itemView == null) {
				itemView = getActivity().getLayoutInflater().inflate(R.layout.item_table, parent,
						false);
			}
			
			System.out.println(position);
			TextView numberTv = (TextView) itemView.findViewById(R.id.numberTv);
			// The Number from getNumber is shown as text through toString.
			numberTv.setText(teams.get(
					position).getNumber().toString());
			
			TextView nameTv = (TextView) itemView.findViewById(R.id.nameTv);
			nameTv.setText(teams.get(
					position).getName());
			
			TextView mpTv = (TextView) itemView.findViewById(R.id.mpTv);
			mpTv.setText(teams.get(
					position).getMP());
			
			TextView difTv = (TextView) itemView.findViewById(R.id.difTv);
			difTv.setText(teams.get(
					position).getDif());
			
			TextView ptsTv = (TextView) itemView.findViewById(R.id.ptsTv);
			ptsTv.setText(teams.get(
					position).getPts());
			
			ImageView parseImageView = (ImageView) itemView.findViewById(R.id.parseImageView);
			// The crest URL is taken from the ParseFile stored under "Image".
			UrlImageViewHelper.setUrlDrawable(parseImageView, teams.get(
					position).getImage().getUrl());
			
			return itemView;
		}

	}

}

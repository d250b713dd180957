package com.mivivex.aircraftvor_free;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mivivex.navdata.common.Position;
import com.mivivex.navdata.common.RadioNavigationObject;
import com.mivivex.navdata.reader.NavDataReader;

import java.text.DecimalFormat;
import java.util.ArrayList;

// This activity finds nearest RNAVs to the given lat/lon and lists them.
// Selecting an entry returns the selected RNAV

public class TuneNAVActivity extends ListActivity {
	
	private static final int AREASEARCHRADIUSNM = 200; // The radius within which to search for RNAVs

	// Nearest RNAVs to the lat/lon given
	private ArrayList<RadioNavigationObject> mRNAVList;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the passed position as a Position
        Bundle extras = getIntent().getExtras();        
	    // Latitude and Longitude must be passed as float extras and are widened to double.
	    Position pos = new Position(
	    		extras.getFloat("Latitude"),
	    		extras.getFloat("Longitude"));	    
		setListAdapter(createAdapter(pos));

		// Configure the created ListView for single selection
		ListView lv = getListView();
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	protected ListAdapter createAdapter(Position pos){
		// Get the nearest RNAVs to the position passed
		ArrayList<String> strList = new ArrayList<String>();
		NavDataReader navdata = new NavDataReader();
		// Build the path to the db
		String filepath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
		filepath = filepath + "/" + getResources().getString(R.string.navdata_db_name);
		try{
			navdata.open(filepath, getResources().getString(R.string.navdata_db_cipher));
			mRNAVList = navdata.GetNearestVORList(pos, TuneNAVActivity.AREASEARCHRADIUSNM);
			navdata.close();
		    // Create a data structure for the adapter
		    if (mRNAVList != null){
		    	for (RadioNavigationObject r : mRNAVList){
			    	strList.add(formatFrequencyString(r.Frequency) + " " + r.Ident + System.getProperty("line.separator") + r.Name);
		    	}
		    	// The redownload row is added last, after all station rows.
		    	strList.add(getResources().getString(R.string.navdata_redownload_string));
		    } else strList.add(getResources().getString(R.string.navdata_nostations_inrange));
		}
		catch (Exception e){
	    	// Issue with database - close it and list the error entry instead
	    	navdata.close();
	    	strList.add(getResources().getString(R.string.database_error));
		}
		return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, strList);
	}

	@Override
	  protected void onListItemClick(ListView l, View v, int position, long id){
	    super.onListItemClick(l, v, position, id);      
	    String text = getListAdapter().getItem(position).toString();
	    // Tunes the selected RNAV and sets it as the result
	    if (text.compareTo(getResources().getString(R.string.database_error)) != 0 &&
	        text.compareTo(getResources().getString(R.string.navdata_redownload_string)) != 0 &&
	        text.compareTo(getResources().getString(R.string.navdata_nostations_inrange)) != 0){
			// Tokenise the string and find the RNAV tuned to
		    String[] toked = text.split("[\\s]",3);
		    if (toked.length == 3){
		    	// Convert frequency to units of 100*MHz
		    	int freq = ((int)(Float.parseFloat(toked[0])*100.0f));
		    	String ident = toked[1].trim();
				// Both frequency and ident must match, because neither one alone is needed to be
				// unique among nearby stations.
				for(RadioNavigationObject r: mRNAVList){
					if(r.Frequency == freq && r.Ident.compareTo(ident) == 0){
						// Create an intent for returning values
						Intent i = new Intent();
						i.putExtra("vorFreq",r.Frequency);
						i.putExtra("vorElevation",r.Elevation);
						i.putExtra("vorRange",r.Range);
						i.putExtra("vorIdent",r.Ident);
						i.putExtra("vorName",r.Name);
						i.putExtra("vorLatitude",(float)r.Latitude());
						i.putExtra("vorLongitude",(float)r.Longitude());						
						setResult(RESULT_OK, i);						
						Toast.makeText(this, "NAV tuned to: " + System.getProperty("line.separator") + text, Toast.LENGTH_SHORT).show();
						break;
					}
				}
		    }
		    else{
				Toast.makeText(this, "onListItemClick returned incorrect # of tokens - " +
								"please report this to apps@navapp.example", Toast.LENGTH_LONG).show();
		    }
	    }
	    else {
	    	// Signal the caller to download the nav data again
			Intent i = new Intent();
			i.putExtra("download",true);
			setResult(RESULT_OK, i);
			// Only the download path closes the activity here. After a station is tuned, the
			// result is set and the list stays open.
			super.finish();
	    }
	}

	private String formatFrequencyString(int f){
		String fStr = "";
		if (f != 0){
			// Convert MHz * 100 to MHz with two decimal places
			float fNAV = f/100.0f;
			// Convert to a string
			DecimalFormat df = new DecimalFormat("000.00");
			// The decimal separator depends on the default locale, so a comma is turned back into
			// a point so that Float.parseFloat in onListItemClick can read the text. For example,
			// 11390 becomes "113.90".
			fStr = df.format(fNAV).replace(',','.');
		}
		return fStr;
	}
	
}

/*
 * Lets the user pick a source and a destination station in autocomplete fields, then lists the
 * trains between them in an expandable list. Source suggestions load from the database when the
 * view is built. Choosing a source reloads the destination suggestions and shows the destination
 * field. Pressing the button copies both field texts into the selected-station fields. Then
 * setGroupParents fills the parent rows, setChildData fills the child rows from the same station
 * pair, and a new ExpandableListAdapterSchedule is built over both lists. Each of these lookups
 * opens its own QueryAdapter and writes into lists held by the fragment.
 */
package com.bravidor.bdtrainz;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.bravidor.bdtrain.R;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FragmnetGetPlan extends Fragment {
	
	AutoCompleteTextView autoTvSrc;
	AutoCompleteTextView autoTVDst;
	Button btnGetPlan;
	ExpandableListView expandableListPlan;
	ExpandableListAdapterSchedule adapter;
	
	/**
	 * These are set by list clicks, then overwritten by the raw field text when the button is
	 * pressed, so typed text that matches no suggestion is still used in the queries.
	 */
	String selected_source_station;
	String selected_destination_station;
	
	/**
	 * The station lookup methods clear these lists, refill them in place and return the same list
	 * objects.
	 */
	ArrayList<String> sourceStations = new ArrayList<String>();
	ArrayList<String> destinationStations = new ArrayList<String>();
	ArrayAdapter<String> destination_station_adapter;
    ArrayList<String> dest = new ArrayList<String>();
	
	/**
	 * Both lists are cleared and rebuilt on each button press, then passed to a new adapter.
	 */
	private ArrayList<ParentSchedule> parentScheduleItems = new ArrayList<ParentSchedule>();
	private ArrayList<ChildSchedule> childScheduleItems = new ArrayList<ChildSchedule>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_get_plan, container, false);
		
		autoTvSrc = (AutoCompleteTextView) view.findViewById(R.id.autoTvSrc);	
		ArrayAdapter<String> source_station_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, getSourceStationList()); 
		// Suggestions appear after the first typed character.
		autoTvSrc.setThreshold(1);
		autoTvSrc.setAdapter(source_station_adapter);
		
		autoTvSrc.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      
			@Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	               	
    			// The value comes from the adapter that produced the dropdown, so it is one of the
    			// station names loaded from the database.
    			selected_source_station = (String) parent.getAdapter().getItem(position);
	        	Log.i("SELECTED_SOURCE", selected_source_station);
	        	
	        	// Destinations are reloaded for this source and a new adapter is swapped in; the
	        	// destination field stays hidden until this happens.
	        	dest = getDestinationStationList(selected_source_station);
	        	destination_station_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, dest);
	        	autoTVDst.setAdapter(destination_station_adapter);
	        	autoTVDst.setVisibility(View.VISIBLE);	        	
	        }});
		
		
		
		// No source has been chosen yet, so this lookup runs with the field's initial null value;
		// the field is hidden below until a source is picked.
		destination_station_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, getDestinationStationList(selected_source_station)); 
		autoTVDst = (AutoCompleteTextView) view.findViewById(R.id.autoTvDst);
		autoTVDst.setThreshold(1);
		autoTVDst.setAdapter(destination_station_adapter);
		autoTVDst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	      
			@Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	               	
				selected_destination_station = (String) parent.getAdapter().getItem(position);
	        		 
	        }});
		autoTVDst.setVisibility(View.GONE);
		
		btnGetPlan = (Button) view.findViewById(R.id.btnGetPlan);
		btnGetPlan.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				// matches("") is true only for an empty string, so a field holding only spaces
				// passes this check.
				if (autoTVDst.getText().toString().matches("") || autoTvSrc.getText().toString().matches("")){
					
					MyToast.makeText(getActivity(), "Your station and/or Destination Station ", "cannot be EMPTY!", true);
		        	// The red indicator marks a failed request, and any earlier result list is
		        	// hidden.
		        	btnGetPlan.setBackgroundResource(R.drawable.up_indicate_red);		        	
		        	expandableListPlan.setVisibility(View.GONE);		        	
					
				}
				
				else{
					
					// Hiding the soft keyboard
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The window token of the fragment's root view is needed to dismiss the
					// keyboard.
					imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
										
					expandableListPlan.setVisibility(View.VISIBLE);				

					// The field text, not the last list click, decides the stations used by both
					// fill methods.
					selected_source_station = autoTvSrc.getText().toString();
					selected_destination_station = autoTVDst.getText().toString();
					// setChildData also sets the button colour, and it clears both fields when no
					// child rows are found.
					setGroupParents();
					setChildData(parentScheduleItems);
					adapter = new ExpandableListAdapterSchedule(parentScheduleItems, childScheduleItems);					
					adapter.setInflater((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getActivity());
					
					
					expandableListPlan.setAdapter(adapter);
					// This keeps at most one group open. Expanding group 0 collapses group -1 and
					// stores 0; expanding group 2 then collapses 0. Each press attaches a new
					// listener whose previousGroup starts at -1.
					expandableListPlan.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				    	  int previousGroup = -1;

				    	  @Override
				    	  public void onGroupExpand(int groupPosition) {
				    	    if(groupPosition != previousGroup)
				    	      expandableListPlan.collapseGroup(previousGroup);
				    	    previousGroup = groupPosition;
				    	  }
				    	});
					
				}
			}

		});
		
		
		// The list is found after the button listener is built; that listener reads the field only
		// when clicked, by which time it is set.
		expandableListPlan = (ExpandableListView) view.findViewById(R.id.expandablelistPlan);	
		
		expandableListPlan.setDividerHeight(2);
		// Null removes the default expand arrow.
		expandableListPlan.setGroupIndicator(null);
		expandableListPlan.setClickable(true);
		
		return view;
	}
	
	/**
	 * Builds parent rows from two queries: trains that stop at both stations, kept only when the
	 * destination stop's time is later, and trains whose own route runs from source to
	 * destination. A train matched by both queries is added twice.
	 */
	public void setGroupParents(){
				
		parentScheduleItems.clear();
		// Times are parsed as same-day HH:mm. For example, 08:30 to 10:15 gives a positive gap and
		// the row is kept, while 23:50 to 00:20 gives a negative gap and the row is dropped.
		DateFormat sdf = new SimpleDateFormat("HH:mm");
		Date d1=null, d2=null;
    	QueryAdapter mDbHelper2 = new QueryAdapter(getActivity());
    	
		// A SQLException here is only printed, and the queries below still run.
		try {
			mDbHelper2.createDatabase();	
			mDbHelper2.open();
    	} 
    	catch (SQLException e) {
			e.printStackTrace();
		}
		
	    Cursor cursor1 = mDbHelper2.getParentPlanData1(selected_source_station, selected_destination_station);
	    Cursor cursor2 = mDbHelper2.getParentPlanData2(selected_source_station, selected_destination_station);
	    
	    if (cursor1.moveToFirst()){    	       
	          
	          do {    	        	  
	        	  try {
						// Columns 2 and 3 are the source stop's and destination stop's
						// _start_time_ values from getParentPlanData1.
						d1 = sdf.parse(cursor1.getString(2));
					} catch (ParseException e) {
						e.printStackTrace();
					}
		        	try {
						d2 = sdf.parse(cursor1.getString(3));
					} catch (ParseException e) {
						e.printStackTrace();
					}   	            	        
	            	            	
	            	if ((d2.getTime() - d1.getTime()) > 0){
	            		// Every parent row gets 1 as its image value.
	            		parentScheduleItems.add(new ParentSchedule(cursor1.getString(0), cursor1.getString(1), 1));
	            	}							
        			
	          } while (cursor1.moveToNext());         
	    }
	    
	    if (cursor2.moveToFirst()){    	       	          
          do {
        	  // Rows from the through-route query are added without a time check.
        	  parentScheduleItems.add(new ParentSchedule(cursor2.getString(0), cursor2.getString(1), 1));
          } while (cursor2.moveToNext());         
	    }
	    
	    Log.i("ParentSize: ", String.valueOf(parentScheduleItems.size()));
	    cursor1.close();
		cursor2.close();
		
	}
	
	/**
	 * Builds child rows the same way as setGroupParents, with seven columns per row, then sets the
	 * feedback on the button and fields from the result count.
	 */
	public void setChildData(ArrayList<ParentSchedule> parentScheduleList)
	{
		childScheduleItems.clear();
		
		DateFormat sdf = new SimpleDateFormat("HH:mm");
		Date d1=null, d2=null;
		
    	QueryAdapter mDbHelper2 = new QueryAdapter(getActivity());
    	
		try {
			mDbHelper2.createDatabase();	
			mDbHelper2.open();
    	} 
    	catch (SQLException e) {
			e.printStackTrace();
		}
		
	    Cursor cursor1 = mDbHelper2.getChildPlanData1(selected_source_station, selected_destination_station);
	    Cursor cursor2 = mDbHelper2.getChildPlanData2(selected_source_station, selected_destination_station);

	    mDbHelper2.close();
	    childScheduleItems.clear();
	    
	    if (cursor1.moveToFirst()){    	       
	          do {

	        	  try {
						// Column 4 is the time at the source stop and column 6 the time at the
						// destination stop; equal times give a zero gap and the row is dropped.
						d1 = sdf.parse(cursor1.getString(4));
					} catch (ParseException e) {
						e.printStackTrace();
					}
	        	  try {
						d2 = sdf.parse(cursor1.getString(6));
					} catch (ParseException e) {
						e.printStackTrace();
					}
        			if ((d2.getTime() - d1.getTime()) > 0){	
        			childScheduleItems.add(new ChildSchedule(cursor1.getString(0), cursor1.getString(1), cursor1.getString(2), cursor1.getString(3), cursor1.getString(4), cursor1.getString(5), cursor1.getString(6)));
        			}		
		        	    	            	            	        	
        			
	          } while (cursor1.moveToNext());         
	    }
	    
	    
	    
        
	    if (cursor2.moveToFirst()){    	       	          
          do {
        	  // These rows skip the time check, and their column 6 is the train's arrival time.
        	  childScheduleItems.add(new ChildSchedule(cursor2.getString(0), cursor2.getString(1), cursor2.getString(2), cursor2.getString(3), cursor2.getString(4), cursor2.getString(5), cursor2.getString(6)));
          } while (cursor2.moveToNext());         
	    }
	    
	    // No child rows means no route. The toast shows, the button turns red and both fields are
	    // cleared, while the list, already made visible, gets an adapter with no children.
	    if (childScheduleItems.size() == 0){
        	MyToast.makeText(getActivity(), "No such ", " ROUTE!", true);
        	btnGetPlan.setBackgroundResource(R.drawable.up_indicate_red);
        	autoTvSrc.setText("");
        	autoTVDst.setText("");
	    }
	    else{
	    	btnGetPlan.setBackgroundResource(R.drawable.down_indicate_green);
	    }
    
	    Log.i("ChildSize: ", String.valueOf(childScheduleItems.size()));
	    cursor1.close();
		cursor2.close();
		
	}
	
	/**
	 * Clears sourceStations and refills it with each distinct train_source in cursor order.
	 */
	private ArrayList<String> getSourceStationList(){	
    	 
		sourceStations.clear();  
	    
    	QueryAdapter mDbHelper2 = new QueryAdapter(getActivity());
    	
		try {
			mDbHelper2.createDatabase();	
			mDbHelper2.open();
    	} 
    	catch (SQLException e) {
			e.printStackTrace();
		}
		
	    Cursor cursor1 = mDbHelper2.getSourceStations();
	    mDbHelper2.close();
	    
	    if (cursor1.moveToFirst()){    	       
          do {        	   
        	  sourceStations.add(cursor1.getString(0));	        	  
          } while (cursor1.moveToNext());         
	    }	    
    	return sourceStations;
		 
	}
	
	/**
	 * Merges two lookups into destinationStations: stations that share a train with the source,
	 * then final destinations of trains starting at the source.
	 */
	private ArrayList<String> getDestinationStationList(String in_source_station){		
		
		destinationStations.clear(); 	    
    	QueryAdapter mDbHelper2 = new QueryAdapter(getActivity());
    	
		try {
			mDbHelper2.createDatabase();	
			mDbHelper2.open();
    	} 
    	catch (SQLException e) {
			e.printStackTrace();
		}
		
	    Cursor cursor1 = mDbHelper2.getDestinationStations(in_source_station);
	    Cursor cursor2 = mDbHelper2.getDestinationStations2(in_source_station);
	    mDbHelper2.close();
	    
	    if (cursor1.moveToFirst()){    	       
          do {      
        	  Log.i(in_source_station, cursor1.getString(0));
        	  destinationStations.add(cursor1.getString(0));	        	  
          } while (cursor1.moveToNext());         
	    }	
	    
	    if (cursor2.moveToFirst()){    
	    	      
          do {        	     
        	  // A second-query name already added by the first query is skipped, so a station
        	  // returned by both appears once.
        	  if(!destinationStations.contains(cursor2.getString(0))){
        		  destinationStations.add(cursor2.getString(0));
        	  }	        	  
          } while (cursor2.moveToNext());         
	    }
	    cursor1.close();
	    cursor2.close();
    	return destinationStations;		 
	}

}

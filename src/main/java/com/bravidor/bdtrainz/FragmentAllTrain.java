/*
 * Builds the searchable train list: onCreateView loads every parent row from the database, then
 * their schedule rows, and passes both lists by reference to ExpandableListAdapterSchedule. Typing
 * in the search view filters the adapter's groups by train name. Clicking a group rebuilds the
 * child list from the groups the adapter currently shows, refilling the same list object the
 * adapter holds. The expand listener keeps one group open at a time, tracked in previousGroup.
 */
package com.bravidor.bdtrainz;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.bravidor.bdtrain.R;

import java.sql.SQLException;
import java.util.ArrayList;

public class FragmentAllTrain extends Fragment implements SearchView.OnQueryTextListener, ExpandableListView.OnGroupClickListener{
	
	ExpandableListAdapterSchedule adapter;
	ExpandableListView expandableList;

	
	SearchView mSearchView;
	private ArrayList<ParentSchedule> parentScheduleItems = new ArrayList<ParentSchedule>();
    private ArrayList<ParentSchedule> filtered_parentScheduleItem=new ArrayList<ParentSchedule>() ;
	/**
	 * This exact list object is handed to the adapter, so it has to be refilled in place and never
	 * reassigned.
	 */
	private ArrayList<ChildSchedule> childScheduleItems = new ArrayList<ChildSchedule>();

	/**
	 * -1 stands for no group expanded yet.
	 */
	int previousGroup = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_main,container,false);

        mSearchView = (SearchView) view.findViewById(R.id.searchView1);
        expandableList = (ExpandableListView) view.findViewById(R.id.expandablelist);
        expandableList.setDividerHeight(2);
        expandableList.setGroupIndicator(null);
        expandableList.setClickable(true);


        setupSearchView();
        

        // Parents must be loaded first, because setChildData queries children for the parents in
        // this list.
        setGroupParents();

        /**
         * Child Data
         */

         setChildData(parentScheduleItems);


        /**
         * Create Adapter
         */
        adapter = new ExpandableListAdapterSchedule(parentScheduleItems, childScheduleItems);

        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter.setInflater(inflater1, getActivity());
        expandableList.setAdapter(adapter);
        expandableList.setOnGroupClickListener(this);
        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                Log.i("GROUP_EXPAND", "Expanded");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                // Opening a different group collapses the one opened before it; for example, with
                // group 2 open, expanding group 5 collapses group 2 and sets previousGroup to 5.
                if (groupPosition != previousGroup) {
                    expandableList.collapseGroup(previousGroup);
                    Toast.makeText(getActivity(), "Expanded", Toast.LENGTH_LONG);
                }
                previousGroup = groupPosition;
            }
        });



        return view;
    }


	
	
	
	
	private void setupSearchView()
	{

		mSearchView.setIconifiedByDefault(true);
		mSearchView.setOnQueryTextListener(this);

		mSearchView.setQueryHint("Search Here");

	}

	
	// SEARCH ROUTINE
	
	public boolean onQueryTextSubmit(String query) {

		// Returning false leaves submit to the SearchView's default handling, since filtering
		// already runs on each text change.
		return false;
	}

	public boolean onQueryTextChange(String newText) {

        // Group positions shift once the filter runs, so the open group is collapsed first, while
        // its position still points to the right row.
        expandableList.collapseGroup(previousGroup);
		adapter.getFilter().filter(newText);
		return true;
	}

	// END SEARCH ROUTINE

	public void setGroupParents() {
        Cursor c;
        QueryAdapter mDbHelper2;
        mDbHelper2 = new QueryAdapter(getActivity());
        try {
            mDbHelper2.createDatabase();
            mDbHelper2.open();
        } catch (SQLException mSQLException) {
            mSQLException.printStackTrace();
        }
        c = mDbHelper2.getParentData();
        mDbHelper2.close();


        if (c.moveToFirst()) {
            do {

                // Appends rows built from cursor columns 0 and 1 without clearing the list first,
                // so a second call adds a second copy of every train.
                parentScheduleItems.add(new ParentSchedule(c.getString(0),
                        c.getString(1), 1));

            } while (c.moveToNext());
        }
    }

    public void setChildData(ArrayList<ParentSchedule> parentScheduleList) {

        Cursor c;
        QueryAdapter mDbHelper;
        mDbHelper = new QueryAdapter(getActivity());
        try {
            mDbHelper.createDatabase();
            mDbHelper.open();
        } catch (SQLException mSQLException) {
            mSQLException.printStackTrace();
        }
        c = mDbHelper.getChildData(parentScheduleList);

        mDbHelper.close();

        // Clearing earlier contents
        childScheduleItems.clear();
        if (c.moveToFirst()) {
            do {

                // Cursor columns 0 to 6 map in order to the ChildSchedule fields: number, name,
                // off day, start station, start time, destination station and arrival time.
                childScheduleItems.add(new ChildSchedule(c.getString(0),
                        c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6)));

            } while (c.moveToNext());
        }
    }
    
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		  
		ExpandableListAdapter editedListAdapter = parent.getExpandableListAdapter();
		// getGroup returns the adapter's whole current group list, which after a search holds only
		// the matching trains, so the children are rebuilt for just those trains.
		filtered_parentScheduleItem =(ArrayList<ParentSchedule>) editedListAdapter.getGroup(groupPosition);
		
	
		if (filtered_parentScheduleItem==null) {
			
		}
		setChildData(filtered_parentScheduleItem);
		
			adapter.notifyDataSetChanged();

		// Returning false lets the ExpandableListView go on to expand or collapse the clicked
		// group itself.
		return false;
	}

 
    
}

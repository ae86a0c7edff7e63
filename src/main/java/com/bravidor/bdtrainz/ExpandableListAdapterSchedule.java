/*
 * Drives an expandable list of trains in which each group row shows a train's name and number and
 * has exactly one child row with its full schedule and a spinner of route entries read from the
 * database. Group rows read parentScheduleItems by position, and child rows read childtems by that
 * same group position, so both lists must stay in matching order. The filter narrows
 * parentScheduleItems by train name and keeps the first full list in orig, while childtems is
 * rebuilt in place by the caller. setInflater has to be called before any view is requested,
 * because both view methods use the inflater and the activity.
 */
package com.bravidor.bdtrainz;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bravidor.bdtrain.R;

import java.sql.SQLException;
import java.util.ArrayList;

public class ExpandableListAdapterSchedule extends BaseExpandableListAdapter
		implements Filterable {
	private Activity activity;
	private ArrayList<ParentSchedule> parentScheduleItems;
	private ArrayList<ChildSchedule> childtems;
	private LayoutInflater inflater;
	private ArrayList<ParentSchedule> orig;
	/**
	 * Set on each child bind and then written by the spinner listener, unlike the other text
	 * views, which are captured as final locals.
	 */
	TextView tvChildStartingStation;
	/**
	 * Reused by every loadSpinner call, which clears and refills it.
	 */
	ArrayList<SpinChild> spinChildList=new ArrayList<SpinChild>();
	/**
	 * Both lists are kept by reference, so changes the caller makes to them in place show up on
	 * the next redraw.
	 */
	public ExpandableListAdapterSchedule(ArrayList<ParentSchedule> parents,
			ArrayList<ChildSchedule> childern) {
		this.parentScheduleItems = parents;
		this.childtems = childern;
	}

	public void setInflater(LayoutInflater inflater, Activity activity) {
		this.inflater = inflater;
		this.activity = activity;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Each group has a single child, so the child is looked up by group index: entry N in
		// childtems must describe the train in group N.
		final ChildSchedule childSchedule = childtems.get(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group, null);
		}

		Typeface custom_font = Typeface.createFromAsset(activity.getAssets(),
				"fonts/Raleway-bold.ttf");
		final TextView tvChildRoute = (TextView) convertView
				.findViewById(R.id.tvChildRoute);
		tvChildRoute.setText(childSchedule.getStart_station() + " to "
				+ childSchedule.getDestination_station());
		tvChildRoute.setTypeface(custom_font);

		TextView tvChildTrainNo = (TextView) convertView
				.findViewById(R.id.tvChildTrainNo);
		tvChildTrainNo.setText(childSchedule.getTrain_no());
		TextView tvChildTrainName = (TextView) convertView
				.findViewById(R.id.tvChildTrainName);
		tvChildTrainName.setText(childSchedule.getTrain_name());
		TextView tvChildTrainOffday = (TextView) convertView
				.findViewById(R.id.tvChildTrainOffday);
		tvChildTrainOffday.setText(childSchedule.getTrain_offday());
		tvChildStartingStation = (TextView) convertView
				.findViewById(R.id.tvChildStartingStation);
		tvChildStartingStation.setText(childSchedule.getStart_station());
		final TextView tvChildStartingTime = (TextView) convertView
				.findViewById(R.id.tvChildStartTime);
		tvChildStartingTime.setText(childSchedule.getStart_time());
		final TextView tvChildDestinationStation = (TextView) convertView
				.findViewById(R.id.tvChildDestinationStation);
		tvChildDestinationStation.setText(childSchedule
				.getDestination_station());
		final TextView tvChildArrivalTime = (TextView) convertView
				.findViewById(R.id.tvChildArrivalTime);
		tvChildArrivalTime.setText(childSchedule.getArrival_time());
		ImageButton imgbtn = (ImageButton) convertView
				.findViewById(R.id.ibChildGetLocation);
		// Making the button non-focusable leaves clicks on the rest of the row to the list,
		// because a focusable button inside a row takes over the row's clicks.
		imgbtn.setFocusable(false);

		Spinner spChildRouteChoose = (Spinner) convertView
				.findViewById(R.id.spChildRouteChoose);

		// A new adapter and a new listener are created on every bind, so the listener's check
		// counter starts from zero again each time.
		SpinAdapter spadapter = new SpinAdapter(activity.getApplicationContext(), loadSpinner(childSchedule.getTrain_name(), childSchedule.getTrain_no()));
		spChildRouteChoose.setAdapter(spadapter);
		Animation anime=AnimationUtils.loadAnimation(activity, R.anim.spin_animation);
		spChildRouteChoose.setAnimation(anime);
		
		spChildRouteChoose
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					int check=0;
					// Example: binding selects position 0, check becomes 1 and nothing changes;
					// the user then picks position 2, check becomes 2, and the four fields and the
					// route show sublist.get(2). Position 0 is the header entry, so picking it
					// later shows its placeholder texts.
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int position, long id) {
						check++;
						setChildfields();
						ArrayList<SpinChild> sublist = loadSpinner(childSchedule.getTrain_name(), childSchedule.getTrain_no());
						// the first call comes from the spinner's initial selection, not the user
						if (check>1) {
							tvChildStartingStation.setText(sublist.get(position).getSource_station());
							tvChildDestinationStation.setText(sublist.get(position).getDestination_station());
							tvChildStartingTime.setText(sublist.get(position).getStart_time());
							tvChildArrivalTime.setText(sublist.get(position).getArrival_time());
							tvChildRoute.setText(sublist.get(position).getSource_station() + " to "
									+ sublist.get(position).getDestination_station());
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});

		return convertView;
	}

	private void setChildfields() {
		
	}

	/**
	 * Returns the shared spinChildList, holding a fixed header entry at index 0 followed by one
	 * entry per database row for this train name and number, built from cursor columns 0, 3, 5, 4
	 * and 6 in that order. With no matching rows the list holds only the header.
	 */
	private ArrayList<SpinChild> loadSpinner(String train_name, String train_no) {
		spinChildList.clear();
		spinChildList.add(new SpinChild("Train No", "Source", "Destination", "--", "--"));
		QueryAdapter mDbHelper;
		mDbHelper = new QueryAdapter(activity);
		try {
			// A SQLException from creating or opening the database is only printed, and the query
			// below still runs.
			mDbHelper.createDatabase();
			mDbHelper.open();
		} catch (SQLException mSQLException) {
			mSQLException.printStackTrace();
		}
		Cursor cursor_spin = mDbHelper.getSpinData(train_name, train_no);
		mDbHelper.close();
		
		if (cursor_spin.moveToFirst()) {
			do {
				spinChildList.add(new SpinChild(cursor_spin.getString(0),
				cursor_spin.getString(3), cursor_spin.getString(5),
				cursor_spin.getString(4), cursor_spin.getString(6)));
			} while (cursor_spin.moveToNext());
		}
		cursor_spin.close();
		
		return spinChildList;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		final ParentSchedule aParentSchedule = parentScheduleItems.get(groupPosition);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row, null);
		}
		LinearLayout layout= (LinearLayout)convertView.findViewById(R.id.linearlay);
		TextView tvParentTrainName = (TextView) convertView.findViewById(R.id.tvParentTrainName);
		Typeface custom_font = Typeface.createFromAsset(activity.getAssets(),
				"fonts/Roboto-Regular.ttf");
		tvParentTrainName.setText(aParentSchedule.getTrain_name());
		tvParentTrainName.setTypeface(custom_font);
		TextView tvParentRoute = (TextView) convertView.findViewById(R.id.tvParentRoute);
		tvParentRoute.setText("Train No: " + aParentSchedule.getTrain_no());
		ImageButton imgbtn = (ImageButton) convertView
				.findViewById(R.id.imgbtn);
		
		imgbtn.setFocusable(false);
		
		ImageButton imgbtnLocate= (ImageButton) convertView.findViewById(R.id.imgbtnLocate);
		imgbtnLocate.setFocusable(false);
		
		// The listener captures this row's ParentSchedule, so a tap shows that train number as a
		// toast and sends an SMS reading "TR " plus the number to the fixed number in the code.
		imgbtnLocate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(activity.getApplicationContext(), aParentSchedule.getTrain_no(), Toast.LENGTH_LONG).show();
				 SmsManager smsManager = SmsManager.getDefault();
				 smsManager.sendTextMessage("16318", null,"TR "+aParentSchedule.getTrain_no(), null, null);
			}
		});
		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the whole current group list, not one entry; FragmentAllTrain.onGroupClick casts
		// the result to an ArrayList and relies on this.
		return parentScheduleItems;
	}

	@Override
	public int getGroupCount() {
		return parentScheduleItems.size();
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {

		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults oReturn = new FilterResults();
				ArrayList<ParentSchedule> results = new ArrayList<ParentSchedule>();
				// The first filter call saves the unfiltered list in orig, and every later search
				// matches against that list, so shortening the query can bring back trains that an
				// earlier query removed.
				if (orig == null)
					orig = parentScheduleItems;
				if (constraint != null) {
					if (orig != null && orig.size() > 0) {
						// The match is a case-insensitive substring test on the train name: the
						// query "exp" keeps any name containing "Exp" or "EXP".
						for (ParentSchedule g : orig) {
							if (g.getTrain_name()	
									.toLowerCase()
									.contains(constraint.toString().toLowerCase()))
								results.add(g);
						}
					}
					oReturn.values = results;
				}
				return oReturn;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The filtered list replaces the group list and childtems is left unchanged; the
				// fragment rebuilds the children when a group is clicked.
				parentScheduleItems = (ArrayList<ParentSchedule>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}

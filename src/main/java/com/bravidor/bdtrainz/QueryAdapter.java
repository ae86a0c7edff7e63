/*
 * Wraps a DatabaseGenerator to give read access to the train_schedule table through raw SQL.
 * Callers must call createDatabase and then open before any query, because open is what sets mDb.
 * Every query binds its inputs as parameters. It returns a cursor already advanced once with
 * moveToNext, which the fragment resets with moveToFirst before reading.
 */
package com.bravidor.bdtrainz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

public class QueryAdapter {

	protected static final String TAG = "DataAdapter";

	private final Context mContext;
	private SQLiteDatabase mDb;
	private DatabaseGenerator mDbHelper;

	public QueryAdapter(Context context) {
		this.mContext = context;
		mDbHelper = new DatabaseGenerator(mContext);
	}

	/**
	 * An IOException from the helper is logged and rethrown as an Error, so callers that catch
	 * only SQLException do not catch it.
	 */
	public QueryAdapter createDatabase() throws SQLException {
		try {
			mDbHelper.createDatabase();
		} 
		catch (IOException mIOException) {
			Log.e(TAG, mIOException.toString() + " Unable to CreateDatabse");
			throw new Error("Unable to CreateDatabase");
		}
		return this;
	}

	/**
	 * Opens and closes through the helper, then takes a readable database from the same helper as
	 * mDb.
	 */
	public QueryAdapter open() throws SQLException {
		try {
			mDbHelper.openDatabase();
			mDbHelper.close();
			mDb = mDbHelper.getReadableDatabase();
		} 
		catch (SQLException mSQLException) {
			Log.e(TAG, "open >>" + mSQLException.toString());
			throw mSQLException;
		}
		return this;
	}

	public void close() {
		mDbHelper.close();
	}
	
	
	/**
	 * Builds a WHERE clause with one train_no=? per item, joined by or, and binds the train
	 * numbers in the same order. For three items, i equals the size only on the third, which
	 * appends train_no=? without a trailing or and breaks.
	 */
	public Cursor getChildData(ArrayList<ParentSchedule> parentScheduleItems) {
		String sql_query_string = "";
		ArrayList<String> args = new ArrayList<String>();
		int i=1;
		for (ParentSchedule aParentScheduleItem : parentScheduleItems ) {
		    // Train numbers are bound as parameters instead of being pasted into the SQL
		    args.add(String.valueOf(aParentScheduleItem.getTrain_no()));
		    if(i++ == parentScheduleItems.size()){
		    	sql_query_string += "train_no=?";
		    	break;
		    }
		    sql_query_string += "train_no=? or\n";
		}
		
		// Grouping by number and name gives one row per train, and max_duration holds the largest
		// duration_in_min in each group.
		String sql = "select train_no, train_name,train_offday,"
				+ "train_source,start_time,train_destination,arrival_time,max(cast(duration_in_min as signed)) as max_duration, train_name"
				+ " from train_schedule where " + sql_query_string + " group by train_no,train_name"
				+ " order by train_name";	
		
		Cursor mCur = mDb.rawQuery(sql, args.toArray(new String[args.size()]));
		if (mCur != null) {
			mCur.moveToNext();
		}
		return mCur;
	}
	
	/**
	 * Lists each train once, sorted by name.
	 */
	public Cursor getParentData() {
		String sql = "select train_name,train_no"
				+ " from train_schedule group by train_no,train_name"
				+ " order by train_name";	
		
		Cursor mCur = mDb.rawQuery(sql, null);
		if (mCur != null) {
			mCur.moveToNext();
		}
		return mCur;
	}
	
	public Cursor getSpinData(String train_name, String train_no) {
		// In SQLite, IS compares like = but also matches when both sides are NULL.
		String sql = "SELECT * FROM train_schedule where train_no is ?";	
		Cursor mCur = mDb.rawQuery(sql, new String[] { String.valueOf(train_no) });
		if (mCur != null) {
			mCur.moveToNext();
		}
		return mCur;
	}	
		
	public Cursor getSourceStations() {
		String sql ="SELECT DISTINCT train_source FROM train_schedule";
		Cursor mCur = mDb.rawQuery(sql, null);
		if (mCur != null) {
			mCur.moveToNext();
		}
		return mCur;
	}
	
	/**
	 * This self-join on train_no returns, for each train with a stop at the given station, the
	 * train_source of its other stops. The second bound copy of the station excludes the station
	 * itself.
	 */
	public Cursor getDestinationStations(String in_source_station) {
		String sql1 ="select distinct b1.train_source  from train_schedule a1,(select * from train_schedule) b1 "
				+ "where a1.train_no=b1.train_no and (a1.train_source=? and b1.train_source!=?)";
		Log.i("SQL1:SQL1: ", sql1);
		Cursor mCur = mDb.rawQuery(sql1, new String[] { String.valueOf(in_source_station), String.valueOf(in_source_station) });
		if (mCur != null) {
			mCur.moveToNext();
		}
		return mCur;
	}
	
	/**
	 * Returns the final destinations of trains whose own source is the given station.
	 */
	public Cursor getDestinationStations2(String in_source_station) {
		String sql ="SELECT DISTINCT train_destination FROM train_schedule where train_source=?";			
		Log.i("SQL2:SQL2: ", sql);
		Cursor mCur = mDb.rawQuery(sql, new String[] { String.valueOf(in_source_station) });
		if (mCur != null) {
			mCur.moveToNext();
		}
		return mCur;
	}	
	/**
	 * Pairs a stop at the source with a stop at the destination on the same train. The direction
	 * is not filtered here; setGroupParents drops pairs whose destination time is not later.
	 */
	public Cursor getParentPlanData1(String sourceStation, String destinationStation) {
		String s1 ="select a1.train_name,a1.train_no,a1._start_time_,b1._start_time_ "
				+"from train_schedule a1,(select * from train_schedule) b1 where a1.train_no=b1.train_no and (a1.train_source=? and b1.train_source=?) "
				+"order by a1.train_name";			
		Log.i("getParentPlanData1",s1);
		Cursor mCur = mDb.rawQuery(s1, new String[] { String.valueOf(sourceStation), String.valueOf(destinationStation) });
		if (mCur != null) {
			mCur.moveToNext();
		}
		return mCur;
	}
	
	/**
	 * Selects trains whose own route runs from source to destination, one row per train.
	 */
	public Cursor getParentPlanData2(String sourceStation, String destinationStation) {
		String s2 ="select train_name,train_no"
				+ " from train_schedule where train_source=? and train_destination=?"
				+ " group by train_no,train_name"
				+ " order by train_name";
		Log.i("getParentPlanData2",s2);
		Cursor mCur = mDb.rawQuery(s2, new String[] { String.valueOf(sourceStation), String.valueOf(destinationStation) });
		if (mCur != null) {
			mCur.moveToNext();
		}
		return mCur;
	}
	
	/**
	 * Uses the same self-join as getParentPlanData1, returning number, name, offday, the source
	 * stop and its time, and the destination stop and its time.
	 */
	public Cursor getChildPlanData1(String sourceStation, String destinationStation) {
		String sql1 = "select a1.train_no,a1.train_name,a1.train_offday,a1.train_source,a1._start_time_,"
				+"    b1.train_source,b1._start_time_  from train_schedule a1,(select * from train_schedule) b1\n"
				+"    where a1.train_no=b1.train_no and (a1.train_source=? and b1.train_source=?) order by a1.train_name";
		Cursor mCur = mDb.rawQuery(sql1, new String[] { String.valueOf(sourceStation), String.valueOf(destinationStation) });
		if (mCur != null) {
			mCur.moveToNext();
		}
		return mCur;
	}
	
	/**
	 * No grouping is applied, so a train with several rows for this pair appears several times;
	 * column 6 is the arrival time.
	 */
	public Cursor getChildPlanData2(String sourceStation, String destinationStation) {
		String sql2 = "select train_no, train_name,train_offday,"
				+"train_source,_start_time_,train_destination,_arrival_time_"
				+" from train_schedule where train_source=? and train_destination=?"
				+" order by train_name";
		Cursor mCur = mDb.rawQuery(sql2, new String[] { String.valueOf(sourceStation), String.valueOf(destinationStation) });
		if (mCur != null) {
			mCur.moveToNext();
		}
		return mCur;
	}

}

/*
 * Builds a navigation drawer with three entries and swaps the fragment in the content area when
 * one is tapped. onCreate fills the drawer list through DrawerAdapter. Both the click listener and
 * the first launch go through selectItem, which maps a list position to a fragment, replaces
 * whatever occupies content_frame and closes the drawer.
 */
package com.bravidor.bdtrainz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravidor.bdtrain.R;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

	DrawerLayout mDrawerLayout;
	ListView mDrawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		// The order of these adds fixes the positions selectItem maps: 0 is All Trains, 1 is Get
		// Plan, 2 is About.
		ArrayList<DrawerModel> drawerItems = new ArrayList<DrawerModel>();
		drawerItems.add(new DrawerModel("All Trains", android.R.drawable.ic_menu_agenda));
		drawerItems.add(new DrawerModel("Get Plan", android.R.drawable.ic_menu_directions));
		drawerItems.add(new DrawerModel("About", android.R.drawable.ic_menu_info_details));
		mDrawerList.setAdapter(new DrawerAdapter(this, drawerItems));
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		// On recreation the fragment manager restores the shown fragment itself, so selecting here
		// only on a fresh start avoids replacing it.
		if (savedInstanceState == null)
			selectItem(0);
	}

	private void selectItem(int position) {
		// Any position other than 0 or 1 falls through to FragmentAbout; for example, position 2
		// opens About.
		Fragment fragment = position == 0 ? new FragmentAllTrain() : position == 1 ? new FragmnetGetPlan() : new FragmentAbout();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		mDrawerLayout.closeDrawer(mDrawerList);
	}

}

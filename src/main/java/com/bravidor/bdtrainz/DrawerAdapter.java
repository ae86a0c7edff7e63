/*
 * Binds a list of DrawerModel entries to drawer rows, each showing an image and a title. Rows are
 * recycled through convertView, and a DrawerItemHolder kept in the view's tag holds the looked-up
 * child views, so a reused row skips the findViewById calls.
 */
package com.bravidor.bdtrainz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravidor.bdtrain.R;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter<DrawerModel>{

	LayoutInflater inflater;
	
	public DrawerAdapter(Context context,List<DrawerModel> objects) {
		
		// The layout id 0 is never used, because getView inflates its own layout.
		super(context, 0, objects);
		inflater=LayoutInflater.from(context);	
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DrawerModel aDrawerModel=getItem(position);
		
			DrawerItemHolder drawerModelholder;
			
		if (convertView==null) 
		{
			drawerModelholder=new DrawerItemHolder();
			
			convertView=inflater.inflate(R.layout.drawer_model, null);
			
			drawerModelholder.ivDrawer=(ImageView) convertView.findViewById(R.id.ivDrawer);
			drawerModelholder.tvDrawerName=(TextView) convertView.findViewById(R.id.tvDrawerName);
			
			// Storing the holder here is what lets the else branch read it back when this row is
			// handed in again as convertView.
			convertView.setTag(drawerModelholder);
		}
		else 
		{
			drawerModelholder=(DrawerItemHolder) convertView.getTag();
		}
		
		drawerModelholder.ivDrawer.setImageResource(aDrawerModel.getImage());
		drawerModelholder.tvDrawerName.setText(aDrawerModel.getTitle());
		
		return convertView;
	}
		
	
public static class DrawerItemHolder {
		
		ImageView ivDrawer;
		TextView tvDrawerName;
	}

}

/*
 * Adapter for a spinner of SpinChild items. The closed spinner uses the platform
 * simple_spinner_item layout, which shows each item's toString. The drop-down rows use spin_layout
 * and show the train number, source and destination.
 */
package com.bravidor.bdtrainz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravidor.bdtrain.R;

import java.util.List;

public class SpinAdapter extends ArrayAdapter<SpinChild> {	

	LayoutInflater inflater;
	public SpinAdapter(Context context, List<SpinChild> objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		
		SpinChild aSpinChild = getItem(position);
		
		// A recycled row is reused when one is given; spin_layout is inflated only when
		// convertView is null.
		if(convertView == null)
			convertView = inflater.inflate(R.layout.spin_layout, null);
		
		TextView tvSpinTrainNo = (TextView) convertView.findViewById(R.id.tvSpinTrainNo);
		tvSpinTrainNo.setText(aSpinChild.getTrain_no());
		
		TextView tvSpinTrainSource = (TextView)convertView.findViewById(R.id.tvSpinTrainSource);
		tvSpinTrainSource.setText(aSpinChild.getSource_station());
		
		TextView tvSpinTrainDestination = (TextView)convertView.findViewById(R.id.tvSpinTrainDestination);
		tvSpinTrainDestination.setText(aSpinChild.getDestination_station());
		
		
		return convertView;
	}

}

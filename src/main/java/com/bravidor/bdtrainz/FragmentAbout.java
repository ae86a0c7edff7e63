/*
 * Shows a fixed about page: onCreateView inflates the layout, turns a constant HTML string into
 * styled text with Html.fromHtml and sets it on tvabout, so the headings, paragraphs and font
 * colors come from the markup, not from the layout.
 */
package com.bravidor.bdtrainz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravidor.bdtrain.R;

public class FragmentAbout extends Fragment {
	
	TextView tvabout;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_about, container,false);
		
		tvabout=(TextView) view.findViewById(R.id.tvabout);
		String about="<h1><font color='#55FF55'>Sample Author</font></h1><p>Addr:&nbsp Sample City,Sample Country</p><p><font color='#5555FF'>Mail:&nbsp author@mail.example</font></p><p><font color='#FF2222'>website:&nbsp http://www.author-site.example/<font></p>";
		tvabout.setText(Html.fromHtml(about));
		
		return  view;
		
	}

}

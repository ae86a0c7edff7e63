/*
 * Shows a toast whose text is two strings joined as HTML, the first in bold blue and the second in
 * bold red, using a custom layout and a font loaded from assets on each call.
 */
package com.bravidor.bdtrainz;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravidor.bdtrain.R;

public class MyToast {
	
	public static void makeText(Context context, String first_text, String second_text, boolean isLong)
	{
		Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Antonio-Light.ttf");
		View view = LayoutInflater.from(context).inflate(R.layout.my_toast, null);
		
		TextView tvToast = (TextView) view.findViewById(R.id.tvToast);
		String formated_text = "<b><font color='#5555FF'>"+first_text+"</font></b>";
		String warning_text = "<b><font color='#FF5555'>"+second_text+"</font></b>"; 
		tvToast.setText(Html.fromHtml(formated_text+warning_text));
		tvToast.setTextSize(16);
		tvToast.setTypeface(custom_font);
		
		Toast toast = new Toast(context);
		// The toast is centred vertically, then shifted 200 pixels down.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 200);
		toast.setDuration(isLong==true?Toast.LENGTH_LONG:Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();		
		
	}
}

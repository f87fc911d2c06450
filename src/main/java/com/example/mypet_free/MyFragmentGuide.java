/*
 * Fragment for one page of a guide, built from a message "textXXXid" kept in its arguments;
 * onCreateView shows the text and the drawable whose resource id is the decimal number after
 * "XXX".
 */
package com.example.mypet_free;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mypet.mypet_free.R;

public class MyFragmentGuide extends Fragment {
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	/**
	 * Set only in onCreateView, so it is null before the view is created.
	 */
	public TextView txt;
	private ImageView iw;

	public static final MyFragmentGuide newInstance(String message) {
		MyFragmentGuide f = new MyFragmentGuide();
		Bundle bdl = new Bundle(1);
		bdl.putString(EXTRA_MESSAGE, message);
		f.setArguments(bdl);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		String message = getArguments().getString(EXTRA_MESSAGE);
		String val[] = message.split("XXX");
		View v;


			v = inflater.inflate(R.layout.fragment_layout_guida, container, false);
			txt = (TextView)v.findViewById(R.id.txt_guida);
			iw = (ImageView)v.findViewById(R.id.guida_image);
			
			
			txt.setText(val[0]);
			// The second piece must be a decimal resource id of a drawable; any other text throws
			// NumberFormatException, and a missing piece throws ArrayIndexOutOfBoundsException.
			Drawable myIcon = getResources().getDrawable(Integer.parseInt(val[1]));
			iw.setImageDrawable(myIcon);
			
		

		return v;
	}
}

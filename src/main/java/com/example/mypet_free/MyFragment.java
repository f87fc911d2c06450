/*
 * Fragment whose content comes from one message string stored in its arguments by newInstance, so
 * the text is still there when the fragment is recreated. onCreateView splits the message on
 * "XXX". It then either fills six title/text pairs or, when the first piece is "specifiche", shows
 * a warning text with three tappable web links.
 */
package com.example.mypet_free;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mypet.mypet_free.R;

public class MyFragment extends Fragment {
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

	/**
	 * Factory that puts the message in the arguments bundle; onCreateView reads it back from
	 * there.
	 */
	public static final MyFragment newInstance(String message) {
		MyFragment f = new MyFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString(EXTRA_MESSAGE, message);
		f.setArguments(bdl);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		String message = getArguments().getString(EXTRA_MESSAGE);
		// The normal layout needs at least 12 pieces, titles at 0 to 5 and texts at 6 to 11; fewer
		// pieces throw ArrayIndexOutOfBoundsException. For example "AXXXBXXXCXXXDXXXEXXXF"
		// followed by six texts fills both columns.
		String val[] = message.split("XXX");
		View v;

		if (!val[0].equals("specifiche")) {
			v = inflater.inflate(R.layout.myfragment_layout, container, false);
			TextView tit_0 = (TextView) v.findViewById(R.id.tit_0);
			TextView tit_1 = (TextView) v.findViewById(R.id.tit_1);
			TextView tit_2 = (TextView) v.findViewById(R.id.tit_2);
			TextView tit_3 = (TextView) v.findViewById(R.id.tit_3);
			TextView tit_4 = (TextView) v.findViewById(R.id.tit_4);
			// The view ids skip 5, but the pieces do not, so tit_6 takes piece 5.
			TextView tit_6 = (TextView) v.findViewById(R.id.tit_6);
			TextView txt_0 = (TextView) v.findViewById(R.id.txt_0);
			TextView txt_1 = (TextView) v.findViewById(R.id.txt_1);
			TextView txt_2 = (TextView) v.findViewById(R.id.txt_2);
			TextView txt_3 = (TextView) v.findViewById(R.id.txt_3);
			TextView txt_4 = (TextView) v.findViewById(R.id.txt_4);
			TextView txt_6 = (TextView) v.findViewById(R.id.txt_6);
			tit_0.setText(val[0]);
			tit_1.setText(val[1]);
			tit_2.setText(val[2]);
			tit_3.setText(val[3]);
			tit_4.setText(val[4]);
			// Each text at index i+6 belongs with the title at index i.
			tit_6.setText(val[5]);

			txt_0.setText(val[6]);
			txt_1.setText(val[7]);
			txt_2.setText(val[8]);
			txt_3.setText(val[9]);
			txt_4.setText(val[10]);
			txt_6.setText(val[11]);
		} else {
			// In this layout only piece 1 is read, so the message needs at least two pieces, as in
			// "specificheXXX" followed by the text.
			v = inflater.inflate(R.layout.myfragment_layout_specifiche,
					container, false);
			TextView tit_0 = (TextView) v.findViewById(R.id.tit_spec_0);
			TextView tit_1 = (TextView) v.findViewById(R.id.tit_spec_1);
			tit_0.setText(getString(R.string.attenzione));
			tit_1.setText(val[1]);
			
			TextView sito = (TextView)v.findViewById(R.id.tit_spec_sito);
			// Html.fromHtml turns the anchor into a clickable span, and LinkMovementMethod makes
			// the tap open the link.
			sito.setText(Html.fromHtml("<a href=\"http://www.app-site.example/home\">" + getString(R.string.sito) + "</a> "));
			sito.setLinksClickable(true);
			sito.setMovementMethod(LinkMovementMethod.getInstance());
			
			TextView facebook = (TextView)v.findViewById(R.id.tit_spec_fb);
			facebook.setText(Html.fromHtml("<a href=\"https://www.facebook.com/pages/sample-app-page\">" + getString(R.string.fb) + "</a> "));
			facebook.setLinksClickable(true);
			facebook.setMovementMethod(LinkMovementMethod.getInstance());
			
			TextView twitter = (TextView)v.findViewById(R.id.tit_spec_twitter);
			twitter.setLinksClickable(true);
			twitter.setText(Html.fromHtml("<a href=\"https://twitter.com/sample_app\">" + getString(R.string.twitter) + "</a> " ));
			twitter.setMovementMethod(LinkMovementMethod.getInstance());
			
		}

		return v;
	}
}

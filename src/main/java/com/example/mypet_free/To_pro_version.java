package com.example.mypet_free;

import android.app.Activity;
import android.os.Bundle;

import mypet.mypet_free.R;

/**
 * Mostrata al posto delle funzioni riservate alla versione Pro: dice solo che la funzione
 * fa parte della versione Pro.
 */
public class To_pro_version extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.to_pro_version);
	}

}

/*
 * Closes itself as soon as it is created, showing nothing.
 */
package com.example.mypet_free;

import android.app.Activity;
import android.os.Bundle;

public class Empty extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

}

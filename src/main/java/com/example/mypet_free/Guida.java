/*
 * Builds a swipeable guide of fourteen pages, each pairing a text with a drawable id, and returns
 * to the animal's detail screen when the action bar's home button is pressed. onCreate first packs
 * each page's text and image id into a msg_ field. getFragments then turns those fields into guide
 * fragments in a fixed order, and MyPageAdapter hands that list to the ViewPager. The animal name
 * arrives as the "nome_a" intent extra and is read again only in onOptionsItemSelected, which
 * reloads the animal from the database to choose the detail activity to reopen.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.example.mypet_free_database.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import mypet.mypet_free.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Guida extends FragmentActivity {
	
	/**
	 * Adapter set on the ViewPager; it holds the page list built once in onCreate.
	 */
	MyPageAdapter pageAdapter;
	private String nome_a;
	/**
	 * Opened in onCreate and used only by the home handler to reload the animal by name.
	 */
	private DatabaseHandler db;
	/**
	 * Each msg_ field holds one page's packed text and image id; they stay null until onCreate
	 * assigns them.
	 */
	private String msg_0;
	private String msg_1;
	private String msg_2;
	private String msg_2_1;
	private String msg_3;
	private String msg_4;
	private String msg_5;
	private String msg_5_1;
	private String msg_5_2;
	private String msg_6;
	private String msg_6_1;
	private String msg_7;
	private String msg_8;
	private String msg_9;
	private String msg_10;
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_view);
		getActionBar().setTitle(R.string.guida_scorri);
		// With the up affordance enabled, a tap on the home icon reaches onOptionsItemSelected as
		// android.R.id.home.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		db = new DatabaseHandler(getApplicationContext());
		
		//per ogni pagina testo e id dell'immagine sono uniti in una sola stringa, separati da XXX
		String testo_0 = getString(R.string.testo_0);
		int res_0 = R.drawable.img_0;
		// The int id is appended as decimal digits, so text "Ciao" with id 123 becomes
		// "CiaoXXX123".
		msg_0 = testo_0 + "XXX" + res_0;
		
		String testo_1 = getString(R.string.testo_1);
		int res_1 = R.drawable.img_1;
		msg_1 = testo_1 + "XXX" + res_1;
		
		String testo_2 = getString(R.string.testo_2);
		int res_2 = R.drawable.img_2;
		msg_2 = testo_2 + "XXX" + res_2;
		
		String testo_2_1 = getString(R.string.testo_2_1);
		int res_2_1 = R.drawable.img_bkup;
		msg_2_1 = testo_2_1 + "XXX" + res_2_1;
		
		String testo_3 = getString(R.string.testo_3);
		int res_3 = R.drawable.img_3;
		msg_3 = testo_3 + "XXX" + res_3;
		
		String testo_4 = getString(R.string.testo_4);
		int res_4 = R.drawable.img_drawer_1;
		msg_4 = testo_4 + "XXX" + res_4;
		
		String testo_5 = getString(R.string.testo_5);
		int res_5 = R.drawable.img_5;
		msg_5 = testo_5 + "XXX" + res_5;
		
		String testo_5_1 = getString(R.string.testo_5_1);
		int res_5_1 = R.drawable.img_vaccino;
		msg_5_1 = testo_5_1 + "XXX" + res_5_1;
		
		String testo_5_2 = getString(R.string.testo_5_2);
		int res_5_2 = R.drawable.img_calore;
		msg_5_2 = testo_5_2 + "XXX" + res_5_2;
		
		String testo_6 = getString(R.string.testo_6);
		int res_6 = R.drawable.img_esami;
		msg_6 = testo_6 + "XXX" + res_6;
		
		String testo_6_1 = getString(R.string.testo_6_1);
		int res_6_1 = R.drawable.img_6;
		msg_6_1 = testo_6_1 + "XXX" + res_6_1;
				
		String testo_7 = getString(R.string.testo_7);
		int res_7 = R.drawable.img_7;
		msg_7 = testo_7 + "XXX" + res_7;
		
		String testo_8 = getString(R.string.testo_8);
		int res_8 = R.drawable.img_vet;
		msg_8 = testo_8 + "XXX" + res_8;
		
		String testo_9 = getString(R.string.testo_9);
		int res_9 = R.drawable.img_vet_det;
		msg_9 = testo_9 + "XXX" + res_9;

		
		// Must run after every msg_ field used by getFragments is set, since it reads them to
		// build the pages.
		List<Fragment> fragments = getFragments();

		// Only stored here; it is read back when the user presses home.
		nome_a = getIntent().getStringExtra("nome_a");

		pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);

		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(pageAdapter);
	}

	/**
	 * Creates one guide fragment per packed message; the order of the adds is the swipe order,
	 * from page 0 built from msg_0 to page 13 built from msg_9.
	 */
	private List<Fragment> getFragments() {

		List<Fragment> fList = new ArrayList<Fragment>();

		fList.add(MyFragmentGuide.newInstance(msg_0));
		fList.add(MyFragmentGuide.newInstance(msg_1));
		fList.add(MyFragmentGuide.newInstance(msg_2));
		fList.add(MyFragmentGuide.newInstance(msg_2_1));
		fList.add(MyFragmentGuide.newInstance(msg_3));
		fList.add(MyFragmentGuide.newInstance(msg_4));
		fList.add(MyFragmentGuide.newInstance(msg_5));
		fList.add(MyFragmentGuide.newInstance(msg_5_1));
		fList.add(MyFragmentGuide.newInstance(msg_5_2));
		fList.add(MyFragmentGuide.newInstance(msg_6));
		fList.add(MyFragmentGuide.newInstance(msg_6_1));
		fList.add(MyFragmentGuide.newInstance(msg_7));
		fList.add(MyFragmentGuide.newInstance(msg_8));
		fList.add(MyFragmentGuide.newInstance(msg_9));
		

		return fList;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Reloads the full animal record by the name passed in, so the detail screen is opened
			// with the record as stored.
			Animale a = db.getEverythingOfAnimals(nome_a);
			boolean maschio = a.isMaschio(getApplicationContext());
			
			// The species is compared with the localized dog name, so a dog opens a dog detail
			// screen and any other species the non-dog one; sex then picks the male or female
			// variant, giving four possible targets.
			if (a.getSpecie().equals(getString(R.string.cane))) {
				Intent myintent = new Intent(getApplicationContext(),(maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class));
				// The detail activity receives the animal in its toString form under the key
				// "animale".
				myintent.putExtra("animale", a.toString());
				// CLEAR_TOP removes the activities above an existing instance of the target
				// instead of stacking a new copy on top of them.
				myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myintent);
			} else {
				Intent myintent = new Intent(getApplicationContext(),(maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class));
				myintent.putExtra("animale", a.toString());
				myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myintent);
			}

			// Finishing keeps this guide from staying behind the detail screen.
			finish();
			handled = true;
			break;
		default:
			// Any other item falls through to the default handling.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}




	/**
	 * Serves the prebuilt fragment list to the ViewPager; page count and positions follow the list
	 * exactly.
	 */
	private class MyPageAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// The pager asks only for positions from 0 to getCount() minus one, so the list lookup
			// stays in bounds.
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}
	}
}

/*
 * Shows reference pages for three species plus one general page in a ViewPager, and returns to the
 * animal's detail screen on home. onCreate builds one string per species by joining six titles and
 * six texts with "XXX", then adds a fourth string tagged "specifiche". getFragments wraps the four
 * strings in fragments for MyPageAdapter. The database handler opened in onCreate serves the home
 * handler's lookup by the "nome_a" extra and is closed in onDestroy.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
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
public class Info_utili extends FragmentActivity {

	MyPageAdapter pageAdapter;
	/**
	 * Animal name from the launching intent; used only to reload the animal when home is pressed.
	 */
	private String nome_a;
	private String message_cane;
	private String cane_0;
	private String cane_1;
	private String cane_2;
	private String cane_3;
	private String cane_4;
	private String cane_6;
	private String cane_tit_0;
	private String cane_tit_1;
	private String cane_tit_2;
	private String cane_tit_3;
	private String cane_tit_4;
	private String cane_tit_6;
	private String message_gatto;
	private String gatto_0;
	private String gatto_1;
	private String gatto_2;
	private String gatto_3;
	private String gatto_4;
	private String gatto_6;
	private String gatto_tit_0;
	private String gatto_tit_1;
	private String gatto_tit_2;
	private String gatto_tit_3;
	private String gatto_tit_4;
	private String gatto_tit_6;
	private String message_coniglio;
	private String coniglio_0;
	private String coniglio_1;
	private String coniglio_2;
	private String coniglio_3;
	private String coniglio_4;
	private String coniglio_6;
	private String coniglio_tit_0;
	private String coniglio_tit_1;
	private String coniglio_tit_2;
	private String coniglio_tit_3;
	private String coniglio_tit_4;
	private String coniglio_tit_6;
	/**
	 * Packed content of the last page: the literal marker "specifiche", the separator, then the
	 * text.
	 */
	private String specifiche;
	/**
	 * Lives from onCreate to onDestroy, where it is closed.
	 */
	private DatabaseHandler db;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_view);
		getActionBar().setTitle(R.string.info_utili_scorri);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		cane_tit_0 = getString(R.string.fisio_title_0);
		cane_tit_1 = getString(R.string.fisio_cane_title_1);
		cane_tit_2 = getString(R.string.fisio_cane_title_2);
		cane_tit_3 = getString(R.string.fisio_cane_title_3);
		cane_tit_4 = getString(R.string.fisio_cane_title_4);
		cane_tit_6 = getString(R.string.fisio_cane_title_6);

		cane_0 = getString(R.string.cane);
		cane_1 = getString(R.string.fisio_cane_1);
		cane_2 = getString(R.string.fisio_cane_2);
		cane_3 = getString(R.string.fisio_cane_3);
		cane_4 = getString(R.string.fisio_cane_4);
		cane_6 = getString(R.string.fisio_cane_6);

		// Twelve pieces in fixed slots: six titles first, then six texts, the first text being the
		// species name. The fifth and sixth slots come from resources numbered 4 and 6. Reordering
		// the pieces changes what each slot holds for the fragment that receives the string.
		message_cane = cane_tit_0 + "XXX" + cane_tit_1 + "XXX" + cane_tit_2
				+ "XXX" + cane_tit_3 + "XXX" + cane_tit_4 + "XXX" + cane_tit_6
				+ "XXX" + cane_0 + "XXX" + cane_1 + "XXX" + cane_2 + "XXX"
				+ cane_3 + "XXX" + cane_4 + "XXX" + cane_6;

		// The cat and rabbit pages reuse the dog title resources, so their six headings match the
		// dog page.
		gatto_tit_0 = getString(R.string.fisio_title_0);
		gatto_tit_1 = getString(R.string.fisio_cane_title_1);
		gatto_tit_2 = getString(R.string.fisio_cane_title_2);
		gatto_tit_3 = getString(R.string.fisio_cane_title_3);
		gatto_tit_4 = getString(R.string.fisio_cane_title_4);
		gatto_tit_6 = getString(R.string.fisio_cane_title_6);

		// As on the dog page, the first text slot holds the species name rather than a
		// description.
		gatto_0 = getString(R.string.gatto);
		gatto_1 = getString(R.string.fisio_gatto_1);
		gatto_2 = getString(R.string.fisio_gatto_2);
		gatto_3 = getString(R.string.fisio_gatto_3);
		gatto_4 = getString(R.string.fisio_gatto_4);
		gatto_6 = getString(R.string.fisio_gatto_6);

		message_gatto = gatto_tit_0 + "XXX" + gatto_tit_1 + "XXX" + gatto_tit_2
				+ "XXX" + gatto_tit_3 + "XXX" + gatto_tit_4 + "XXX"
				+ gatto_tit_6 + "XXX" + gatto_0 + "XXX" + gatto_1 + "XXX"
				+ gatto_2 + "XXX" + gatto_3 + "XXX" + gatto_4 + "XXX"
				+ gatto_6;

		coniglio_tit_0 = getString(R.string.fisio_title_0);
		coniglio_tit_1 = getString(R.string.fisio_cane_title_1);
		coniglio_tit_2 = getString(R.string.fisio_cane_title_2);
		coniglio_tit_3 = getString(R.string.fisio_cane_title_3);
		coniglio_tit_4 = getString(R.string.fisio_cane_title_4);
		coniglio_tit_6 = getString(R.string.fisio_cane_title_6);

		coniglio_0 = getString(R.string.coniglio);
		coniglio_1 = getString(R.string.fisio_coniglio_1);
		coniglio_2 = getString(R.string.fisio_coniglio_2);
		coniglio_3 = getString(R.string.fisio_coniglio_3);
		coniglio_4 = getString(R.string.fisio_coniglio_4);
		coniglio_6 = getString(R.string.fisio_coniglio_6);

		message_coniglio = coniglio_tit_0 + "XXX" + coniglio_tit_1 + "XXX"
				+ coniglio_tit_2 + "XXX" + coniglio_tit_3 + "XXX"
				+ coniglio_tit_4 + "XXX" + coniglio_tit_6 + "XXX" + coniglio_0
				+ "XXX" + coniglio_1 + "XXX" + coniglio_2 + "XXX" + coniglio_3
				+ "XXX" + coniglio_4 + "XXX" + coniglio_6;

		// Unlike the species strings, this one has only two pieces, the marker word and the text.
		specifiche = "specificheXXX" + getString(R.string.specifiche);
		// Opened after the strings are built; only the home handler needs it, and it is closed in
		// onDestroy.
		db = new DatabaseHandler(getApplicationContext());

		// inserisco i fragment
		List<Fragment> fragments = getFragments();

		// recupero il nome dell'animale
		nome_a = getIntent().getStringExtra("nome_a");

		// l'adattatore dei fragment
		pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);

		// vi connetto il ViewPager
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(pageAdapter);
	}

	/**
	 * Four pages in this order: dog, cat, rabbit, then the general specifiche page; all four
	 * strings must already be built.
	 */
	private List<Fragment> getFragments() {

		List<Fragment> fList = new ArrayList<Fragment>();

		fList.add(MyFragment.newInstance(message_cane));
		fList.add(MyFragment.newInstance(message_gatto));
		fList.add(MyFragment.newInstance(message_coniglio));
		fList.add(MyFragment.newInstance(specifiche));

		return fList;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:

			// Loads the animal named by the intent extra to decide which detail screen to reopen.
			Animale a = db.getEverythingOfAnimals(nome_a);
			boolean maschio = a.isMaschio(getApplicationContext());

			// Dogs go to a dog detail activity and every other species to the non-dog one, each
			// split by sex into male and female variants.
			if (a.getSpecie().equals(getString(R.string.cane))) {
				Intent myintent = new Intent(getApplicationContext(),
						(maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class));
				myintent.putExtra("animale", a.toString());
				// Removes the activities above an existing instance of the target, so returning
				// does not pile up detail screens.
				myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myintent);
			} else {
				Intent myintent = new Intent(getApplicationContext(),
						(maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class));
				myintent.putExtra("animale", a.toString());
				myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myintent);
			}

			// This screen is closed after launching, so back from the detail screen does not
			// return here.
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	// addattatore
	private class MyPageAdapter extends FragmentPagerAdapter {
		/**
		 * The list built by getFragments; getCount reports its size, four here.
		 */
		private List<Fragment> fragments;

		public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// Hands back the stored fragment for the position instead of creating a new one.
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}
	}

	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	// chiudo il database quando l'activity viene distrutta
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; the handler is not used again once the activity is
		// destroyed.
		db.close();
	}

}

/*
 * Lists the reminder titles of one animal, each row with its first token in text1, and opens
 * ReminderListActivity filtered by the tapped title. The options menu starts ReminderEditActivity
 * for a result. The list is rebuilt with a fresh time cutoff on resume, on that result and after
 * each deletion. A long-press menu deletes every reminder with the pressed title, or every
 * reminder of the animal, and cancels their alarms through ReminderManager. An interstitial ad is
 * requested in onCreate and shown when the screen is left by Up or Back.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.SimpleAdapter;

import com.example.mypet_free_database.DatabaseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import mypet.mypet_free.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ReminderListActivityGlobale extends ListActivity {

	public static final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

	private DatabaseHandler mDbHelper;

	/**
	 * Animal name from the "animale" extra. It scopes the query, the deletions, new reminders and
	 * the Up lookup, and is passed on to the screens this one opens.
	 */
	private String nome_a;

	/**
	 * loadAd is called once, in onCreate, and show() is called on both Up and Back.
	 */
	private InterstitialAd interstitial;
	
	private Calendar mCalendar;
	
	/**
	 * Request code for the edit screen; onActivityResult does not check it and refreshes for any
	 * code.
	 */
	private static final int ACTIVITY_CREATE = 0;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reminder_list_global);
		
		getActionBar().setTitle(R.string.promemoria_title);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		getActionBar().setHomeButtonEnabled(true);
		
		interstitial = new InterstitialAd(this);

		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

		AdRequest adRequest = new AdRequest.Builder().build();

		interstitial.loadAd(adRequest);

		mDbHelper = new DatabaseHandler(this);

		nome_a = getIntent().getStringExtra("animale");

		mCalendar = Calendar.getInstance();

		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);

		String time = dateTimeFormat.format(mCalendar.getTime());

		fillData(time);
		
		this.registerForContextMenu(getListView());

		// A tap passes the animal and the title as the "animale" and "notifica" extras that
		// ReminderListActivity reads, so that screen lists only reminders with this title.
		getListView().setOnItemClickListener(

		new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) parent
						.getItemAtPosition(position);

				String titolo = (String) item.get("titolo");

				Intent i = new Intent(getApplicationContext(),
						ReminderListActivity.class);

				i.putExtra("animale", nome_a);
				
				i.putExtra("notifica", titolo);
				
				startActivity(i);

			}

		});

	}

	/**
	 * Same row format as ReminderListActivity, except the first token is kept under "num" and
	 * shown in text1. The title is all that follows the first ";;;", any ';' in it included.
	 */
	private void fillData(String time) {
		
		int immagine=R.drawable.sveglia;

		ArrayList<String> list_name = new ArrayList<String>();

		List<String> list = mDbHelper.getTitleAndDate4Global(nome_a,time);

		for (String cn : list) {

			list_name.add(cn);

		}

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < list_name.size(); i++) {

			String p = list_name.get(i);

			StringTokenizer stk = new StringTokenizer(p, ";;;");

			String num = stk.nextToken();

			// For p = "7;;;Vet", num is "7" and the title starts at index 1 + 3 = 4, giving "Vet".
			String titolo = p.substring(num.length() + 3);

			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("num", num);
			
			map.put("titolo", titolo);
			
			map.put("immagine", immagine);
			
			data.add(map);

		}

		// num is bound to text1, where ReminderListActivity shows the date; both lists inflate
		// reminder_row.
		String[] from = new String[] { "titolo", "num" , "immagine"};

		SimpleAdapter reminders = new SimpleAdapter(this, data,
				R.layout.reminder_row, from, new int[] { R.id.text0, R.id.text1 , R.id.notific_image});

		setListAdapter(reminders);

	}

	
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			super.onCreateOptionsMenu(menu);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.list_menu, menu);
			return true;
		}
	 
	
	 @Override
		public boolean onMenuItemSelected(int featureId, MenuItem item) {
			boolean result = false;
			switch (item.getItemId()) {
			case android.R.id.home: {

				Animale a = mDbHelper.getEverythingOfAnimals(nome_a);
				boolean maschio = a.isMaschio(getApplicationContext());

				if (a.getSpecie().equals(getString(R.string.cane))) {

					Intent i = new Intent(getApplicationContext(),
							maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
					i.putExtra("animale", a.toString());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(i);

				} else {

					Intent i = new Intent(getApplicationContext(),
							maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
					i.putExtra("animale", a.toString());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(i);

				}
				finish();
				// The ad is shown only after the details screen has been started and this one
				// finished.
				interstitial.show();
				result = true;
			}
			break;
			
			// Opens the edit screen for a new reminder; the list refreshes when it returns.
			case R.id.menu_insert:
				createReminder();
				result = true;
				break;
			
			default:
				result = super.onMenuItemSelected(featureId, item);
				break;

			}

			return result;
		}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list_menu_item_longpress_global, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Starts true, so both delete cases report the item as handled without setting it; only
		// the default case replaces it.
		boolean result = true;

		switch (item.getItemId()) {
		
		case R.id.menu_delete:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();

			HashMap<String, Object> item2 = (HashMap<String, Object>) getListView().getItemAtPosition(info.position);

			String title = (String) item2.get("titolo");
		
			// This case removes every reminder sharing the pressed title, not just the pressed
			// row. The ids are read before the rows go so their alarms can still be cancelled.
			int[] ids = mDbHelper.getAllidsDeletable(title,nome_a);

			mDbHelper.deleteAllReminder(title,nome_a);

			ReminderManager reminderMgr1 = new ReminderManager(this);

			reminderMgr1.deleteAllReminder(ids);

			mCalendar = Calendar.getInstance();
			
			SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat(DATE_TIME_FORMAT);

			String time2 = dateTimeFormat2.format(mCalendar.getTime());
			
			fillData(time2);
			
			break;	
		
		case R.id.menu_delete_all_notific:
			// Ignores the pressed row. All ids of the animal are read first, then all of its rows
			// are deleted and each alarm cancelled.
			int[] ids3 = mDbHelper.getAllidsDeletable(nome_a);

			mDbHelper.deleteAllReminder(nome_a);

			ReminderManager reminderMgr2 = new ReminderManager(this);

			reminderMgr2.deleteAllReminder(ids3);

			mCalendar = Calendar.getInstance();
			
			SimpleDateFormat dateTimeFormat3 = new SimpleDateFormat(DATE_TIME_FORMAT);

			String time3 = dateTimeFormat3.format(mCalendar.getTime());
			
			fillData(time3);

			break;
		
		default:
			result = super.onContextItemSelected(item);
			break;
		}

		return result;
	}

	private void createReminder() {

		// Only the animal name is sent. The returned intent is not read; the list just reloads.
		Intent i = new Intent(this, ReminderEditActivity.class);

		i.putExtra("animale", nome_a);

		startActivityForResult(i, ACTIVITY_CREATE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		mCalendar = Calendar.getInstance();
		
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);

		String time = dateTimeFormat.format(mCalendar.getTime());
		
		fillData(time);

	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Takes a fresh "now", so reminders that passed while the screen was away drop out. On
		// first start this runs right after onCreate, so the list is built twice.
		mCalendar = Calendar.getInstance();

		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);

		String time = dateTimeFormat.format(mCalendar.getTime());

		fillData(time);
	}
	
	@Override
	  public void onBackPressed() {
	     super.onBackPressed();
	     // super.onBackPressed() starts finishing this screen first, and the ad is shown after
	     // that.
	     interstitial.show();	   
	  }
	

}

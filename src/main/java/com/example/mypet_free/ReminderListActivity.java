/*
 * Lists the upcoming reminders of one animal under one notification title, each row showing title,
 * date and an alarm icon. Both names come from intent extras, and every rebuild of the list
 * queries the database with the current time as the cutoff. A long-press menu deletes either the
 * pressed reminder or every reminder sharing its title. It removes the database rows, cancels
 * their alarms through ReminderManager, then rebuilds the list. The Up button opens the animal's
 * details screen and finishes this one.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.example.mypet_free_database.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import mypet.mypet_free.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ReminderListActivity extends ListActivity {

	/**
	 * The cutoff passed to the database query, with the hour 00-23. Stored times use kk, which
	 * writes the midnight hour as 24; the query reads that 24 as 00 before comparing.
	 */
	public static final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

	private DatabaseHandler mDbHelper;

	/**
	 * Animal name from the "animale" extra. It scopes the list query, both deletions and the Up
	 * lookup, so a missing extra leaves it null for all of them.
	 */
	private String nome_a;

	/**
	 * Notification title from the "notifica" extra, used only as a filter in the list query.
	 */
	private String nome_notifica;
	
	/**
	 * Read only for the current time; each refresh replaces it with a new instance so the cutoff
	 * is taken at that moment.
	 */
	private Calendar mCalendar;
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reminder_list);
		
		getActionBar().setTitle(R.string.promemoria_title);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		getActionBar().setHomeButtonEnabled(true);

		mDbHelper = new DatabaseHandler(this);

		nome_a = getIntent().getStringExtra("animale");
		
		nome_notifica = getIntent().getStringExtra("notifica");

		mCalendar = Calendar.getInstance();

		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);

		String time = dateTimeFormat.format(mCalendar.getTime());

		fillData(time);

		this.registerForContextMenu(getListView());

	}

	/**
	 * Builds a new adapter on each call, so rows the query no longer returns for the new cutoff
	 * vanish. Every returned string must hold a non-empty first token, or nextToken throws.
	 */
	private void fillData(String time) {
		
		int immagine=R.drawable.sveglia;

		ArrayList<String> list_name = new ArrayList<String>();

		List<String> list = mDbHelper.getTitleAndDate(nome_a, nome_notifica, time);

		for (String cn : list) {

			list_name.add(cn);

		}

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < list_name.size(); i++) {

			String p = list_name.get(i);

			// StringTokenizer treats ";;;" as a set of single-character delimiters, so it reads only
			// the date, which holds no ';'.
			StringTokenizer stk = new StringTokenizer(p, ";;;");

			// The first token is the date; the title is all that follows the first ";;;", any ';'
			// in it included.
			String data2 = stk.nextToken();

			// Skips the date and the three separator characters. For p = "X;;;Vet;dose" the token
			// is "X", the substring starts at index 1 + 3 = 4, and titolo is "Vet;dose".
			String titolo = p.substring(data2.length() + 3);

			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("data", data2);
	
			map.put("titolo", titolo);
			
			// The icon goes in as a resource id, which SimpleAdapter binds to the ImageView
			// notific_image.
			map.put("immagine", immagine);
			
			data.add(map);

		}

		// Keys and view ids pair by position: titolo to text0, data to text1, immagine to
		// notific_image.
		String[] from = new String[] { "titolo", "data" , "immagine"};

		SimpleAdapter reminders = new SimpleAdapter(this, data,
				R.layout.reminder_row, from, new int[] { R.id.text0, R.id.text1 , R.id.notific_image});

		setListAdapter(reminders);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list_menu_item_longpress, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case R.id.menu_delete:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();

			// The row object is the HashMap built by fillData, so the keys read here must match
			// the ones it stores.
			HashMap<String, Object> item1 = (HashMap<String, Object>) getListView().getItemAtPosition(info.position);

			String title1 = (String) item1.get("titolo");
	
			String data1 = (String) item1.get("data");
		
			// Rows keep no id, so the reminder is looked up again by title, date and animal.
			long id = mDbHelper.getIdWithTitleAndDate(title1,data1,nome_a);

			mDbHelper.deleteReminder(id);

			ReminderManager reminderMgr = new ReminderManager(this);

			// The alarm is cancelled with the same id as the deleted row, because ReminderManager
			// rebuilds its PendingIntent from that id.
			reminderMgr.deleteReminder(id);

			mCalendar = Calendar.getInstance();
			
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);

			String time = dateTimeFormat.format(mCalendar.getTime());
			
			fillData(time);

			result = true;

			break;
		case R.id.menu_delete_all:
			info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();

			HashMap<String, Object> item2 = (HashMap<String, Object>) getListView().getItemAtPosition(info.position);

			String title = (String) item2.get("titolo");
		
			// The ids are read before deleteAllReminder removes the rows they come from, so their
			// alarms can still be cancelled.
			int[] ids = mDbHelper.getAllidsDeletable(title,nome_a);

			mDbHelper.deleteAllReminder(title,nome_a);

			ReminderManager reminderMgr1 = new ReminderManager(this);

			reminderMgr1.deleteAllReminder(ids);

			mCalendar = Calendar.getInstance();
			
			SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat(DATE_TIME_FORMAT);

			String time2 = dateTimeFormat2.format(mCalendar.getTime());
			
			fillData(time2);

			result = true;
			
			break;	
		
		default:
			result = super.onContextItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// Refreshes for any request or result code, a cancelled result included.
		mCalendar = Calendar.getInstance();
		
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);

		String time = dateTimeFormat.format(mCalendar.getTime());
		
		fillData(time);

	}
	
	 @Override
		public boolean onMenuItemSelected(int featureId, MenuItem item) {
			boolean result = false;
			switch (item.getItemId()) {
			case android.R.id.home: {

				// Up navigation picks the details screen from the sex and the species name
				// compared with the localized R.string.cane. CLEAR_TOP reuses an existing
				// instance.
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
				// Closes this list after the details screen starts, so Back from there does not
				// come here.
				finish();
				result = true;
			}
				break;

			default:
				result = super.onMenuItemSelected(featureId, item);
				break;

			}

			return result;
		}

}

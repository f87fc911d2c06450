/*
 * Lists the exams stored for one animal, opens exam details on tap, and offers edit and delete
 * through a long-press context menu. The animal's name, taken as the first comma-separated token
 * of the "animale" extra, keys every DatabaseHandler call. popolate_list turns the database rows
 * into maps bound to the list, or offers to add an exam when there are none. It runs in onCreate,
 * again in onResume and after each delete, so the list picks up changes made on other screens. A
 * banner ad is loaded on creation and the handler is closed in onDestroy.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import mypet.mypet_free.R;

public class Esami extends Activity{

	private ListView lw;
	private DatabaseHandler db;

	private String animale;
	private String nome;

	/**
	 * Records whether the empty-list dialog has been shown; onCreate and the onResume that follows
	 * both call popolate_list, so without this flag a fresh empty screen would stack the dialog
	 * twice.
	 */
	private int count;

	// context menu
	SimpleAdapter adapter;
	/**
	 * Set in onCreateContextMenu and read in onContextItemSelected, which relies on the menu
	 * having been built for the long-pressed row first.
	 */
	AdapterView.AdapterContextMenuInfo info;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.esami);
		getActionBar().setTitle(R.string.exam_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);

	    AdView ad = (AdView)this.findViewById(R.id.adView_esami);
	    // Initiate a generic request to load it with an ad
	    AdRequest adr = new AdRequest.Builder().build();
	    ad.loadAd(adr);
		
		count = 0;
		db = new DatabaseHandler(this);
		lw = (ListView)findViewById(R.id.exam_view);

		animale = getIntent().getStringExtra("animale");
		StringTokenizer stk = new StringTokenizer(animale,",");
		// An "animale" extra with no tokens makes nextToken throw NoSuchElementException.
		nome = stk.nextToken();

		popolate_list(db.getExam(nome));

		lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

				// Rows are the maps built in popolate_list; their "id", "data" and "tipo" values
				// go to Dettagli_esame together with the animal's name.
				HashMap<String,Object> item = (HashMap<String,Object>)adapter.getItemAtPosition(position);

				final String n = (String)item.get("id");
				final String data = (String)item.get("data");
				final String tipo = (String)item.get("tipo");

				Intent i = new Intent(getApplicationContext(), Dettagli_esame.class);
				i.putExtra("data_esame", data);
				i.putExtra("tipologia", tipo);
				i.putExtra("nome", nome);
				i.putExtra("id", n);
				startActivity(i);
			}
		});
	}

	/**
	 * Expects each row as date;;;type;;;id and binds date and type to the row views while keeping
	 * the id in the map for the click and context-menu handlers.
	 */
	public void popolate_list(List<String> list){

		ArrayList<String> EsamList = new ArrayList<String>();

		if(!list.isEmpty()){
			for (String cn : list) {
				EsamList.add(cn); 
			}

			// List view con gli esami salvati
			ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();

			for(int i=0; i<EsamList.size(); i++){
				String p = EsamList.get(i);
				// StringTokenizer treats each ';' as its own delimiter and skips empty tokens, so
				// "A;;;B;;;7" gives A, B and 7; fields must therefore contain no ';', and a row
				// with fewer than three tokens throws NoSuchElementException.
				StringTokenizer stk = new StringTokenizer(p,";;;");

				String data2 = stk.nextToken();
				String tipo = stk.nextToken();
				String id = stk.nextToken();

				final HashMap<String, Object> ExamMap = new HashMap<String,Object>();
				ExamMap.put("data", data2);
				ExamMap.put("tipo", tipo);
				ExamMap.put("id", id);
				data.add(ExamMap);
			}

			// Keys 
			String[] from = { "data", "tipo" };
			// Id Views
			int[] to = { R.id.examdata, R.id.examtipo };

			// Instantiating an adapter to store each items
			// R.layout.exam_list_item defines the layout of each item
			adapter = new SimpleAdapter(this, data, R.layout.exam_list_item, from, to);

			// Setting the adapter to the ListView
			lw.setAdapter(adapter);

			// Registration lets a long press on any row open the examlongclick menu.
			registerForContextMenu(lw);
		}
		else{
			// Clearing the adapter empties the view once the last exam has been deleted.
			lw.setAdapter(null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.nessun_esame);
			builder.setMessage(R.string.nessun_esame_text)
			.setCancelable(false)
			.setPositiveButton(R.string.aggiungi, new DialogInterface.OnClickListener() {
				// Adding an exam from the dialog also finishes this screen, so it is rebuilt the
				// next time it is opened.
				public void onClick(final DialogInterface dialog, final int id) {
					Intent i = new Intent(getApplicationContext(),New_exam.class);
					i.putExtra("nome_animale", nome);
					i.putExtra("from", getString(R.string.selezionabile));
					startActivity(i);
					finish();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
				}
			});
			builder.setIcon(R.drawable.siringa);

			if(this.count == 0){
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				this.count = 1;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.exam, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.addexam) {
			Intent i = new Intent(this,New_exam.class);
			i.putExtra("nome_animale", nome);
			i.putExtra("from", getString(R.string.selezionabile));
			startActivity(i);
			return true;
		}
		else{
			// The chart item leads to the upgrade screen, not to a chart.
			if(item.getItemId() == R.id.exam_graf){
				Intent intent = new Intent(getApplicationContext(), To_pro_version.class);
				startActivity(intent);
				return true;
			}
			else{
				switch(item.getItemId()){
				// As on the other detail screens, Up reloads the animal by name, opens one of four
				// detail activities chosen by species and sex with CLEAR_TOP, then finishes this
				// one.
				case android.R.id.home:

					Animale a = db.getEverythingOfAnimals(nome);
					boolean maschio = a.isMaschio(getApplicationContext());
					if(a.getSpecie().equals(getString(R.string.cane))){
						Intent i = new Intent(getApplicationContext(),maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
						i.putExtra("animale", a.toString());
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
					else
					{
						Intent i = new Intent(getApplicationContext(),maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
						i.putExtra("animale", a.toString());
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
					finish();
					return true;
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		db.close();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here shows exams added or edited in New_exam or Modifica_esame after returning
		// to this screen.
		popolate_list(db.getExam(nome));   
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.examlongclick, menu);

		info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Retrieve the id for the selected item
		int id = item.getItemId();
		if (id == R.id.modifica_esame) {
			// info.position indexes the adapter rows; the row's fields go to Modifica_esame along
			// with "cartella" set to "no".
			HashMap<String,Object> item2 = (HashMap<String,Object>)lw.getItemAtPosition(info.position);

			final String n = (String)item2.get("id");
			final String data = (String)item2.get("data");
			final String tipo = (String)item2.get("tipo");

			Intent i = new Intent(getApplicationContext(), Modifica_esame.class);
			i.putExtra("data_esame", data);
			i.putExtra("tipologia", tipo);
			i.putExtra("nome", nome);
			i.putExtra("id", n);
			i.putExtra("cartella", "no");
			startActivity(i);
			return true;

		} else if (id == R.id.cancella_esame) {
			HashMap<String,Object> item2 = (HashMap<String,Object>)lw.getItemAtPosition(info.position);

			final String n = (String)item2.get("id");
			final String data = (String)item2.get("data");
			final String tipo = (String)item2.get("tipo");

			// Deletes by id and animal name, then reloads; if the list becomes empty, count stops
			// the add dialog from appearing again when it has already been shown.
			db.deleteExam(n, nome);

			Toast.makeText(getApplicationContext(), R.string.animal_delete, Toast.LENGTH_SHORT).show();

			popolate_list(db.getExam(nome));

			return true;

		} else {
			return super.onContextItemSelected(item);
		}
	}
}

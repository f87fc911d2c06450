/*
 * Shows one animal's clinical records as a list and sends the user to screens that view, add, edit
 * or annotate them. onCreate takes the animal's name from the first comma-separated token of the
 * "animale" extra, and every later database call is keyed by that name. popolate_list turns the
 * stored record strings into the rows of a SimpleAdapter. onResume calls it again so that changes
 * made in other screens show on return. The long-pressed row is kept in info between
 * onCreateContextMenu and onContextItemSelected.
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

public class Cartella_clinica extends Activity{

	/**
	 * Rebuilt on each popolate_list call that finds records; each row is a map keyed "data",
	 * "evento", "terapia" and "esami".
	 */
	SimpleAdapter adapter;

	private String animale; 
	private String nome;
	/**
	 * Set for each row inside popolate_list and copied into that row's map, so afterwards it holds
	 * only the last row's value.
	 */
	private String esami;

	private DatabaseHandler db;
	private ListView lw; 
	/**
	 * Lets the empty-list dialog show at most once per activity instance. On first start, onCreate
	 * and then onResume both call popolate_list, and without this guard the dialog would appear
	 * twice.
	 */
	private int count;
	/**
	 * Written by onCreateContextMenu and read by onContextItemSelected to find the long-pressed
	 * row.
	 */
	AdapterView.AdapterContextMenuInfo info;



	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartella_clinica);
		getActionBar().setTitle(R.string.clinic_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		count = 0;
		db = new DatabaseHandler(this);
		lw = (ListView)findViewById(R.id.clinic_view);
		// The extra must be present, since StringTokenizer throws on null; only its first token,
		// the name, is used.
		animale = getIntent().getStringExtra("animale");
		StringTokenizer stk = new StringTokenizer(animale,",");
		nome = stk.nextToken();
		popolate_list(db.getClinicCartel(nome));
		lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are the HashMaps built in popolate_list, hence the unchecked cast.
				HashMap<String,Object> item = (HashMap<String,Object>)parent.getItemAtPosition(position);
				String data = (String)item.get("data");
				String evento = (String)item.get("evento"); 
				String terapia = (String)item.get("terapia");
				String foto = db.getFoto(nome);
				// The detail screen gets name, date, therapy, event and photo in that order,
				// joined by commas; a comma inside any value would shift the fields the receiver
				// reads.
				String dati = nome+","+data+","+terapia+","+evento+","+foto;

				Intent intr = new Intent(getApplicationContext(), Dettagli_cartella.class);
				intr.putExtra("dati",dati);
				startActivity(intr);
			}
		});

		//AdMob							

		AdView ad = (AdView) findViewById(R.id.adView_clinic);				
		AdRequest adr = new AdRequest.Builder().build();				
		ad.loadAd(adr);


	}

	/**
	 * Each entry must be "date,event,therapy", or nextToken throws. Further tokens are ignored,
	 * and empty fields collapse, which shifts the rest. On an empty list the adapter is removed.
	 */
	public void popolate_list (List<String> list){
		ArrayList<String> CartellaList = new ArrayList<>();
		if(!list.isEmpty()){
			for (String cn:list) {
				CartellaList.add(cn);
			}

			ArrayList<HashMap<String,Object>> data =
					new ArrayList<HashMap<String,Object>>();

			for(int i=0;i<CartellaList.size();i++){
				String p = CartellaList.get(i);
				StringTokenizer stk = new StringTokenizer(p,",");
				String datas = stk.nextToken();
				String evento = stk.nextToken(); 
				String terapia = stk.nextToken();


				// The yes/no column shows whether an exam is stored for this name, date and event.
				if(db.checkExamForClinicCartel(nome, datas, evento)){
					esami = getString(R.string.si);
				}else{
					esami = getString(R.string.no);
				}

				HashMap<String,Object> CartellaMap = new HashMap<String,Object>();
				CartellaMap.put("data",datas);
				CartellaMap.put("evento",evento);
				CartellaMap.put("terapia",terapia);
				CartellaMap.put("esami",esami);
				data.add(CartellaMap);
			}

			// lista chiavi
			String[] from = { "data","evento","terapia","esami"};

			// View ID's (R.ID)
			int[] to = { R.id.clinicdata, R.id.clinicevento, R.id.clinicterapia, R.id.clinicesami};

			// Instanziate Adapter
			adapter = new SimpleAdapter(this, data,
					R.layout.clinic_list_item, from, to);


			// Set adapter
			lw.setAdapter(adapter);
			// Registration happens only when rows exist, so the long-press menu is reachable only
			// for real records.
			registerForContextMenu(lw);


		}else{
			lw.setAdapter(null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.nessuna_cartella);
			builder.setMessage(R.string.nessuna_cartella_text)
			.setCancelable(false)
			.setPositiveButton(R.string.aggiungi, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Reads the name again from the extra instead of using nome; both come from
					// the same first token.
					StringTokenizer stk = new StringTokenizer(animale,",");
					String nomes = stk.nextToken();
					Intent i = new Intent(getApplicationContext(),Cartella_clinica_new.class);
					i.putExtra("nome", nomes);
					startActivity(i);

				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			builder.setIcon(R.drawable.cane_triste);

			// On the first onCreate/onResume pair only the first call creates the dialog, because
			// count is then set to 1.
			if(count==0){
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				count = 1;
			}	
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cartella_clinica, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == R.id.addcartel) {

			// Counts stored records to enforce the free limit. With 5 records the new-record form
			// opens; with 6 or more the pro-version screen opens instead.
			List<String> a = db.getClinicCartel(nome);

			if(a.size()<6){

				Intent i = new Intent(this,Cartella_clinica_new.class);
				i.putExtra("nome",nome);
				startActivity(i);
			}else{
				Intent i = new Intent(this,To_pro_version.class);
				startActivity(i);
			}

			return true;
		}else if (id == android.R.id.home) {

			// Returns to the detail screen that matches species and sex. FLAG_ACTIVITY_CLEAR_TOP
			// reuses that screen if it is already in the task, and finish removes this one.
			Animale a = db.getEverythingOfAnimals(nome);
			boolean maschio = a.isMaschio(getApplicationContext());
			if(a.getSpecie().equals(getString(R.string.cane))){
				Intent i = new Intent(getApplicationContext(),maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}else{
				Intent i = new Intent(getApplicationContext(),maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
				i.putExtra("animale", a.toString());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}

			finish();
			return true;    
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Closes the handler opened in onCreate; no database call may run after this.
		db.close();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Reloads so that records added, edited or deleted in other screens appear when the user
		// comes back.
		popolate_list(db.getClinicCartel(nome));

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cliniclongclick, menu);
		// A ListView supplies AdapterContextMenuInfo, whose position identifies the row.
		info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	}

	@Override 
	public boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.modifica_cartella){

			HashMap<String, Object> item1 = (HashMap<String, Object>) lw.getItemAtPosition(info.position);

			String data = (String) item1.get("data");

			String evento = (String) item1.get("evento"); 

			String terapia = (String) item1.get("terapia");


			// The edit screen gets name, date, event and therapy in that order, which differs from
			// the order sent to the detail screen.
			String cartella = nome+","+data+","+evento+","+terapia;
			Intent inte = new Intent(this,Modifica_cartella.class);
			inte.putExtra("nome",nome);
			inte.putExtra("cartella",cartella);
			startActivity(inte);

		}else if(id == R.id.cancella_cartella){

			HashMap<String, Object> item1 = (HashMap<String, Object>) lw.getItemAtPosition(info.position);

			String data = (String) item1.get("data");

			String evento = (String) item1.get("evento"); 

			String cartella = nome+","+data+","+evento;
			// Deletion is keyed by name, date and event, without therapy. The list is reloaded
			// right after, so the removed row disappears, or the empty dialog shows if none
			// remain.
			db.deleteClinicCartel(cartella);
			Toast.makeText(getApplicationContext(), R.string.animal_delete, Toast.LENGTH_SHORT).show();
			popolate_list(db.getClinicCartel(nome));
		}else if(id == R.id.aggiungi_esame){

			HashMap<String, Object> item1 = (HashMap<String, Object>) lw.getItemAtPosition(info.position);

			String data = (String) item1.get("data");

			String evento = (String) item1.get("evento"); 
			Intent i = new Intent(getApplicationContext(),New_exam.class);
			i.putExtra("nome_animale", nome);
			// Sends the not-selectable label as "from" with the row's date and event, the same
			// extras Cartella_clinica_new sends to New_exam.
			i.putExtra("from", getString(R.string.non_selezionabile));
			i.putExtra("data_evento", data);
			i.putExtra("evento", evento);
			startActivity(i);


		}else{
			return super.onContextItemSelected(item);
		}
		return true;
	}
}

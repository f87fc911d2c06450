/*
 * Lists one animal's prophylaxis entries from the database and lets the user open, edit or delete
 * any of them. The animal name from the "nome" extra is the key for every database call and is
 * passed on to every screen this one starts. popolate_list rebuilds the list from onCreate, from
 * onResume and after a deletion. When the list is empty it offers a dialog to add an entry.
 * Deleting an entry also removes two reminders: one on its stored date and one five days earlier.
 * Each is removed from the database, from ReminderManager and from the notification bar.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import mypet.mypet_free.R;

/** Activity per l'elenco delle profilassi degli animali
 *
 */
public class Profilassi extends Activity {

	private DatabaseHandler db;
	private String nome,animale;
	private ListView lw;
	/**
	 * Guards the empty-list dialog. A first launch runs popolate_list from both onCreate and
	 * onResume, so without this flag the dialog would appear twice; once set to 1 it stays hidden
	 * for the rest of this instance.
	 */
	private int count;
	public static final String DATE_TIME_FORMAT = "yyyy/MM/dd kk:mm:ss";
    /**
     * Used to rebuild the reminder dates that deletion looks up, so they match the dates stored
     * for those reminders.
     */
    public static final String DATE_FORMAT = "yyyy/MM/dd";
    SimpleAdapter adapter;
    /**
     * Set when the context menu opens and read when one of its items is chosen, to find the
     * long-pressed row.
     */
    AdapterContextMenuInfo info;

	/**Funzione locale per creare l'activity
	 *
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.profilassi);
	
	getActionBar().setTitle(R.string.profilassi);
	getActionBar().setDisplayHomeAsUpEnabled(true);
	getActionBar().setHomeButtonEnabled(true);

	count = 0;

	db = new DatabaseHandler(this);
	lw = (ListView)findViewById(R.id.profilassi_view);

	nome = getIntent().getStringExtra("nome");

	List<String> pro = db.getProfilassi(nome);

	popolate_list(pro);

	lw.setOnItemClickListener(new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
		    @SuppressWarnings("unchecked")
		    HashMap<String, Object> item = (HashMap<String, Object>)parent.getItemAtPosition(position);
		    String data = (String)item.get("data");
		    String nome_v = (String)item.get("nome_v");
		    // The three values are joined with "<<<" into one extra: animal name, date, then
		    // prophylaxis name.
		    String dati=nome+"<<<"+data+"<<<"+nome_v;
			Intent intr = new Intent(getApplicationContext(), Dettagli_profilassi.class);
			intr.putExtra("dati", dati);
			startActivity(intr);
		}
	});
}
	
/** Funzione usata per popolare la lista
 * @param a è la lista delle profilassi all'interno del database
 */
	public void popolate_list(List<String> a){  
		List<String> ProfilassiList = new ArrayList<String>();
		// An empty list takes the else branch, which clears the list and offers the add dialog.
		if(!a.isEmpty()){                
	        for (String cn : a) { 
				ProfilassiList.add(cn);
			}        
	        ArrayList<HashMap<String, Object>> data = 
			        new ArrayList<HashMap<String,Object>>();
			                 
			        for(int i=0; i< ProfilassiList.size();i++) {
				        String p = ProfilassiList.get(i);
				        // StringTokenizer treats each '<' as a delimiter of its own, so any '<'
				        // inside the date or name splits it further. Each entry needs at least two
				        // tokens, the date first and then the prophylaxis name, or nextToken throws.
				        StringTokenizer stk=new StringTokenizer(p,"<<<");
				        String datas = stk.nextToken();
				        String profilassi = stk.nextToken();
				        HashMap<String,Object> ProfilassiMap = new HashMap<String,Object>();
				        ProfilassiMap.put("data",datas);
				        ProfilassiMap.put("nome_v",profilassi);
				        data.add(ProfilassiMap);
			    }
			    String[] from = {"data","nome_v"};
				    
			    // Row keys "data" and "nome_v" fill prof_data and prof_nome in order, and the
			    // click and context handlers read the same keys.
			    adapter = new SimpleAdapter(this, data, R.layout.profilassi_list_item, from, new int[]{R.id.prof_data, R.id.prof_nome});
				    
				lw.setAdapter(adapter);
				// The long-press menu is registered only when there are rows to act on.
				registerForContextMenu(lw);
		} else{
			// Clears rows left from before, e.g. after the last entry was deleted.
			lw.setAdapter(null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.nessuna_profilassi);
			builder.setMessage(R.string.nessuna_profilassi_text)
			.setCancelable(false)
			.setPositiveButton(R.string.aggiungi, 
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent i = new Intent(getApplicationContext(),New_profilassi.class);
				i.putExtra("nome_animale", nome);
				startActivity(i);
			}
			})
			.setNegativeButton(R.string.cancel, 
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
			});
			builder.setIcon(R.drawable.siringa);
			if(count==0){
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				count=1;
			}
		}
	}
/**Funzine locale usata per creare il menu
 *
 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater menuInflater = getMenuInflater();
	    menuInflater.inflate(R.menu.profilassi, menu);
	    return true;
	}
	/**Funzione locale per catturare il tocco dell'utente su un item del menu 
	 * 
	 */
@SuppressWarnings("deprecation")
@Override
public boolean onOptionsItemSelected(MenuItem item) 
{
	boolean result = true;
	int itemId = item.getItemId();
	if (itemId == R.id.addprofilassi) {
		
		List<String> a = db.getProfilassi(nome);
		// Adding is allowed with up to four entries: four opens the add screen, five or more opens
		// To_pro_version.
		if(a.size()<5){
			Intent i = new Intent(this,New_profilassi.class);
			i.putExtra("nome_animale", nome);
			startActivity(i);
		} else{
			Intent i = new Intent(this,To_pro_version.class);
			startActivity(i);
		}
	} else if(itemId == android.R.id.home){
		// The animal is reloaded to choose which details screen Up returns to.
		Animale a =db.getEverythingOfAnimals(nome);
		boolean maschio =a.isMaschio(getApplicationContext());
		// The species is compared with the localized R.string.cane text, so dogs go to one pair of
		// details screens and every other species to the other, male or female by sex.
		if(a.getSpecie().equals(getString(R.string.cane))){
			Intent i = new Intent(getApplicationContext(),maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
			i.putExtra("animale", a.toString());
			// CLEAR_TOP reuses a details screen already in the back stack and drops what is above
			// it; finish below also closes this list.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else{
			Intent i = new Intent(getApplicationContext(),maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
			i.putExtra("animale", a.toString());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		finish();
	} else{
		result=super.onOptionsItemSelected(item);
	}
	return result;
}
@Override
public void onPause(){
	super.onPause();
	
}

@Override
public void onStop(){
	super.onStop();
}

public void onDestroy(){
	super.onDestroy();
	// db is opened once in onCreate and closed only here.
	db.close();
}

@Override
public void onResume() {
	super.onResume();
	// Reloads so entries added or edited on other screens appear on return.
	List<String> z = db.getProfilassi(nome);
	popolate_list(z);

}

public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {

	super.onCreateContextMenu(menu, v, menuInfo);

	MenuInflater mi=this.getMenuInflater();

	mi.inflate(R.menu.profilassilongclick, menu);
	info = (AdapterView.AdapterContextMenuInfo) menuInfo;
}

@Override
public boolean onContextItemSelected(MenuItem item) {
	
	boolean result = true;
	int itemId = item.getItemId();
	if (itemId == R.id.modifica_profilassi) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> riga = (HashMap<String, Object>)lw.getItemAtPosition(info.position);
	    String data = (String)riga.get("data");
	    String evento = (String)riga.get("nome_v");
	    Intent inte = new Intent(this, Modifica_profilassi.class);
	    inte.putExtra("nome", nome);
	    inte.putExtra("nome_v", evento);
	    inte.putExtra("data", data);
	    startActivity(inte);
	} else if (itemId == R.id.cancella_profilassi) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> riga = (HashMap<String, Object>)lw.getItemAtPosition(info.position);
		String data = (String)riga.get("data");
		String evento = (String)riga.get("nome_v");
		// Read before the delete because the entry's fields are needed afterwards to find its
		// reminders.
		String[] asa = db.getSpecificProfilassi(evento, data, nome);
		db.deleteProfilassi(nome, data, evento);
		
		// Reminders are touched only when checkRichiamo reports one titled with the prophylaxis
		// label on the date in asa[2].
		if(db.checkRichiamo(nome, getString(R.string.profilassi), asa[2])){
			SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat(DATE_FORMAT);
			// asa[2] is split as year/month/day. Calendar months start at zero, so a month part
			// "03" becomes 2.
			String vecchio[] = asa[2].split("/");
			
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, Integer.parseInt(vecchio[0]));
			calendar.set(Calendar.MONTH, Integer.parseInt(vecchio[1])-1);
			calendar.set(Calendar.DATE,Integer.parseInt(vecchio[2]));
			// Midnight makes the five-day subtraction below land exactly on midnight of the
			// earlier day.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			
			// Formatting again gives the zero-padded yyyy/MM/dd form, so unpadded parts still
			// match stored dates.
			String a= dateTimeFormat2.format(calendar.getTime());
			
			long id = db.getIdWithTitleAndDate(getString(R.string.profilassi), a, nome);
			db.deleteReminder(id);
			new ReminderManager(this).deleteReminder(id);
			Context ctx = getApplicationContext();
			String ns = ctx.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
			// The notification id is the reminder id cast to int.
			mNotificationManager.cancel((int)id);
			
			// 5 × 86,400,000 ms; the second lookup finds the advance reminder set for five days
			// before.
			long time = calendar.getTimeInMillis() - 432000000L; // 5 giorni
			calendar.setTimeInMillis(time);
			String preavviso_v = dateTimeFormat2.format(calendar.getTime());
		
			long id_2 = db.getIdWithTitleAndDate(getString(R.string.profilassi), preavviso_v, nome);
			db.deleteReminder(id_2);
			new ReminderManager(this).deleteReminder(id_2);
			Context ctx_2 = getApplicationContext();
			String ns_2 = ctx_2.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager_2 = (NotificationManager) getSystemService(ns_2);
			mNotificationManager_2.cancel((int)id_2);
		}
		
		Toast.makeText(getApplicationContext(), R.string.animal_delete, Toast.LENGTH_SHORT).show();
		List<String> b = db.getProfilassi(nome);
		// If this was the last entry, the empty branch runs; its dialog shows only while count is
		// still 0.
		popolate_list(b);
	}else{
		result=super.onContextItemSelected(item);
	}
	return result;
   }
}

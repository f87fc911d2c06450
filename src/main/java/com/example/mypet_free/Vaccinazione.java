/*
 * Shows the vaccinations of one animal, named by the "nome" extra, as a two-column list of date
 * and vaccine read from DatabaseHandler.getVaccinazioni. popolate_list rebuilds the list when the
 * screen is created, on every resume and after a delete. The count field makes the empty-list
 * dialog appear at most once per activity instance. Tapping a row opens the vaccination details; a
 * long press offers edit or delete, and a delete also clears the reminders tied to the vaccine's
 * date from the database, the alarm scheduler and the notification bar. The action bar either adds
 * a vaccine, or opens the pro-version screen once four are stored, or goes up to the details
 * screen that matches the animal's species and sex.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import mypet.mypet_free.R;

public class Vaccinazione extends Activity 
{
private DatabaseHandler db;
private ListView lw;
private String animale;
/**
 * Animal name from the launching intent. It is the key for every database query and delete in this
 * screen, and it is passed on to the add, edit and details screens.
 */
private String nome;
/**
 * Pattern used to rebuild reminder dates in the delete path; the reminder lookup is given dates in
 * this form.
 */
public final static String DATE_FORMAT = "yyyy/MM/dd";
public final static String DATE_TIME_FORMAT = "yyyy/MM/dd kk:mm:ss";
/**
 * Row that was long-pressed, saved by onCreateContextMenu and read by onContextItemSelected, so
 * the menu choice acts on the row the menu was opened for.
 */
AdapterContextMenuInfo info;
SimpleAdapter adapter;
private InterstitialAd interstitial;
/**
 * Becomes 1 once the empty-list dialog has been shown. Only onCreate sets it back to 0, so later
 * empty refreshes of the same instance show no dialog.
 */
private int count;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccinazione);
		
		//utilizzo il titolo
		getActionBar().setTitle(R.string.vaccinazione_title);
		//abilito l'onClick
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
			
		// imposto interstitial
		interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
		
		count=0;
		db = new DatabaseHandler(this);
		lw = (ListView) findViewById(R.id.vaccinazione_view);
		
		Intent data = getIntent();
        nome = data.getStringExtra("nome");
        
        // May be empty for an animal with no vaccinations; popolate_list then takes its dialog
        // branch.
        List<String> AllVacc = db.getVaccinazioni(nome);
        
        popolate_list(AllVacc);
        
        lw.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	
                @SuppressWarnings("unchecked")
				HashMap<String, Object> obj = (HashMap<String, Object>) parent.getItemAtPosition(position);
                
                String data = (String) obj.get("data");
                String nome_v = (String) obj.get("nome_v");
                
                // Packs the animal name, date and vaccine name, in that order and joined by "<<<",
                // into the single "dati" extra.
                String dati = nome + "<<<" + data + "<<<" + nome_v;
                
                Intent intr = new Intent(getApplicationContext(), Dettagli_vaccinazione.class); 
                intr.putExtra("dati", dati);
                startActivity(intr);
            }
        });
	}
	
	/**
	 * Turns raw "date<<<vaccine" records into rows keyed "data" and "nome_v". With an empty list
	 * it clears the rows and offers the add dialog, only while count is 0.
	 */
	public void popolate_list(List<String> AllVacc)
	{
		ArrayList<String> VaccinoList = new ArrayList<String>();
		
        if(!AllVacc.isEmpty())
		 {
			  //ciclo per aggiungere le varie vaccinazioni all'arraylist
			  for (String nomeVaccinazione : AllVacc) {
			  VaccinoList.add(nomeVaccinazione);
			  }
			  
			  //Creo un array di mappe
			  ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			  //ciclo per scomporre
			  for (int i = 0; i < VaccinoList.size(); i++) 
			  {
				  String record = VaccinoList.get(i);
				  // StringTokenizer treats "<<<" as a set of delimiter characters, so any run of
				  // '<' separates tokens. The first token is the date, the second the vaccine
				  // name, and further tokens are ignored. A record with fewer than two tokens
				  // makes nextToken throw NoSuchElementException.
				  StringTokenizer tokenizer = new StringTokenizer(record, "<<<");
				  
				  String dataVaccino = tokenizer.nextToken();
				  String vaccino = tokenizer.nextToken();				  
				  
				  // creo una mappa
				  HashMap<String, Object> VaccinoMap = new HashMap<String, Object>();
				  // inserisco tutto nelle rispettive chiavi
				  VaccinoMap.put("data", dataVaccino);
				  VaccinoMap.put("nome_v", vaccino);
				  data.add(VaccinoMap);
			  }
			  
			  // Key i of from fills view to[i]: the date goes to vacc_data and the vaccine name to
			  // vacc_nome.
			  String[] from = {"data", "nome_v"};
	          int[] to = {R.id.vacc_data, R.id.vacc_nome};
	          
	          adapter = new SimpleAdapter(this, data, R.layout.vaccino_list_item, from, to);
	          //aggiungo i dati
	          lw.setAdapter(adapter);
	          // Registering the list enables the long-press menu that onCreateContextMenu fills.
	          registerForContextMenu(lw);
	      }
		 else
	   {
		     // Clearing the adapter removes rows that are still on screen, as after the last
		     // record is deleted.
		     lw.setAdapter(null);
		     AlertDialog.Builder builder = new AlertDialog.Builder(this);
		     builder.setTitle(R.string.nessuna_vaccinazione);
		     // The dialog cannot be dismissed by Back or an outside tap, only by its two buttons.
		     // "Add" opens New_vaccino for this animal, and when it returns onResume refreshes
		     // this list.
		     builder.setMessage(R.string.nessuna_vaccinazione_text).setCancelable(false).setPositiveButton(R.string.aggiungi, new DialogInterface.OnClickListener() {
           		  public void onClick(DialogInterface dialog, int id) {
           		               //la procedura per aggiungere vaccino
           		               Intent i = new Intent(getApplicationContext(), New_vaccino.class);
           		               i.putExtra("nome_animale", nome);
           		               startActivity(i);          		               
           		  }
           		})
           		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
           		  public void onClick(DialogInterface dialog, int id) {
           		               dialog.cancel();
           		  }
           		});
		     	builder.setIcon(R.drawable.siringa);
           		AlertDialog alert = null;
           		// The dialog is created only on the first empty refresh. Later empty refreshes
           		// only clear the list.
           		if(count==0)
           		{
           			alert = builder.create();
           			alert.show();
           			count=1;
           		}
	   } 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		 //menu inflater
		  MenuInflater menuInflater = getMenuInflater();
		  //inflato dell'xml
		  menuInflater.inflate(R.menu.vaccinazione, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handle = false;
	              //prendo l'id e determino cosa fare
	              int id = item.getItemId();
	              switch (id) 
	              {  
		              case R.id.addvaccino:
		            	  // The limit counts every stored vaccination of this animal: with 3 the
		            	  // add screen opens, with 4 or more the pro-version screen opens instead.
		            	  List<String> AllVacc = db.getVaccinazioni(nome);
	            	  	  int number = AllVacc.size();
			              if (number<4)
			              {
			            	  Intent i = new Intent(this, New_vaccino.class); 
			            	  i.putExtra("nome_animale", nome);
			            	  startActivity(i);
			              }
				          else
				          {
				        	Intent i = new Intent(this, To_pro_version.class);
				            startActivity(i);  
				          }
			              handle = true;
			              break;
			              
		              case android.R.id.home:
		            	  	// The parent screen depends on the sex and the species. The species
		            	  	// is compared with the localized R.string.cane, so the stored
		            	  	// species has to match the current language's string.
		            	  	Animale animal = db.getEverythingOfAnimals(nome);
		            	  	boolean maschio = animal.isMaschio(getApplicationContext());
		            	  	if(animal.getSpecie().equals(getString(R.string.cane)))
		            	  	{
		            	  		Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class); 
		            	  		i.putExtra("animale", animal.toString());
		            	  		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing details screen
		            	  		// if one is below in the stack and removes the screens above it.
		            	  		// The animal record travels as its toString() form.
		            	  		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            	  		startActivity(i);
		            	  	}
		            	  		
		            	  	else
		            	  	{
		            	  		Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class); 
		            	  		i.putExtra("animale", animal.toString());
		            	  		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            	  		startActivity(i);
		            	  	}
			              // finish() removes this screen after the details screen is started. The
			              // interstitial loaded in onCreate is then asked to show.
			              finish();
			              // effettuo il caricamento del messaggio a schermo intero durante l'attesa di tornare indietro
			              interstitial.show();
			              handle = true;
			              break;
				         
			              default:
			                   handle = super.onOptionsItemSelected(item);
			                   break;
		   }
		return handle;
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// The handler opened in onCreate is closed only here, at the end of the activity's life.
		db.close();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// onResume also runs right after onCreate, so on first launch the list is built twice.
		// With no records, the first build shows the dialog and sets count, and this one only
		// clears the list. The call also picks up changes made by the add and edit screens when
		// they return.
		List<String> AllVacc = db.getVaccinazioni(nome);
		popolate_list(AllVacc);
	}
	
	@Override
	  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
	  {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    //inflato nuovo menu
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.vaccinazionelongclick, menu);
	    // The cast holds because the menu is registered only on the ListView, which supplies
	    // AdapterContextMenuInfo.
	    info = (AdapterContextMenuInfo) menuInfo;
	  }
	  
	  @Override
	  public boolean onContextItemSelected(MenuItem item) 
	  {
		  boolean handle=false;
	    //preso l'id dell'item
	    int itemId = item.getItemId();
	    switch (itemId) 
	    {
		    case R.id.modifica_vaccinazione:
		    	
		    	@SuppressWarnings("unchecked")
		    	//prendo l'id del testo selezionato
		    	HashMap<String, Object> obj = (HashMap<String, Object>) lw.getItemAtPosition(info.position);
		    	// The row's date and vaccine name, together with the animal name, are sent to the
		    	// edit screen as three separate extras.
		    	String data = (String) obj.get("data");
		    	String evento = (String) obj.get("nome_v");
		    	  
		    	Intent inte = new Intent(this, Modifica_vaccino.class); 
	    	  	inte.putExtra("nome", nome);
	    	  	inte.putExtra("nome_v", evento);
	    	    inte.putExtra("data", data);
	    	  	startActivity(inte);
		    	 
	    	    handle = true;
		    	break;
		    
		    case R.id.cancella_vaccinazione:
		    	  
		    	  @SuppressWarnings("unchecked")
		    	  //prendo l'id del testo selezionato
		    	  HashMap<String, Object> obj2 = (HashMap<String, Object>) lw.getItemAtPosition(info.position);
		    	  // The full record is fetched before deleteVaccino runs. Its element at index 2
		    	  // is the date that checkRichiamo tests and that the reminder cleanup below is
		    	  // built from.
		    	  String data2 = (String) obj2.get("data");
		    	  String evento2 = (String) obj2.get("nome_v");
		    	  
		    	  //prendo i dati del vaccino
		    	  String[] asa = db.getSpecificVaccino(evento2, data2, nome);
		    	  //elimino il vaccino
		    	  db.deleteVaccino(nome, data2, evento2);
		    	  
		    	  //controllo se ci sono eventi di richiami all'animale
		    	  if(db.checkRichiamo(nome, getString(R.string.vaccino), asa[2])==true)
		    	  {
			    	  //cancellazione reminder
				      SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
				      // The date is split as year/month/day. Calendar months start at 0, so a
				      // stored month 3 becomes index 2. Formatting back through DATE_FORMAT at
				      // midnight zero-pads the fields, so a stored "3" appears as "03" in the
				      // lookup key.
				      String[] vecchio = asa[2].split("/");
				      Calendar calendar = Calendar.getInstance();
				      int anno = Integer.parseInt(vecchio[0]);
				      int mesi = Integer.parseInt(vecchio[1]);
				      int giorno = Integer.parseInt(vecchio[2]);
				      calendar.set(Calendar.YEAR, anno);
				      calendar.set(Calendar.MONTH, mesi-1);
				      calendar.set(Calendar.DAY_OF_MONTH, giorno);
				      calendar.set(Calendar.HOUR_OF_DAY, 0);
					  calendar.set(Calendar.MINUTE, 0);
					  calendar.set(Calendar.SECOND, 0);				      
				      String dataRichiamo = dateFormat.format(calendar.getTime());
				      
				      //tolgo dal database il reminder
					  long id = db.getIdWithTitleAndDate(getString(R.string.vaccino), dataRichiamo, nome);
					  db.deleteReminder(id);
					  //tolgo da alarmManager
					  ReminderManager reminderM = new ReminderManager(this);
					  // Each reminder id is cleared in three places: the database row, the alarm
					  // scheduled through ReminderManager, and any posted notification, whose id
					  // is the reminder id cast to int.
					  reminderM.deleteReminder(id);
					  //tolgo da notifications
					  String ns = Context.NOTIFICATION_SERVICE;
					  NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
					  mNotificationManager.cancel((int) id);
					  
					  //cancellazione preavviso 10 giorni prima
					  //estraggo ed elimino il numero di millisecondi di 10 giorni (86400*10)*1000
					  long num = calendar.getTimeInMillis()-864000000;
					  // The calendar is moved in place, so the next subtraction starts from this
					  // earlier date and reaches 20 days before the recall date.
					  calendar.setTimeInMillis(num);
					  String preavviso_v = dateFormat.format(calendar.getTime());
					  
					  //tolgo dal database il reminder
					  long id2 = db.getIdWithTitleAndDate(getString(R.string.vaccino), preavviso_v, nome);
					  db.deleteReminder(id2);
					  //tolgo da alarmManager
					  reminderM = new ReminderManager(this);
					  reminderM.deleteReminder(id2);
					  //tolgo da notifications
					  ns = Context.NOTIFICATION_SERVICE;
					  mNotificationManager = (NotificationManager) getSystemService(ns);
					  mNotificationManager.cancel((int) id2);
					  
					  //cancellazione preavviso 20giorni prima
					  //estraggo altri 10 giorni di millisecondi (86400*10)*1000
					  num = calendar.getTimeInMillis()-864000000;
					  calendar.setTimeInMillis(num);
					  preavviso_v = dateFormat.format(calendar.getTime());
				      
					  //tolgo dal database il reminder
					  long id3 = db.getIdWithTitleAndDate(getString(R.string.vaccino), preavviso_v, nome);
					  db.deleteReminder(id3);
					  //tolgo da alarmManager
					  reminderM = new ReminderManager(this);
					  reminderM.deleteReminder(id3);
					  //tolgo da notifications
					  ns = Context.NOTIFICATION_SERVICE;
					  mNotificationManager = (NotificationManager) getSystemService(ns);
					  mNotificationManager.cancel((int) id3);
		    	  }
		    	    
		    	  //messaggio eliminazione completata
		    	  Toast.makeText(getApplicationContext(), R.string.animal_delete, Toast.LENGTH_SHORT).show();
			      //rettifico la lista dei vaccini
			      List<String> AllVacc = db.getVaccinazioni(nome);
			      // After a delete, the reload reaches the empty branch when the last record is
			      // gone. If the screen opened with records, count is still 0, so the add dialog
			      // appears now.
			      popolate_list(AllVacc);
			      
		    	  handle = true;
		    	  break;
		    		    	  
		    default:
	    	  // Items not from the long-press menu go to the framework's default handling.
	    	  handle = super.onContextItemSelected(item);
	    }

	    return handle;
	  }
}

/*
 * Lists every veterinarian stored in the database, whatever the animal. The animal name from the
 * "nome_a" extra is only passed on to other screens and used to navigate up. Each database record
 * is split on ";;;" into a title and a name, and the name is the key used by the details, edit and
 * delete paths. popolate_list rebuilds the list on creation, on each resume and after a delete.
 * The first time the list is found empty, it shows a dialog that offers to add a vet. A banner ad
 * is loaded into the layout on creation.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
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
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mypet.mypet_free.R;

public class Veterinario extends Activity 
{
	private DatabaseHandler db;
	private ListView lw;
	/**
	 * Animal name from the launching intent. It never filters the list; it is only passed on and
	 * used for the Up navigation.
	 */
	private String nome_a;
	/**
	 * Row that was long-pressed, stored by onCreateContextMenu so that onContextItemSelected can
	 * read that row's data.
	 */
	AdapterContextMenuInfo info;
	SimpleAdapter adapter;
	
	/**
	 * Becomes 1 once the empty-list dialog has been shown, so later empty refreshes of this
	 * instance only clear the list.
	 */
	private int count;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.veterinario);
		
		//collego il titolo all'actionbar 	 
		//utilizzo il titolo
		getActionBar().setTitle(R.string.veterinario);
		//abilito l'onClick
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
		//prendo il nome dell'animale
		Intent data = getIntent();
		nome_a = data.getStringExtra("nome_a");
		
		count=0;
		
		//load ad ad banner
        AdView ad = (AdView) findViewById(R.id.adView_vet);
		AdRequest adr = new AdRequest.Builder().build();
		ad.loadAd(adr);
		
		db = new DatabaseHandler(this);
		lw = (ListView) findViewById(R.id.veterinario_list_view);
		// getAllVetName takes no argument, so the list holds every stored vet.
		List<String> AllVetName = db.getAllVetName();
		
	      //chiamo la popolatelist
	      popolate_list(AllVetName);
	      
	      //settaggio onClickListener
	      lw.setOnItemClickListener(new OnItemClickListener() 
	      {
	          public void onItemClick(AdapterView<?> parent, View view,
	                  int position, long id) 
	          {
	          	@SuppressWarnings("unchecked")
	    		HashMap<String, Object> obj = (HashMap<String, Object>) parent.getItemAtPosition(position);
	      		// The name part of the record identifies the vet for the details screen, and the
	      		// animal name goes along so that screen can navigate back.
	      		String name = (String) obj.get("nome");
	            
	            Intent i = new Intent(getApplicationContext(), Dettagli_veterinario.class); 
	            i.putExtra("nome", name);
	            i.putExtra("nome_a", nome_a);
	            startActivity(i);
	          }
	      });
	}
	
	public void popolate_list(List<String> AllVet)
	{
        ArrayList<String> vet_list = new ArrayList<String>();
        
      //controlla se la lista è vuota
	      if (!AllVet.isEmpty())
	      {
	    	  // One drawable id is shared by every row and is shown in the vet_image view.
	    	  int immagine = R.drawable.veterinario;
	   		  
	    	  //ciclo per aggiungere i vari veterinari all'arraylist
	    	  for (String name : AllVet) {
	    	  	vet_list.add(name);
	    	  }
	   		  
	    	  ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	    	  
	    	  //ciclo per scomporre
	    	  for (int i = 0; i < vet_list.size(); i++) 
	    	  {
	    		// split(";;;") takes a regular expression, but ';' has no special meaning in it,
	    		// so the record is cut at each literal ";;;". parti[0] is the title and parti[1]
	    		// the name. A record without the separator makes parti[1] throw
	    		// ArrayIndexOutOfBoundsException.
	    		String record = vet_list.get(i);
	    	    //cerco con split in base all'oggetto ";;;"    
	    		String[] parti = record.split(";;;");
	    	    // creo una mappa
	    	    HashMap<String, Object> VetMap = new HashMap<String, Object>();
	    	    // inserisco tutto nelle rispettive chiavi
	    	    VetMap.put("titolo", parti[0]);
	    	    VetMap.put("nome", parti[1]);
	    	    VetMap.put("immagine", immagine);
	    	    data.add(VetMap);
	    	  }
	   	   	  
		      // Key i of from fills view to[i]: title to vetTitle, name to vetName, image id to
		      // vet_image.
		      String[] from = {"titolo", "nome", "immagine"};
		      int[] to = {R.id.vetTitle, R.id.vetName, R.id.vet_image};
		      
		      adapter = new SimpleAdapter(this, data, R.layout.vet_list_item, from, to);
		      //aggiungo i dati
		      lw.setAdapter(adapter);
		      registerForContextMenu(lw);
	      }
	      else
	      {
	    	     // Clearing the adapter removes rows that are still on screen, as after the last
	    	     // vet is deleted.
	    	     lw.setAdapter(null);
	    	     AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	     builder.setTitle(R.string.veterinario);
	    	     // The dialog closes only through its buttons. "Insert" opens New_vet with the
	    	     // animal name, and onResume reloads the list when that screen returns.
	    	     builder.setMessage(R.string.nessun_veterinario_text).setCancelable(false).setPositiveButton(R.string.inserisci, new DialogInterface.OnClickListener() {
	          		  public void onClick(DialogInterface dialog, int id) {
	          		         		               //la procedura per aggiungere veterinario
	          		               Intent intent = new Intent(getApplicationContext(), New_vet.class);
	          		               intent.putExtra("nome_a", nome_a);
	           		               //lancio la schermata
	           		               startActivity(intent);          		               
	          		  }
	          		})
	          		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	          		  public void onClick(DialogInterface dialog, int id) {
	          		               dialog.cancel();
	          		  }
	          		});
	    	     	builder.setIcon(R.drawable.veterinario);
	          		AlertDialog alert = null;
	          		// The dialog is created only on the first empty refresh; later empty refreshes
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
		  menuInflater.inflate(R.menu.veterinario, menu);
		  return true;
	}
	  
	  @SuppressLint("SdCardPath")
	@Override
      public boolean onOptionsItemSelected(MenuItem item) 
      {
              boolean handle = false;
              //prendo l'id e determino cosa fare
              int id = item.getItemId();
              // Goes up to the details screen chosen by comparing the species with the localized
              // R.string.cane and by isMaschio, and passes the animal as its toString() form.
              if (id == android.R.id.home) 
              {
	            	  	// The parent screen is chosen by the sex and by comparing the species
	            	  	// with the localized R.string.cane.
	            	  	Animale animal = db.getEverythingOfAnimals(nome_a);
	            	  	boolean maschio = animal.isMaschio(getApplicationContext());
	            	  	if(animal.getSpecie().equals(getString(R.string.cane)))
	            	  	{
	            	  		Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class); 
	            	  		i.putExtra("animale", animal.toString());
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
			              // finish() removes this screen after the details screen is started with
			              // FLAG_ACTIVITY_CLEAR_TOP.
			              finish();
			              handle=true;
              }
              else if (id == R.id.addvet)
              {
            	  	// Adding a vet has no count limit here; the add screen opens every time.
            	  	Intent intent = new Intent(this, New_vet.class);
            	  	intent.putExtra("nome_a", nome_a);
        			//lancio la schermata
        			startActivity(intent);
	                handle=true;
              }
              else
            	  handle = super.onOptionsItemSelected(item);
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
		db.close();
	  }

	  @Override
	  public void onResume() 
	  {
	  	super.onResume();
	  	// onResume also runs right after onCreate, so the list is built twice at launch. count
	  	// keeps the empty dialog from appearing a second time. Changes made by the add and edit
	  	// screens show up here when they return.
	  	List<String> AllVetName = db.getAllVetName();
		//chiamo la popolatelist
	    popolate_list(AllVetName);
	  }
	  
	  @Override
	  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
	  {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.vetlongclick, menu);
	    // The cast holds because only the ListView is registered for this menu.
	    info = (AdapterContextMenuInfo) menuInfo;
	  }
	  
	  @Override
	  public boolean onContextItemSelected(MenuItem item) 
	  {
		  boolean handle=false;
	    //preso l'id dell'item
	    int id = item.getItemId();
	    if (id == R.id.modifica_vet) 
	    {
	    	  @SuppressWarnings("unchecked")
	    	  //prendo l'id del testo selezionato
	    	  HashMap<String, Object> obj2 = (HashMap<String, Object>) lw.getItemAtPosition(info.position);
	    	  // The name part of the row is sent as the "cognome" extra; deleteVet below receives
	    	  // the same value.
	    	  String cognome = (String) obj2.get("nome");
	    	  
	    	  Intent intent = new Intent(this, Modifica_veterinario.class);
	    	  intent.putExtra("cognome", cognome);
	    	  intent.putExtra("nome_a", nome_a);
	    	  //lancio la schermata
       		  startActivity(intent);
	    	  
	    	  handle = true;
	    }
	    else if (id == R.id.cancella_vet)
	    {
	    	  @SuppressWarnings("unchecked")
	    	  //prendo l'id del testo selezionato
	    	  HashMap<String, Object> obj2 = (HashMap<String, Object>) lw.getItemAtPosition(info.position);
	    	  // The vet is deleted by this name alone, and the list is then reloaded from the
	    	  // database. If this was the last vet and no empty dialog has appeared yet, the
	    	  // reload shows it.
	    	  String cognome = (String) obj2.get("nome");
	    	    
	    	  //eliminazione del veterinario
	    	  db.deleteVet(cognome);
	    	    
	    	  //messaggio eliminazione completata
	    	  Toast.makeText(getApplicationContext(), R.string.vet_delete, Toast.LENGTH_SHORT).show();
		      //rettifico la lista dei veterinari
		      List<String> AllVetName = db.getAllVetName();
		      popolate_list(AllVetName);
		      
		      handle = true;
	    }
	    else
	      handle = super.onContextItemSelected(item);
	    return handle;
	  }
}

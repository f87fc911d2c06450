/*
 * Home screen listing every stored animal with species and sex icons, with menu actions to add,
 * back up and restore the database. popolate_list turns the Animale rows from DatabaseHandler into
 * a SimpleAdapter list and is rerun in onResume and after a restore or delete, so the list follows
 * the database. Tapping a row opens the details activity for dog or non-dog and male or female. A
 * long press offers editing, or a delete that clears the animal from each related table and passes
 * its reminder ids to ReminderManager. Backup and restore copy the database file byte for byte to
 * and from MyPet_backup.db in the MyPet folder on external storage, and back must be pressed twice
 * within 3.5 seconds to leave.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mypet.mypet_free.R;

public class MainActivity extends Activity {
	
	private DatabaseHandler db;
	/**
	 * count limits the empty-list dialog to one showing per activity instance; num holds the
	 * animal count from the last popolate_list call and decides whether adding is allowed.
	 */
	private int count , num, bkup_count , rest_count;
	private ListView lw;
	SimpleAdapter adapter;
	/**
	 * Context info of the last long-pressed row, saved in onCreateContextMenu and read in
	 * onContextItemSelected to find the chosen animal.
	 */
	AdapterView.AdapterContextMenuInfo info;
	/**
	 * Static, so the time of the last back press outlives this instance; it starts at 0, so the
	 * first press only shows the toast.
	 */
	private static long back_pressed;
	private final  String _backupFileName = "/MyPet_backup.db";
	File mOutputFile;
	
	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getActionBar().setTitle(R.string.app_name);
		AppRater.app_launched(this);
		// The MyPet folder is created up front so the backup file can be written into it.
		File folder = new File(Environment.getExternalStorageDirectory()+"/MyPet");
		if (!folder.exists())
			folder.mkdir();
		mOutputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyPet/", _backupFileName);
		count = 0;
		num = 0;
		bkup_count = 0;
		rest_count = 0;
		db = new DatabaseHandler(MainActivity.this);
		lw = (ListView)findViewById(R.id.animal_list_view);
		popolate_list(db.getEverythingOfAnimals());
		lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position,
		            long id) {
		    	// Each row map carries the animal name under "nome", the key used to reload the
		    	// full Animale from the database.
		    	String nome = (String) ((HashMap<String , Object>) parent.getItemAtPosition(position)).get("nome");
		    	Animale p = db.getEverythingOfAnimals(nome);
		    	// Dogs and other species use different details activities; male means either the
		    	// R.string.maschio or R.string.maschio_c label, and any other sex value goes to
		    	// the female screen.
		    	if(p.getSpecie().equals(getString(R.string.cane))){
		    		if(p.getSesso().equals(getString(R.string.maschio)) || p.getSesso().equals(getString(R.string.maschio_c))){
		    			Intent i = new Intent(getApplicationContext(), Dettagli_cane_maschio.class);
		    			i.putExtra("animale", p.toString());
		      			startActivity(i);
		    		}
			    	else{
			    			Intent i = new Intent(getApplicationContext(), Dettagli_cane_femmina.class);
			    			i.putExtra("animale", p.toString());
		  	    			startActivity(i);
			    	}
		    	}
		    	else{
		    		if(p.getSesso().equals(getString(R.string.maschio)) || p.getSesso().equals(getString(R.string.maschio_c))){
		    			Intent i = new Intent(getApplicationContext(), Dettagli_non_cane_maschio.class);
		    			i.putExtra("animale", p.toString());
		      			startActivity(i);
		    		}
			    	else{
			    			Intent i = new Intent(getApplicationContext(), Dettagli_non_cane_femmina.class);
			    			i.putExtra("animale", p.toString());
		  	    			startActivity(i);
			    	}
		    	}
		    }
		  });
		AdView ad = (AdView)findViewById(R.id.adView);
	    AdRequest adr = new AdRequest.Builder().build();
		ad.loadAd(adr);
	}
	
	public void popolate_list(List<Animale> al){
		ArrayList<Animale> AnimaleList = new ArrayList<Animale>();
		int immagine=0,immagine2=0;
		// num is updated even for an empty list, so the add-menu limit always reflects the latest
		// refill.
		num = al.size();
		if(!al.isEmpty()){
			for(Animale p : al){
				String nome = p.getNome();
				String specie = p.getSpecie();
				String sex = p.getSesso();
				// Male and female each accept two spellings from resources, and the species picks
				// one of four icons.
				if(sex.equals(getString(R.string.maschio)) || sex.equals(getString(R.string.maschio_c)))
					immagine2 = R.drawable.maschio;
				if(sex.equals(getString(R.string.femmina)) || sex.equals(getString(R.string.femmina_s)))
					immagine2 = R.drawable.femmina;
				if(specie.equals(getString(R.string.cane)))
					immagine = R.drawable.cane;
				if(specie.equals(getString(R.string.gatto)))
					immagine = R.drawable.gatto;
				if(specie.equals(getString(R.string.coniglio)))
					immagine = R.drawable.coniglio;
				if(specie.equals(getString(R.string.altro)))
					immagine = R.drawable.altro;
				AnimaleList.add(new Animale(nome , specie , immagine , immagine2));
			}
			// SimpleAdapter binds the entries of from to the views in to by position: the name to
			// its TextView and the two drawable ids to the two ImageViews.
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			for(int i = 0; i<AnimaleList.size(); i++){
		        Animale oi = AnimaleList.get(i);
		        HashMap<String, Object> hmap = new HashMap<String, Object>();
		        hmap.put("nome", oi.getNome());
		        hmap.put("immagine",oi.getImmagine());
		        hmap.put("immagine2", oi.getImmagine2());
		        data.add(hmap);
			}
			String[] from = {"nome" , "immagine" , "immagine2"};
			int[] to = {R.id.animalName , R.id.animalImage , R.id.animalImage2};
			adapter = new SimpleAdapter(MainActivity.this, data, R.layout.animal_list_item, from, to); 
			lw.setAdapter(adapter);
			registerForContextMenu(lw);
		}
		else{
			// With no animals the old rows are cleared; the prompt dialog is built on every empty
			// refill but shown only while count is 0.
			lw.setAdapter(null);
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(R.string.nessun_animale);
			builder.setMessage(R.string.nessun_animale_text)
			.setCancelable(false)
			.setPositiveButton(R.string.inserisci, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent i = new Intent(getApplicationContext(),Inserisci_nuovo.class);
					startActivity(i);					}
				})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();					}
				});
			builder.setIcon(R.drawable.cane_triste);
			if(count==0){
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				count = 1;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	@SuppressLint("SdCardPath")
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();		
		if(itemId == R.id.newitem){
			// Adding opens only while at most one animal is stored, and To_pro_version opens
			// otherwise; e.g. with num 1 a second animal can still be added, and with num 2 it
			// cannot.
			if(num <= 1){
				Intent i = new Intent(MainActivity.this, Inserisci_nuovo.class);
				startActivity(i);
			}
			else{
				Intent i = new Intent(getApplicationContext(),To_pro_version.class);
				startActivity(i);
			}
		}
		else if(itemId == R.id.backup){
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(R.string.backup);
			builder.setMessage(R.string.backup_message)
			.setCancelable(false)
			.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.FROYO)
				public void onClick(DialogInterface dialog, int id) {
					// The streams are closed on an error too.
					try (InputStream is = new FileInputStream(getApplicationContext().getDatabasePath(DatabaseHandler.DATABASE_NAME).toString());
							OutputStream ous = new FileOutputStream(mOutputFile)) {
						// Copies in 1 KB chunks until read reports end of file.
						byte[] buffer = new byte[1024];
						int length; 
						while( ( length = is.read( buffer)) > 0) 
							ous.write(buffer, 0, length); {
							ous.flush();
					        ous.close();
					        is.close();
					    	String[] fil = {mOutputFile.toString()};
					    	MediaScannerConnection.scanFile(getApplicationContext() ,
					    			fil, null,
					    			new MediaScannerConnection.OnScanCompletedListener() {
					             	public void onScanCompleted(String path, Uri uri) {}
					    	});
						}
						Toast.makeText(getApplicationContext(), R.string.backup_done, Toast.LENGTH_SHORT).show();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), R.string.backup_impossible, Toast.LENGTH_SHORT).show();
					} 
					catch (IOException e1) {
						e1.printStackTrace();
						Toast.makeText(getApplicationContext(), R.string.backup_impossible, Toast.LENGTH_SHORT).show();
					}
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();					}
			});
			if(bkup_count==0){
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			}
		}
		else if(itemId == R.id.restore){
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(R.string.restore);
			builder.setMessage(R.string.restore_message)
			.setCancelable(false)
			.setPositiveButton(R.string.ripristina, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						// The backup is opened first, so a missing backup raises
						// FileNotFoundException and shows R.string.restore_impossible before the
						// database file is touched.
						InputStream is = new FileInputStream(mOutputFile);
						String outputFileName = getApplicationContext().getDatabasePath(DatabaseHandler.DATABASE_NAME).toString();
						// Overwrites the app's database file in place with the backup bytes.
						OutputStream ous = new FileOutputStream(outputFileName);
						byte[] buffer = new byte[1024];
						int length; 
						while( ( length = is.read( buffer)) > 0) 
							ous.write(buffer, 0, length); {
					        ous.flush();
					        ous.close();
					        is.close();
					        // The list is reloaded from db once the copy is done, so the restored
					        // animals appear.
					        popolate_list(db.getEverythingOfAnimals());
						}
						Toast.makeText(getApplicationContext(), R.string.restore_done, Toast.LENGTH_SHORT).show();
					} catch (FileNotFoundException e) {
						Toast.makeText(getApplicationContext(), R.string.restore_impossible, Toast.LENGTH_SHORT).show();
					} 
					catch (IOException e1) {
						Toast.makeText(getApplicationContext(), R.string.restore_impossible, Toast.LENGTH_SHORT).show();
					}
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();					}
			});
			if(rest_count==0){
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			}
		}
		else
		return super.onOptionsItemSelected(item);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		db.close();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// onCreate also fills the list, so a fresh start runs popolate_list twice, and count keeps
		// the empty-list dialog from showing a second time; on a return from other screens this
		// picks up added, edited or deleted animals.
		popolate_list(db.getEverythingOfAnimals());
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		  super.onCreateContextMenu(menu, v, menuInfo);
		  MenuInflater inflater = getMenuInflater();
		  inflater.inflate(R.menu.mainlongclick, menu);
		  info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    final int item_id = item.getItemId();
		if(item_id == R.id.modifica_animale){
        	// info.position indexes the adapter rows, which follow the order of
        	// getEverythingOfAnimals at the last refill.
        	String nome = (String) ((HashMap<String , Object>) lw.getItemAtPosition(info.position)).get("nome");
        	Animale p = db.getEverythingOfAnimals(nome);
        	Intent i = new Intent(MainActivity.this, Modifica.class);
        	// The edit screen receives the name separately as well as the animal serialised by
        	// toString.
        	i.putExtra("nome", nome);
        	i.putExtra("animale", p.toString());
			startActivity(i);
		}
		else if(item_id == R.id.cancella_animale){
			String nome = (String) ((HashMap<String , Object>) lw.getItemAtPosition(info.position)).get("nome");
        	// Removes the animal row, then every per-animal record in each table keyed by its
        	// name.
        	db.deleteAnimal(nome);
        	db.deleteAllClinicCartel(nome);
        	db.deleteAllExam(nome);
        	db.deleteAllPesoAlim(nome);
        	db.deleteAllCalori(nome);
        	db.deleteAllParto(nome);
        	db.deleteAllVaccino(nome);
        	db.deleteAllProfilassi(nome);
        	// The deletable reminder ids are fetched before deleteAllReminder removes those rows,
        	// because ReminderManager.deleteAllReminder is then handed the ids.
        	int[] ids = db.getAllidsDeletable(nome);
        	db.deleteAllReminder(nome);
			ReminderManager rm = new ReminderManager(MainActivity.this);
			rm.deleteAllReminder(ids);
        	Toast.makeText(getApplicationContext(), R.string.animal_delete, Toast.LENGTH_SHORT).show();
        	popolate_list(db.getEverythingOfAnimals());
		}
		else
		return super.onContextItemSelected(item);
		return true;
	}

	  @Override
      public void onBackPressed() { 
		  // A second press within 3500 ms of the previous one exits and closes the database; e.g.
		  // presses at 1000 and 4000 ms exit, while 1000 and 5000 ms only show the toast again.
		  // The press time is stored in both cases.
		  if (back_pressed + 3500 > System.currentTimeMillis()) {
			    super.onBackPressed();
			    db.close();
		  }
		  else 
		    Toast.makeText(getBaseContext(), R.string.premi_per_uscire, Toast.LENGTH_SHORT).show();
		  back_pressed = System.currentTimeMillis();
	  }
		  
}

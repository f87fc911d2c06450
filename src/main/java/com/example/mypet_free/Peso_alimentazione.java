/*
 * Lists the food and weight entries stored for one animal, named by the "nome" extra, and lets the
 * user open, add, edit or delete them. popolate_list splits each record from
 * db.getPesoAlimOfAnimals on ";;;" into a map of date, weight, brand and name for a SimpleAdapter.
 * When there are no records, it offers a dialog to add the first one instead. onCreate and
 * onResume both rebuild the list, so entries changed on screens started from here show up on
 * return. The context menu finds a row's full record again through db.getSpecificPesoAlim before
 * passing it on for editing or deletion.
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
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import mypet.mypet_free.R;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
public class Peso_alimentazione extends Activity {

private DatabaseHandler db;
private String nome_animale;
private ListView lw;
SimpleAdapter adapter;
/**
 * Set in onCreateContextMenu and read in onContextItemSelected to know which row was long-pressed;
 * a context item is only handled after its menu has been built.
 */
AdapterView.AdapterContextMenuInfo info;
File mOutputFile;
private com.google.android.gms.ads.InterstitialAd interstitial;

	/**
	 * Set to 1 once the empty-list dialog has been shown, so later rebuilds in onResume or after a
	 * delete don't show it again while this instance lives; onCreate resets it to 0.
	 */
	private int count=0;
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.peso_alim);
		
		getActionBar().setTitle(R.string.peso_alim);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		// The interstitial is loaded once here and shown later on Up and on Back.
		interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

		count=0;
		nome_animale=getIntent().getStringExtra("nome");
		db= new DatabaseHandler(this);
		lw=(ListView)findViewById(R.id.peso_alim_list_view);
	
		List<String> peso_list=db.getPesoAlimOfAnimals(nome_animale);
		
		// onResume runs right after onCreate and fills the list a second time. With no entries,
		// this call shows the dialog and sets count to 1, so the onResume rebuild stays silent.
		popolate_list(peso_list);
		
		lw.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
			public void onItemClick(AdapterView<?>parent,View view,int position,long id){
				
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item= (HashMap<String, Object>) parent.getItemAtPosition(position);
				String peso= (String) item.get("peso");
				
				String data= (String) item.get("data");
				String nome= (String) item.get("nome");
				String marca=(String) item.get("marca");
				
				// The detail screen gets one comma-joined string of animal name, weight, date,
				// food name and brand; values A, 5, D, N, M give "A,5,D,N,M".
				String dati=nome_animale +","+peso+","+data+ ","+nome+","+marca;
				Intent intr= new Intent(getApplicationContext(),Dettagli_peso_alimentazione.class);
				intr.putExtra("dati", dati);
				startActivity(intr);
			}
		});
		
	}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.peso_alim, menu);
    return true;
}
@SuppressLint("SdCardPath") @Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
    
    case R.id.alim_newitem:
    	Intent intent= new Intent(this,New_peso_alim.class);
    	intent.putExtra("nome", nome_animale);
    	startActivity(intent);
    	break;	
    
    // The chart menu item only opens To_pro_version.
    case R.id.alim_graf:
    	Intent intentGrafico=new Intent(getApplicationContext(),To_pro_version.class);
    	startActivity(intentGrafico);
        break;
        // Up routes exactly as in New_vet: dog or other species, male or female, with CLEAR_TOP.
        // finish runs first and the interstitial is shown after it.
        case android.R.id.home:
        
        	  Animale animale= db.getEverythingOfAnimals(nome_animale); 
        	  boolean maschio= animale.isMaschio(getApplicationContext());
      	        if((animale.getSpecie()).equals( getString(R.string.cane))){
      	        	Intent i=new Intent(getApplicationContext(),maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
      	        	i.putExtra("animale", animale.toString());
      	        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     	        	startActivity(i);
      	        }else{
      	        	Intent i=new Intent(getApplicationContext(),maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
      	        	i.putExtra("animale", animale.toString());
      	        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     	        	startActivity(i);
      	        	
      	        }
      	        finish();
    	
interstitial.show();
    	  
        
        break;
    default:
        // Unknown items go to the default handler; every handled case falls through to return true
        // below.
        return super.onOptionsItemSelected(item);
}
return true;
}

@Override
public void onPause(){
super.onPause();


}

/**
 * Back leaves the screen, closes the database and then shows the interstitial; onDestroy also
 * calls close.
 */
public void onBackPressed() {
	
	super.onBackPressed();
	db.close();
	interstitial.show();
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
	public void onResume(){
		super.onResume();
		// Rebuilds the list each time the screen comes to the front, picking up entries added on
		// New_peso_alim or changed on Modifica_peso_alim.
		List<String> peso_list=db.getPesoAlimOfAnimals(nome_animale);
		
		popolate_list(peso_list);
	
		
	}
	
public void popolate_list(List<String> list){
	
	ArrayList<String>Peso_alm_list=new ArrayList<String>();

	// When the list is empty, the adapter is removed so no deleted row stays listed; the dialog is
	// offered only while count is 0.
	if(list.isEmpty()){
		lw.setAdapter(null);
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
	
	builder.setTitle(R.string.peso_alim);
		builder.setMessage(R.string.nessun_peso_text)
				.setCancelable(false)
				.setPositiveButton(R.string.inserisci,  new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int id){
						
						Intent intent= new Intent(getApplicationContext(),New_peso_alim.class);
				    	intent.putExtra("nome", nome_animale);
				    	startActivity(intent);
					}
				})
				.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog,int id){
						// Cancel only closes the dialog; the list stays empty.
						dialog.cancel();
					}
				});
		builder.setIcon(R.drawable.cibo);
		if(count==0){
			AlertDialog alertDialog=builder.create();
			
			alertDialog.show();
			count=1;
		}
	}else{
			
	for (String cn : list) {			
		
	
	Peso_alm_list.add(cn);
		
	}
	
	ArrayList<HashMap<String, Object>> data= new ArrayList<HashMap<String, Object>>();
	
	
	for(int i=0;i<Peso_alm_list.size();i++){
		
		String p=Peso_alm_list.get(i);
		// StringTokenizer treats each ';' as a delimiter and drops empty tokens, so ";;;" splits
		// like one separator. Token 1 is the date, 2 the brand and 3 the name; tokens 4 to 7 are
		// skipped and 8 is the weight. A record with fewer than eight tokens throws
		// NoSuchElementException.
		StringTokenizer stk= new StringTokenizer(p,";;;");
		
		String datas=stk.nextToken();
		String marca=stk.nextToken();
		String nome=stk.nextToken();
		stk.nextToken();
		stk.nextToken();
		stk.nextToken();
		stk.nextToken();
		
		String peso=stk.nextToken();
		
		
		
		HashMap<String, Object> Peso_alim_map= new HashMap<String,Object>();
		
		Peso_alim_map.put("data",datas);	
		Peso_alim_map.put("peso",peso);	
		Peso_alim_map.put("marca",marca);
		Peso_alim_map.put("nome",nome);
		data.add(Peso_alim_map);
	}
	String[] from={"data","peso","marca","nome"};
	
	
	// from and the id array pair by position: data to peso_alim_data, peso to peso_alim_peso,
	// marca to peso_alim_marca, nome to peso_alim_tipo.
	adapter= new SimpleAdapter(this,data,R.layout.peso_alim_item,from,new int[]{R.id.peso_alim_data,R.id.peso_alim_peso,R.id.peso_alim_marca,R.id.peso_alim_tipo});
		
	lw.setAdapter(adapter);
	// Registered on each non-empty build so that a long press opens the peso_alim_longclick menu.
	registerForContextMenu(lw);
	
	}
	
}
		
public void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo){
	
	super.onCreateContextMenu(menu, v, menuInfo);
	 MenuInflater inflater =getMenuInflater();
	 inflater.inflate(R.menu.peso_alim_longclick,menu);
	 info= (AdapterView.AdapterContextMenuInfo) menuInfo;
}

public boolean  onContextItemSelected(MenuItem item ){

		switch(item.getItemId()){
		case R.id.peso_alim_modifica:
			@SuppressWarnings("unchecked")
			
			HashMap<String, Object> item_list= (HashMap<String, Object>) lw.getItemAtPosition(info.position);
				String peso= (String) item_list.get("peso");
				String data= (String) item_list.get("data");
				String nome= (String) item_list.get("nome");
				String marca=(String) item_list.get("marca");
				
				// The row map holds only four fields, so the full stored record is fetched by
				// matching them. Its array is then reordered into a ";;;" string in index order 2,
				// 1, 4, 3, 5, 7, 6, with the animal name appended last.
				String valori[]=db.getSpecificPesoAlim(nome_animale, peso, data, nome, marca);
				
				  String dati=valori[2]+";;;"+valori[1]+";;;"+valori[4]+";;;"+valori[3]+";;;"+
				valori[5]+";;;"+valori[7]+";;;"+valori[6]+";;;"+nome_animale;
		Intent inte= new Intent(this,Modifica_peso_alim.class);
		inte.putExtra("dati", dati);
		startActivity(inte);
		return true;
		case R.id.peso_alim_cancella:
			
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item2= (HashMap<String, Object>) lw.getItemAtPosition(info.position);
				String peso2= (String) item2.get("peso");
				String data2= (String) item2.get("data");
				String nome2= (String) item2.get("nome");
				String marca2=(String) item2.get("marca");
				String valori2[]=db.getSpecificPesoAlim(nome_animale, peso2, data2, nome2, marca2);
				 // Builds the same string as the edit case; this string is what deletePesoAlim
				 // receives.
				 String dati2=valori2[2]+";;;"+valori2[1]+";;;"+valori2[4]+";;;"+valori2[3]+";;;"+
							valori2[5]+";;;"+valori2[7]+";;;"+valori2[6]+";;;"+nome_animale;
			db.deletePesoAlim(dati2);
			
			Toast.makeText(getApplicationContext(), R.string.animal_delete, Toast.LENGTH_SHORT).show();


			// Reloads from the database right away. If the last entry was deleted, the list
			// clears, but the dialog appears only if count is still 0.
			List<String> lista=db.getPesoAlimOfAnimals(nome_animale);
		       popolate_list(lista);
		return true;
		
		
	}
	return super.onContextItemSelected(item);
	
}
}

/*
 * Lists one animal's event entries, typed for example as parto or calore, as read from
 * DatabaseHandler.getCalori, and links each row to detail, edit and delete actions. The name taken
 * from the "animale" extra keys every database call and every screen started here, and the "sex"
 * extra picks the options menu. popolate_list rebuilds the rows in onCreate, in onResume and after
 * each delete, and offers to add an entry when there are none. The context menu handlers act on
 * the row position saved in info when the menu was built.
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

public class CaloriParto extends Activity {
	
	private DatabaseHandler db;
	private ListView listView;
	SimpleAdapter adapter;
	/**
	 * Set in onCreateContextMenu and read in onContextItemSelected, so the chosen action applies
	 * to the long-pressed row.
	 */
	AdapterView.AdapterContextMenuInfo info;
	private String animale;
	private String nome;
	private String sex;
	/**
	 * Stays 0 until the empty-list prompt has been shown once. onCreate and onResume both fill the
	 * list at first start, so without this flag the prompt would appear twice.
	 */
	private int count;

    public static final String DATE_FORMAT = "yyyy/MM/dd";
    public static final String DATE_TIME_FORMAT = "yyyy/MM/dd kk:mm:ss";
    
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calore_partp);
		getActionBar().setTitle(R.string.cal_par_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
		AdView ad = (AdView)findViewById(R.id.adView_cal_par);
		AdRequest adr = new AdRequest.Builder().build();
		ad.loadAd(adr);
		
		count=0;
		db=new DatabaseHandler(this);
		listView=(ListView)findViewById(R.id.cal_par_view);
		animale=getIntent().getStringExtra("animale");
		sex=getIntent().getStringExtra("sex");
		// Only the token before the first comma is kept, as the animal's name.
		final StringTokenizer stk=new StringTokenizer(animale,",");
		nome=stk.nextToken();
		
		popolate_list(db.getCalori(nome));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, final long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
				String data = (String) item.get("data");
				String tipo= (String) item.get("tipo");
				
				Intent i= new Intent(getApplicationContext(), Dettagli_calore_parto.class);
				i.putExtra("data", data);
				i.putExtra("avvenimento", tipo);
				i.putExtra("nome", nome);
				
				startActivity(i);
			}
		});
	}
	
	public void popolate_list(List<String> list){
        ArrayList<String> calore_parto_list= new ArrayList<String>();
		
		// On an empty list the adapter is removed, and a prompt offers to add an entry instead.
		if(!list.isEmpty()){
            for (String cn : list) {
            	calore_parto_list.add(cn);
            }

 			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	        for (int i = 0; i < calore_parto_list.size(); i++ ){
	        	
	            String p = calore_parto_list.get(i);
	            // StringTokenizer treats each ';' as a delimiter, so "d;;;t" yields d then t. A
	            // date or type holding ';' splits further, and a row with fewer than two tokens
	            // makes nextToken throw.
	            StringTokenizer stk=new StringTokenizer(p,";;;");
	            
	    		String data2=stk.nextToken();
	    		String avvenimento=stk.nextToken();
	        	

	        	HashMap<String, Object> CaloreMap = new HashMap<String, Object>(); 
	        	CaloreMap.put("data", data2);
	        	CaloreMap.put("tipo", avvenimento);
	        	data.add(CaloreMap);
	        }
	        
	        String[] from = {"data","tipo"};
	        
	        // The keys in from map, in order, to the two view ids: "data" to calpardata and "tipo"
	        // to calparavv.
	        adapter = new SimpleAdapter( this, data, R.layout.cal_par_list_item,  from,
	        		new int[]{R.id.calpardata, R.id.calparavv});

			listView.setAdapter(adapter);
		       registerForContextMenu(listView);
		}else{
			// Clearing the adapter removes rows from an earlier fill, as after the last entry is
			// deleted.
			listView.setAdapter(null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.cal_par_title);
			builder.setMessage(R.string.nessun_calore_text)
					.setCancelable(false)
					.setPositiveButton(R.string.aggiungi,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							Intent i=new Intent(getApplicationContext(), New_calori_parto.class);
							i.putExtra("nome_animale", nome);
							startActivity(i);
							// This screen finishes so the add screen takes its place.
							finish();
						}
					})
					.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();

						}
					});

			builder.setIcon(R.drawable.cuccioli);
			if(count == 0){
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				count=1;
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
  	MenuInflater inflater = getMenuInflater();
  	
  	// A sex equal to R.string.femmina_s selects calore_parto_sterilizzato; any other value selects
  	// calore_parto.
  	if(sex.equals(getString(R.string.femmina_s))){

  		inflater.inflate(R.menu.calore_parto_sterilizzato, menu);
  	}else{
  	 		inflater.inflate(R.menu.calore_parto, menu);
  	}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnCode;
		
	    switch(item.getItemId()){
	    case R.id.addcp:
	    	Intent i=new Intent(this,New_calori_parto.class);
	    	i.putExtra("nome_animale", nome);
	    	startActivity(i);
	    	returnCode = true;
	        break;
	        
	    case R.id.prev_cal:
	    	Intent i8 = new Intent(getApplicationContext(), To_pro_version.class);
			startActivity(i8);
			returnCode =true;
	    	break;
	    	
	    case android.R.id.home:
	    	// Home reopens the animal's detail screen by species: R.string.cane leads to
	    	// Dettagli_cane_femmina, any other species to Dettagli_non_cane_femmina. CLEAR_TOP
	    	// removes activities above an existing instance of that screen, and finish closes this
	    	// one.
	    	Animale a=db.getEverythingOfAnimals(nome);
	    	if(a.getSpecie().equals(getString(R.string.cane))){
		    	Intent i3=new Intent(getApplicationContext(), Dettagli_cane_femmina.class);
				i3.putExtra("animale", a.toString());
				i3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i3);
			}else{
		    	Intent i4=new Intent(getApplicationContext(), Dettagli_non_cane_femmina.class);
				i4.putExtra("animale", a.toString());
				i4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i4);
			}
	    	
	    	returnCode = true;
	    	finish();
	    	break;
	    	
	    default:
	        returnCode = super.onOptionsItemSelected(item);
	        break;
	    }
	    return returnCode;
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
		   // The helper opened in onCreate is closed only here, so it stays open through pause and
		   // resume.
		   db.close();
	}
	 @Override
	 public void onResume() {
	   super.onResume();
	   // Refreshes the rows after returning from the add, edit or detail screens.
	   popolate_list(db.getCalori(nome));
	 }
	 
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	    {
	        super.onCreateContextMenu(menu, v, menuInfo);
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.calparlongclick, menu);
	        info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    }
	 
	 @Override
		public boolean onContextItemSelected(MenuItem item)
		{
			boolean returnCode;
			int itemId = item.getItemId();
			if (itemId == R.id.modifica_calpar)
		    {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item1 = (HashMap<String, Object>) listView.getItemAtPosition(info.position);
				String data = (String) item1.get("data");
				String tipo= (String) item1.get("tipo");
				// Entries typed as R.string.prevision cannot be edited; a toast shows instead.
				if(tipo.equals(getString(R.string.prevision))){
					Toast.makeText(getApplicationContext(), R.string.impossible_prevision, Toast.LENGTH_SHORT).show();
				}else{
				Intent i= new Intent(getApplicationContext(), Modifica_calore_parto.class);
				i.putExtra("data", data);
				i.putExtra("avvenimento", tipo);
				i.putExtra("nome", nome);
				startActivity(i);
				}
				
				returnCode = true;
			} else if (itemId == R.id.cancella_calpar){
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item1 = (HashMap<String, Object>) listView.getItemAtPosition(info.position);
				String data = (String) item1.get("data");
				String tipo= (String) item1.get("tipo");
				// The event type picks the delete call; any other type deletes nothing, while the
				// toast and the reload run in every case.
				if(tipo.equals(getString(R.string.parto))){
					db.deleteParto(data, nome);
				}else if (tipo.equals(getString(R.string.calore))){
					db.deleteCalore(data, nome);
				}
				
				
				
				Toast.makeText(getApplicationContext(), R.string.animal_delete, Toast.LENGTH_SHORT).show();
				// After the last entry is deleted the reload reaches the empty branch, but the
				// prompt shows only while count is still 0.
				popolate_list(db.getCalori(nome));
				returnCode = true;
			} else{
				returnCode = super.onContextItemSelected(item);
			}
			return returnCode;
		}
}

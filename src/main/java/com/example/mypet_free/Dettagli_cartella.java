/*
 * Shows one clinical-record entry for an animal and the exams linked to it. onCreate splits the
 * comma-separated "dati" extra into name, date, therapy and event, blanking "*" placeholders. It
 * then asks DatabaseHandler for the exams matching that name and date and lists them by date and
 * type. Tapping an exam opens Dettagli_esame with its date, type, id and the animal's name, and
 * the home button returns to the animal's details screen.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.mypet_free_database.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import mypet.mypet_free.R;

public class Dettagli_cartella extends Activity{
		
		/**
		 * After onCreate, nome and data also act as the lookup keys for the exam list, and nome is
		 * the key for the home-button record.
		 */
		private String nome, data, dati, evento, terapia;
		private TextView tv_nome, tv_data, tv_evento, tv_terapia;
		private ListView lv;
		private DatabaseHandler db;
		SimpleAdapter adapter;
		
		
		@Override
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dettagli_cartella);
			
			getActionBar().setTitle(R.string.dettagli_title);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			
			
			lv=(ListView)findViewById(R.id.clinic_exam_view);
			tv_nome=(TextView)findViewById(R.id.det_cart_anim_nome);
	    	tv_data=(TextView)findViewById(R.id.det_cart_data);
	    	tv_terapia=(TextView)findViewById(R.id.det_cart_terapia);
	    	tv_evento=(TextView)findViewById(R.id.det_cart_evento);

		    dati=getIntent().getStringExtra("dati");
		    
		    db=new DatabaseHandler(getApplicationContext());
		    
		    // Five tokens are required: name, date, therapy, event, and a fifth that is skipped,
		    // and fewer make nextToken throw. StringTokenizer drops empty tokens, so blank fields
		    // must be written as "*" to keep their place.
		    StringTokenizer s=new StringTokenizer(dati,",");
		    
		    nome=s.nextToken();
		    data=s.nextToken();
		    terapia=s.nextToken();
		    evento=s.nextToken();
		    s.nextToken();
		    
		    if (nome.equals("*"))
		    	tv_nome.setText("");
		    	else
		    tv_nome.setText(nome);
		    
		    
		    if (data.equals("*"))
		    	tv_data.setText("");
		    	else
		    tv_data.setText(data);
		    
		    
		    if (terapia.equals("*"))
		    	tv_terapia.setText("");
		    	else
		    tv_terapia.setText(terapia);
		    
		    
		    if (evento.equals("*"))
		    	tv_evento.setText("");
		    	else
		    tv_evento.setText(evento);
		    
		    // getCCExam gives one string per exam for this name and date, and an empty result
		    // leaves the list with no adapter.
		    popolate_list(db.getCCExam(nome, data));
		    
		    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
		            // Each row item is the HashMap built in popolate_list, so the exam id is at
		            // hand here even though the row shows only date and type.
		            @SuppressWarnings("unchecked")
		            HashMap<String, Object> o = (HashMap<String, Object>)parent.getItemAtPosition(position);
		            
		            String data = (String) o.get("data");
		            String tipo = (String) o.get("tipo");
		            String id1 = (String) o.get("id");
		           
		            Intent i = new Intent(getApplicationContext(), Dettagli_esame.class);
		        
		            i.putExtra("data_esame", data);
		            i.putExtra("tipologia", tipo);
		            i.putExtra("nome", nome);
		            i.putExtra("id", id1);
		            startActivity(i);
		            
		        }
		    });
		    
			
	}
		public void popolate_list(List<String> list){
			
			ArrayList<String> EsamList=new ArrayList<String>();
			
	     	 // With an empty list nothing is built and no adapter is set, so the ListView stays
	     	 // empty.
	     	 if(!list.isEmpty()){
					for (String cn : list) {
						EsamList.add(cn);
					}

		        final ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		        for (int i=0; i<EsamList.size(); i++) {
		        final String entry = EsamList.get(i);

		        // every ';' is a delimiter: entries are "data;;;tipo;;;id"
		        final StringTokenizer stk=new StringTokenizer(entry,";;;");
		        // An entry with fewer than three parts makes nextToken throw, and an empty part is
		        // skipped and shifts the rest; for example "A;;;B;;;7" gives data A, tipo B, id 7.
		        String data2=stk.nextToken();
		        String tipo=stk.nextToken();
		        String id=stk.nextToken();
		       
		        final HashMap<String, Object> ExamMap = new HashMap<String, Object>();

		        ExamMap.put("data", data2);
		        ExamMap.put("tipo", tipo);
		        ExamMap.put("id", id);
		       
		        data.add(ExamMap);
		     
		       
		        }

		        // Only date and type are bound, in this order, to the two row TextViews; the id
		        // stays in the map for the click handler.
		        final String[] from = new String[] { "data", "tipo"};
		        adapter = new SimpleAdapter(getApplicationContext(), data,R.layout.cc_exam_list_item, from, new int[] { R.id.cc_examdata, R.id.cc_examtipo });
				lv.setAdapter(adapter);
	         }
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
		}
		
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override 
		public boolean onOptionsItemSelected(MenuItem item) {
		 
			  switch(item.getItemId())
		      {
		            case android.R.id.home:
		            	
		            	// Rebuilds the full animal record from the database by name. Its toString
		            	// is passed as "animale" to the details screen chosen by species and sex.
		            	Animale animale = db.getEverythingOfAnimals(nome);
		            	boolean maschio = animale.isMaschio(getApplicationContext());
		            	
		            	// The species picks the dog or non-dog screen and isMaschio picks the male
		            	// or female one. With FLAG_ACTIVITY_CLEAR_TOP, an instance of that screen
		            	// already in the task is reused, and the screens above it are removed.
		            	if(animale.getSpecie().equals(getString(R.string.cane))){
		            		Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
							i.putExtra("animale",animale.toString());
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// set the flag
							startActivity(i);
		            	}
		    
		    			else
		    			{
		    				Intent i = new Intent(getApplicationContext(), maschio ? Dettagli_non_cane_maschio.class : Dettagli_non_cane_femmina.class);
							i.putExtra("animale",animale.toString());
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// set the flag
							startActivity(i);
		    			}
			            
			            // This screen closes after the details screen is started, whichever one
			            // was chosen.
			            finish();
			            return true;
			           
		            default:
		                return super.onOptionsItemSelected(item);

		        }
	}
}

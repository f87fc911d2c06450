/*
 * Draws a line chart of an animal's stored weight values, one point per record in the order the
 * database returns them. The animal's name from the "nome" extra keys both the weight query and
 * the Up navigation, which reopens the animal's detail screen. With fewer than two values the
 * screen shows a toast and closes itself.
 */
package com.example.mypet_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;

import java.util.List;

import mypet.mypet_free.R;

public class Graphics extends Activity {
	
	private DatabaseHandler db;
	private String nome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphics);
		getActionBar().setTitle(R.string.grafico);
		getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
		db = new DatabaseHandler(getApplicationContext());
		nome = getIntent().getStringExtra("nome");
		
		// Each value is "data>>>kg"
		List<String> values = db.getPesoAlimForGraphics(nome);
		
		// A line needs at least two points; with zero or one value the else branch shows
		// valori_insuf and finishes.
		if(values.size() > 1){
		
			String [] data = new String[values.size()];
			String [] kg = new String[values.size()];
			GraphView.GraphViewData[] gvd = new GraphView.GraphViewData[kg.length];
			
			int i;
			for(i=0; i<values.size() ; i++){
				// Each entry splits into a label and a weight, and the x value is the row index,
				// so points are evenly spaced: "a>>>4.5" and "b>>>5" give (0, 4.5) and (1, 5.0)
				// labelled a and b. An entry without ">>>" makes v[1] throw, and a non-numeric
				// weight makes parseDouble throw NumberFormatException.
				String [] v = values.get(i).split(">>>");
				data[i] = v[0];
				kg[i] = v[1];
			}
			
			for(i=0; i<kg.length; i++){
				gvd[i] = new GraphView.GraphViewData(i, Double.parseDouble(kg[i]));
			}
			
	        GraphViewSeries exampleSeries = new GraphViewSeries(gvd);
	         
	        GraphView graphView = new LineGraphView(
	                this
	                , getString(R.string.peso_g)
	        );
	        graphView.setHorizontalLabels(data);
	         
	        graphView.addSeries(exampleSeries);

			LinearLayout layout = (LinearLayout) findViewById(R.id.grap_l);
	        layout.addView(graphView);
		}
		else
		{
			Toast.makeText(getApplicationContext(), R.string.valori_insuf, Toast.LENGTH_SHORT).show();
			finish();
		}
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

	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){

		// Up reloads the animal and opens one of four detail activities chosen by species and sex
		// with CLEAR_TOP, then finishes this screen.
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
			

		default:
			return super.onOptionsItemSelected(item);
		}
	}
}

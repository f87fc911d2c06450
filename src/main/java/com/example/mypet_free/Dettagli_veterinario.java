/*
 * Shows one vet's stored contact details and lets the user email the vet, open a map of the
 * address, or reach the upgrade screen through the call button. onCreate reads the vet key and the
 * animal's name from the launching intent, loads the vet record from DatabaseHandler and fills the
 * text views. The joined address kept in where is later handed to Vet_map. The animal's name is
 * kept so the Up button can rebuild the matching animal detail screen. The handler opened in
 * onCreate is closed in onDestroy.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mypet_free_database.DatabaseHandler;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import mypet.mypet_free.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Dettagli_veterinario extends Activity implements View.OnClickListener{
	
	
	private DatabaseHandler db;
	private TextView txt_nome;
	private TextView txt_indirizzo;
	private TextView txt_telefono;
	private TextView txt_cellulare;
	private TextView txt_mail;
	
	private Button btn_map;
	private Button btn_call;
	private Button btn_mail;
	
	private LocationManager manager;
	
	/**
	 * Address segments joined with single spaces; built in onCreate and sent as the "where" extra
	 * to Vet_map.
	 */
	private String where;
	/**
	 * Name of the animal whose detail screen Up returns to; also forwarded to Vet_map as "nome_a".
	 */
	private String nome_animale;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dettagli_veterinario);
		
		getActionBar().setTitle(R.string.veterinario);
		getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
		
		txt_nome = (TextView)findViewById(R.id.vet_det_name);
		txt_indirizzo = (TextView)findViewById(R.id.vet_det_address);
		txt_telefono = (TextView)findViewById(R.id.vet_det_tel);
		txt_cellulare = (TextView)findViewById(R.id.vet_det_cell);
		txt_mail = (TextView)findViewById(R.id.vet_det_mail);
		
		btn_map = (Button)findViewById(R.id.vet_det_map_btn);
		btn_call = (Button)findViewById(R.id.vet_det_call_btn);
		btn_mail = (Button)findViewById(R.id.vet_det_mail_btn);
		
		btn_call.setOnClickListener(this);
		btn_mail.setOnClickListener(this);
		btn_map.setOnClickListener(this);
		
		db = new DatabaseHandler(this);

		// The "nome" extra is the lookup key for getSpecificVet, and "nome_a" names the animal
		// this screen was opened from.
		String cognome = getIntent().getStringExtra("nome");
		nome_animale = getIntent().getStringExtra("nome_a");
		String [] dati = db.getSpecificVet(cognome);
		
		// The stored address field is split on "----" and its first five segments are joined, so a
		// record with fewer than five segments throws ArrayIndexOutOfBoundsException here;
		// "A----B----C----D----E" becomes "A B C D E".
		String [] addr = dati[2].split("----");
		where = addr[0]+" "+addr[1]+" "+addr[2]+" "+addr[3]+" "+addr[4];
		
		// The shown name is dati[6], dati[0] and dati[1] joined by spaces, while dati[3], dati[4]
		// and dati[5] fill the phone, mobile and mail views.
		txt_nome.setText(dati[6]+" "+dati[0]+" "+dati[1]);
		txt_indirizzo.setText(where);
		txt_telefono.setText(dati[3]);
		txt_cellulare.setText(dati[4]);
		txt_mail.setText(dati[5]);
		
		
	}
	
	/**
	 * Geocodes the text and keeps only the first of up to five matches. Any exception, including
	 * get(0) on an empty result list, is swallowed and the method returns null.
	 */
	public LatLng getLocationFromAddress(String strAddress){

		Geocoder coder = new Geocoder(this);
		List<Address> address;
		LatLng p1 = null;

		try {
		    address = coder.getFromLocationName(strAddress,5);
		    if (address == null) {
		        return null;
		    }
		    Address location = address.get(0);
		    location.getLatitude();
		    location.getLongitude();

		    p1 = new LatLng(location.getLatitude(), location.getLongitude());

		} catch (Exception e) {
			
		}

		return p1;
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
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch(item.getItemId()){

			// Up rebuilds the animal screen rather than popping the back stack: the animal is
			// reloaded by name, and one of four detail activities is picked by whether its species
			// equals the cane string and by its sex, passing the animal's toString form. CLEAR_TOP
			// reuses an instance already below, and finish removes this screen.
			case android.R.id.home:
				Animale a = db.getEverythingOfAnimals(nome_animale);
				boolean maschio = a.isMaschio(getApplicationContext());
				if(a.getSpecie().equals(getString(R.string.cane))){
					Intent i = new Intent(getApplicationContext(),maschio ? Dettagli_cane_maschio.class : Dettagli_cane_femmina.class);
					i.putExtra("animale", a.toString());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);	
				}
				else{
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		db.close();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		// The call button only opens the upgrade screen; no call is placed.
		if(v == btn_call){
			
			Intent intent = new Intent(getApplicationContext(), To_pro_version.class);
			startActivity(intent);
		}
		if(v == btn_mail){
			try{
				// Builds a mailto URI from the displayed address and lets the chooser pick a mail
				// app; if starting it throws, the no_mail toast is shown instead.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", txt_mail.getText().toString(), null));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				startActivity(Intent.createChooser(emailIntent, "Send email..."));
				}
				catch(Exception e){
					Toast.makeText(getApplicationContext(), R.string.no_mail, Toast.LENGTH_SHORT).show();
				}
		}
		if(v == btn_map){
			
			manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			boolean statusOfGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			
			// With GPS off, a non-cancelable dialog offers the location settings screen; either
			// choice leaves the map unopened, so the user must tap the map button again after
			// enabling GPS.
			if(!statusOfGPS){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.gps);
	            builder.setMessage(R.string.gps_text)
	                   .setCancelable(false)
	                   .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	                       public void onClick(final DialogInterface dialog, final int id) {
	                    	   Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                    	   startActivity(intent);
	                       }
	                   })
	                   .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	                       public void onClick(final DialogInterface dialog, final int id) {
	                            dialog.cancel();
	                            Toast.makeText(getApplicationContext(), R.string.gps_nec, Toast.LENGTH_SHORT).show();
	                       }
	                   });
	            AlertDialog alertDialog = builder.create();
	            alertDialog.show();
			}
			else{
			
				Intent i = new Intent(getApplicationContext(), Vet_map.class);
				i.putExtra("where", where);
				i.putExtra("nome_a", nome_animale);
				startActivity(i);
			}
		}
	}
}

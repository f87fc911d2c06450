/*
 * Shows a veterinarian's address, given as the "where" extra, on a Google map, centred at zoom 18
 * with a marker. getLocationFromAddress turns the text into coordinates through the platform
 * Geocoder. It returns null when nothing is found or the lookup fails, and both of its callers
 * then leave the camera where it is. The options menu recentres on the address or switches between
 * the normal, satellite and terrain map types. The Up action rebuilds the animal's details screen
 * from the record found by the "nome_a" extra.
 */
package com.example.mypet_free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.example.mypet_free_database.DatabaseHandler;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import mypet.mypet_free.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Vet_map extends Activity 
{
	/**
	 * Used only by the Up action to load the animal. It is opened in onCreate and closed in
	 * onDestroy.
	 */
	private DatabaseHandler db;
	private GoogleMap map;
	/**
	 * Kept in a field so that the recentre action can geocode the same text again.
	 */
	private String where;
	private String nome_animale;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vet_map_layout);
		
		//collego il titolo all'actionbar 	 
		//utilizzo il titolo
		getActionBar().setTitle(R.string.veterinario);
		//abilito l'onClick
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
		Intent data = getIntent();
		where = data.getStringExtra("where");
 		nome_animale = data.getStringExtra("nome_a");
 		            
        db = new DatabaseHandler(getApplicationContext());
		// The map object comes from the MapFragment declared in the layout, so the layout must
		// contain a fragment with id vet_map.
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.vet_map)).getMap();
		//setto la posizione abilitata
        map.setMyLocationEnabled(true);
        
        // The address is geocoded here and geocoded again on every "centra_pos". The result is not
        // stored. An address that is not found leaves the camera as it is and adds no marker.
        LatLng posizione = getLocationFromAddress(where);
        if(posizione == null) return;

	    //centro la mappa sull'indirizzo
	    map.moveCamera(CameraUpdateFactory.newLatLngZoom(posizione, 18));
	    //creo il marchio
        MarkerOptions marker = new MarkerOptions();
        marker.position(posizione);
        //setto il marchio
        map.addMarker(marker);
	}
	
	/**
	 * Asks the Geocoder for up to 5 matches and uses only the first. A null result returns null at
	 * once. An empty list makes get(0) throw, and that exception, like a failure of the lookup
	 * itself, is caught and ignored, so p1 stays null. The lookup runs on the thread of the
	 * caller, which here is the UI thread.
	 */
	public LatLng getLocationFromAddress(String strAddress)
	{
	    Geocoder coder = new Geocoder(this);
	    List<Address> address;
	    LatLng p1 = null;

	    try {
	        address = coder.getFromLocationName(strAddress,5);
	        if (address==null) {
	            return null;
	        }
	        Address location = address.get(0);
	        location.getLatitude();
	        location.getLongitude();

	        p1 = new LatLng(location.getLatitude(), location.getLongitude() );

	    } 
	    catch (Exception ex) {}
	    return p1;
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
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		  //menu inflater
		  MenuInflater menuInflater = getMenuInflater();
		  //inflato dell'xml
		  menuInflater.inflate(R.menu.vet_map, menu);
		  return true;
	}
	  
	  @Override
      public boolean onOptionsItemSelected(MenuItem item) 
      {
              boolean handle = false;
              //prendo l'id e determino cosa fare
              switch (item.getItemId()) 
              {  
	              
	              case R.id.centra_pos:
		            	  //centro la posizione
	            	  	  LatLng posizione = getLocationFromAddress(where);

	            	  	  //sposto la mappa sull'indirizzo, se trovato
	            	  	  if(posizione != null)
	            	  	  	map.moveCamera(CameraUpdateFactory.newLatLngZoom(posizione, 18));
			              handle=true;
			              break;
			              
	              case R.id.normal_map:
	            	 // Each map-type item sets the type directly; the last one chosen stays until
	            	 // another is picked.
	            	 map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	            	 handle=true;
	            	 break;
	            	 
	              case R.id.satellite_map:
	            	 map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
	            	 handle=true;
	            	 break;
	            	 
	              case R.id.terrain_map:
	            	 map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
	            	 handle=true;
	            	 break;
			              
	              // Goes up to the details screen that matches the animal's species and sex, as
	              // in the other screens.
	              case android.R.id.home:
	            	  	// The species is compared with the localized R.string.cane to pick a dog
	            	  	// or non-dog details screen, and isMaschio picks the male or female
	            	  	// variant.
	            	  	Animale animal = db.getEverythingOfAnimals(nome_animale);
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
			              // finish() removes the map screen after the details screen is started,
			              // so Back from there does not return here.
			              finish();
			              handle=true;
			              break;
				         
			              default:
			                   handle = super.onOptionsItemSelected(item);
			                   break;
		   }
		return handle;
      }
	  
	  @Override
	  public void onDestroy() 
	  {
	  	super.onDestroy();
		// Closes the handler opened in onCreate; no database call is made after this point.
		db.close();
	  }

	  @Override
	  public void onResume() 
	  {
	  	super.onResume();
	  }
}

/*
 * Shows one animal's stored record, which arrives as a comma-separated string in the "animale"
 * extra, and lets the user replace its photo. onCreate splits that string into fields, shows an
 * empty view for any field stored as "*", and loads the photo file or a camera placeholder.
 * Tapping the photo starts an image picker. onActivityResult turns the chosen content URI into a
 * file path, shows the image, writes the record back through DatabaseHandler with the new path and
 * refreshes the cached string. A navigation drawer opens other screens, each handed the record's
 * first token, the name, and the database handle opened in onCreate is closed in onDestroy.
 */
package com.example.mypet_free;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mypet_free_database.DatabaseHandler;

import java.io.File;
import java.util.StringTokenizer;

import mypet.mypet_free.R;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class  Dettagli_cane_femmina extends Activity{

	/**
	 * Created in onCreate and closed in onDestroy; onActivityResult uses it to store the new photo
	 * path.
	 */
	private DatabaseHandler db;
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	@SuppressLint("NewApi")
	private ActionBarDrawerToggle mDrawerToggle;
	
	private TextView tv_nome;
	private TextView tv_data;
	private TextView tv_sesso;
	private TextView tv_razza;
	private TextView tv_taglia;
	private TextView tv_mantello;
	private TextView tv_pelo;
	private TextView tv_chip;
	private ImageView iw;
	
	/**
	 * Record from the launching intent, in the order name, date, sex, species, breed, size, coat,
	 * hair, chip, photo path. onCreate, the drawer and the picker result each tokenize it again,
	 * so it has to keep this order.
	 */
	private String animale;
	private String nome;
	private String datas;
	private String sesso;
	private String razza;
	private String taglia;
	private String mantello;
	private String pelo;
	private String chip;
	private String foto;
	/**
	 * Kept as a field because the drawer later passes it on to CaloriParto.
	 */
	private String sex;
	
	/**
	 * Path of the last picked image; it stays empty until onActivityResult resolves one.
	 */
	private String finalPath = "";
	/**
	 * Request code that ties the picker started from the photo's click listener to its branch in
	 * onActivityResult.
	 */
	private final int richiesta_carica = 111;
	
	
	 @SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dettagli_cane);
			
			getActionBar().setTitle(R.string.dettagli_title);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			
			
			tv_nome = (TextView)findViewById(R.id.anim_nome);
			tv_data = (TextView)findViewById(R.id.anim_nato);
			tv_razza = (TextView)findViewById(R.id.anim_razza);
			tv_taglia = (TextView)findViewById(R.id.anim_taglia);
			tv_mantello = (TextView)findViewById(R.id.anim_mantello);
			tv_pelo = (TextView)findViewById(R.id.anim_pelo);
			tv_chip = (TextView)findViewById(R.id.anim_chip);
			tv_sesso = (TextView)findViewById(R.id.anim_sex);
			db = new DatabaseHandler(this);
			
			iw = (ImageView)findViewById(R.id.foto_animale);
			iw.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 
					
					// ACTION_PICK on the external images collection returns a content URI rather
					// than a file path, so onActivityResult has to resolve the path.
					Intent pickIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					startActivityForResult(pickIntent, richiesta_carica);
				}
			});
			
			
		 Intent i = getIntent();
		 animale = i.getStringExtra("animale");
		 
		 mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		 mDrawerList = (ListView)findViewById(R.id.drawer_list);
		 
		 mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		 
		 // The toggle ties the action bar home button to the drawer. Closing it restores the
		 // title, and both callbacks rebuild the options menu through onPrepareOptionsMenu.
		 mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.drawable.ic_drawer,R.string.drawer_open,R.string.drawer_close){

			
			
			public void onDrawerClosed(View view) {
			
				 getActionBar().setTitle(R.string.dettagli_title);
				 invalidateOptionsMenu(); 
			}

			
			public void onDrawerOpened(View drawerView) {
			
				invalidateOptionsMenu(); 
			}
		};
		
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		//set the adapter for item list
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.drawer_list_item, getResources().getStringArray(R.array.menus));
		 mDrawerList.setAdapter(adapter);
	  	   
		//enable drawer action bar
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// StringTokenizer returns no empty tokens, so two commas in a row count as one delimiter.
		// Each field therefore has to hold some text, and a record with fewer than ten tokens
		// makes nextToken throw NoSuchElementException.
		StringTokenizer st = new StringTokenizer(animale, ",");

		nome = st.nextToken();
		datas = st.nextToken();
		sex = st.nextToken();
		// species is not shown on this screen
		st.nextToken();
		razza = st.nextToken();
		taglia = st.nextToken();
		mantello = st.nextToken();
		pelo = st.nextToken();
		chip = st.nextToken();
		
		
		// "*" marks a field with no value. For example, a record whose second token is "*" leaves
		// the date view blank rather than showing the asterisk.
		if(nome.equals("*")){
			tv_nome.setText("");
		}else{
			tv_nome.setText(nome);
		}
		if(datas.equals("*")){
			tv_data.setText("");
		}else{
			tv_data.setText(datas);
		}
		if(sex.equals("*")){
			tv_sesso.setText("");
		}else{
			tv_sesso.setText(sex);
		}
		if(razza.equals("*")){
			tv_razza.setText("");
		}else{
			tv_razza.setText(razza);
		}
		if(taglia.equals("*")){
			tv_taglia.setText("");
		}else{
			tv_taglia.setText(taglia);
		}
		if(mantello.equals("*")){
			tv_mantello.setText("");
		}else{
			tv_mantello.setText(mantello);
		}
		if(pelo.equals("*")){
			tv_pelo.setText("");
		}else{
			tv_pelo.setText(pelo);
		}
		if(chip.equals("*")){
			tv_chip.setText("");
		}else{
			tv_chip.setText(chip);
		}
		
		
		// The photo is the tenth token. "*null*" marks a record with no photo and shows the camera
		// drawable. Any other value is taken as a file path; if BitmapFactory cannot decode it,
		// decodeFile returns null and the view is left with no image.
		foto = st.nextToken();
		
		if(foto.equals("*null*")){
			iw.setImageResource(R.drawable.camera);
		}else{
			Bitmap myBitmap = BitmapFactory.decodeFile(foto);
			iw.setImageBitmap(myBitmap);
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
			
			// Releases the handler created in onCreate.
			db.close();

		}
		
		
		 @Override
		    protected void onPostCreate(Bundle savedInstanceState) {
		        super.onPostCreate(savedInstanceState);
		       
		  
		        // Runs after onCreate and any state restore, so the drawer indicator matches
		        // whether the drawer is open.
		        mDrawerToggle.syncState();
		    }
		 
		 @Override
		 public boolean onOptionsItemSelected(MenuItem item) {
		     // Gives the toggle the first chance at the home button, which opens or closes the
		     // drawer; any other item falls through to the default handling.
		     if (mDrawerToggle.onOptionsItemSelected(item)) {
		      return true;
		     }
		     return super.onOptionsItemSelected(item);
		    }
		    
		    
/* * The click listener for ListView in the navigation drawer */
		     
	         private class DrawerItemClickListener implements ListView.OnItemClickListener {
	               
	             @Override
	             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                 selectItem(position);
	             }
	         
				/**
				 * Maps the tapped drawer row to a screen. Rows 0 to 9 each tokenize animale again
				 * and pass only the name, under the key that screen reads ("animale", "nome" or
				 * "nome_a"). Row 10 opens To_pro_version with no extra. A position outside 0 to 10
				 * opens nothing, but the row is still checked and the drawer still closes.
				 */
				private void selectItem(int position) {
	         	
	         	switch(position){
	             	
	         	case 0:
	         		
	         		StringTokenizer st = new StringTokenizer(animale,",");
	        	    String nomeAnimale = st.nextToken();
	         		
	        	    Intent in = new Intent(getApplicationContext(), Cartella_clinica.class);
	        	    in.putExtra("animale", nomeAnimale);
					startActivity(in);	         		
	         			     			
	         	break;
	         	
	         	case 1:
	         	
	         		
	         		StringTokenizer st10 = new StringTokenizer(animale,",");
	        	    String nomeAnimale1 = st10.nextToken();
	         		
	        	    Intent in10 = new Intent(getApplicationContext(), Vaccinazione.class);
	        	    in10.putExtra("nome", nomeAnimale1);
					startActivity(in10);
	         			     		
	         	break;
	         	
	         	case 2:
		         	
	         		StringTokenizer st2 = new StringTokenizer(animale,",");
	        	    String nomeAnimale2 = st2.nextToken();
	         		
	        	    Intent in2 = new Intent(getApplicationContext(), Profilassi.class);
	        	    in2.putExtra("nome", nomeAnimale2);
					startActivity(in2);
		         			     		
		         break;
		         	
	         case 3:
		         
	        	    StringTokenizer st3 = new StringTokenizer(animale,",");
	        	    String nomeAnimale3 = st3.nextToken();
	         		
	        	    Intent in3 = new Intent(getApplicationContext(), Peso_alimentazione.class);
	        	    in3.putExtra("nome", nomeAnimale3);
					startActivity(in3);	         		
		         break;
	         case 4: 			     		
		         
	        	    StringTokenizer st4 = new StringTokenizer(animale,",");
	        	    String nomeAnimale5 = st4.nextToken();
	         		
	        	    Intent in4 = new Intent(getApplicationContext(), CaloriParto.class);
	        	    in4.putExtra("animale", nomeAnimale5);
	        	    // Only this screen also receives the sex token parsed in onCreate.
	        	    in4.putExtra("sex", sex);
					startActivity(in4);
	         	         				
		         
		         break;
		         
		   case 5: 			     		
		    StringTokenizer st6 = new StringTokenizer(animale,",");
		    String nomeAnimale6 = st6.nextToken();
		    Intent in6 = new Intent(getApplicationContext(), Esami.class);
		    in6.putExtra("animale", nomeAnimale6);
			startActivity(in6);
		         	         				
			         
		    break;
		         
		   case 6:
       	
	    	StringTokenizer st7 = new StringTokenizer(animale,",");
	    	String nomeAnimale7 = st7.nextToken();
	 		
	    	Intent in7 = new Intent(getApplicationContext(), ReminderListActivityGlobale.class);
	    	in7.putExtra("animale", nomeAnimale7);
			startActivity(in7);
	         			     		
	   break;
	         
		   case 7:
	       	
		    StringTokenizer st8 = new StringTokenizer(animale,",");
		    String nomeAnimale8 = st8.nextToken();
		 		
		    Intent in8 = new Intent(getApplicationContext(), Veterinario.class);
		    in8.putExtra("nome_a", nomeAnimale8);
			startActivity(in8);
		         			     		
		 break;
	   case 8:
		       	
		    StringTokenizer st9 = new StringTokenizer(animale,",");
		    String nomeAnimale9 = st9.nextToken();
		 		
		    Intent in9 = new Intent(getApplicationContext(), Info_utili.class);
		    in9.putExtra("nome_a", nomeAnimale9);
			startActivity(in9);
		         			     		
		 break;
		 case 9:
	       	
			 StringTokenizer st12 = new StringTokenizer(animale,",");
			 String nomeAnimale12 = st12.nextToken();
		 		
			 Intent in12 = new Intent(getApplicationContext(), Guida.class);
			 in12.putExtra("nome_a", nomeAnimale12);
			 startActivity(in12);
		         			     		
			break;
		 case 10:
		       	
			 Intent in11 = new Intent(getApplicationContext(), To_pro_version.class);
			 startActivity(in11);
		         			     		
			break;
		        		
		        				
	         }
	         
	         // Runs after any new activity has been started: it checks the tapped row, scrolls to
	         // it and closes the drawer.
	         mDrawerList.setItemChecked(position, true);
	         mDrawerList.setSelection(position);
	         mDrawerLayout.closeDrawer(mDrawerList);
	         	
	         }
	         }
	         
	         @Override
	    		public boolean onPrepareOptionsMenu(Menu menu) {
	    						
	    			mDrawerLayout.isDrawerOpen(mDrawerList);
	    
	    			return super.onPrepareOptionsMenu(menu);
	    			
	    		}
	    
	         public static File OutputFile;
	         	
	         @Override
	         protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	      // Only the picker's request code is handled. A canceled pick or null data leaves
	    	      // the photo, the record and the database unchanged.
	    	      switch(requestCode) {
	    	   
	    	    	  
	    	    case richiesta_carica:
	    	      if(resultCode == RESULT_OK){  
	    	    	  	    	
	    	    	//aggiorno db  
	    	    	  if(data != null){
	    	    		  
    	    			  Uri selectedImage = data.getData();
          		         String[] filePathColumn = {MediaStore.Images.Media.DATA};
          		         // Asks the content resolver for the MediaStore DATA column of the chosen
          		         // URI, which holds the file path of the image.
          		         Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
          		         // With no cursor, no row or no DATA column there is no path: the photo stays as it is.
          		         if(cursor == null) return;
          		         if(!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0){ cursor.close(); return; }
          		         int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
          		         finalPath = cursor.getString(columnIndex);
          		         cursor.close();
          		         
	          		    Bitmap myBitmap = BitmapFactory.decodeFile(finalPath);
	  					iw.setImageBitmap(myBitmap);
	  					
	  					// Reads all ten tokens of the current record again, so the update keeps
	  					// every field except the photo. rfoto, the old path, is read only to
	  					// consume its token.
	  					StringTokenizer st = new StringTokenizer(animale, ",");

	  					String rnome = st.nextToken();
	  					String rdatas = st.nextToken();
	  					String rsex = st.nextToken();
	  					String rspecie = st.nextToken();
	  					String rrazza = st.nextToken();
	  					String rtaglia = st.nextToken();
	  					String rmantello = st.nextToken();
	  					String rpelo = st.nextToken();
	  					String rchip = st.nextToken();
	  					String rfoto = st.nextToken();
	  									
	  					// Fields are passed in the same order as the record string, with finalPath
	  					// replacing the old photo path.
	  					Animale a = new Animale(rnome, rdatas, rsex, rspecie, rrazza, rtaglia, rmantello, rpelo, rchip, finalPath);											
	  					db.updateAnimal(a);	
	  					// The record and the extra take the new path too, so a recreated screen shows it.
	  					animale = a.toString();
	  					getIntent().putExtra("animale", animale);
	  					
	  					
	    	    	  }
	    	     
	    	      	  
	    	      }
	    	      break;
	    	      
	    	  }
	         }  
		         
	}

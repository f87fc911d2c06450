/*
 * Shows one male dog's record, read from the comma-separated "animale" extra, and lets the user
 * replace its photo with one from the gallery. onCreate splits the extra into fields, blanks any
 * "*" placeholder, and loads the photo from its path or shows a camera icon. Tapping the photo
 * starts a gallery pick. onActivityResult resolves the pick to a file path, redraws the image,
 * writes the updated record through DatabaseHandler and stores it back into the extra. A
 * navigation drawer fed by the menus_maschio array opens other screens for this animal, passing
 * only the record's first token, its name; the handler is opened in onCreate and closed in
 * onDestroy.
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

public class Dettagli_cane_maschio extends Activity{
		
		
		/**
		 * Of these, only onActivityResult fills nome to foto, from the current record tokens, so
		 * it can build the updated Animale.
		 */
		private String nome, datas, sesso, razza, mantello, pelo, taglia, chip, foto, animale;
		private TextView tv_nome, tv_data, tv_sesso, tv_razza, tv_taglia, tv_mantello, tv_pelo, tv_chip;
		
	    private DrawerLayout mDrawerLayout;
	    private ListView mDrawerList;
	    @SuppressLint("NewApi")
		private ActionBarDrawerToggle mDrawerToggle;
	    
	    private DatabaseHandler db;
	    private ImageView iw;
	    
	    public static File OutputFile;

	    
	    /**
	     * Path of the last picked image; it stays empty until a pick resolves to a file path.
	     */
	    private String finalPath="";

		/**
		 * Request code that ties the gallery pick started from the photo to its result in
		 * onActivityResult; both sides read this same field, so its value only has to be one no
		 * other request here uses.
		 */
		private int richiesta_carica=111;


		@Override
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dettagli_cane);
			
			getActionBar().setTitle(R.string.dettagli_title);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			
		    tv_nome=(TextView)findViewById(R.id.anim_nome);
		    tv_data=(TextView)findViewById(R.id.anim_nato);
		    tv_razza=(TextView)findViewById(R.id.anim_razza);
		    tv_taglia=(TextView)findViewById(R.id.anim_taglia);
		    tv_mantello=(TextView)findViewById(R.id.anim_mantello);
		    tv_pelo=(TextView)findViewById(R.id.anim_pelo);
		    tv_chip=(TextView)findViewById(R.id.anim_chip);
		    tv_sesso=(TextView)findViewById(R.id.anim_sex);
		    
		    db=new DatabaseHandler(this);
		    
		    iw=(ImageView)findViewById(R.id.foto_animale);
			iw.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// ACTION_PICK on the external images collection lets the user choose a gallery
					// picture, and its content URI comes back to onActivityResult under
					// richiesta_carica.
					Intent i=new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, richiesta_carica);	
				}
				
			});
		    
			// Record string in the order name, birth date, sex, species, breed, size, coat, hair,
			// chip, photo path, the order onActivityResult reads it in; the drawer handler also
			// parses it again on every tap.
			animale = getIntent().getStringExtra("animale");
			
			mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
			mDrawerList = (ListView)findViewById(R.id.drawer_list);
		    mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		    // The toggle links the action-bar home icon to the drawer, so it needs syncState in
		    // onPostCreate and must be offered each option item in onOptionsItemSelected.
		    mDrawerToggle = new ActionBarDrawerToggle(
		    		this,				// Host activity
		    		mDrawerLayout,		// Drawer layout object
		    		R.drawable.ic_drawer,	// Drawer drawable resource
		    		R.string.drawer_open,	// OnOpen description
		    		R.string.drawer_close	// OnClose description
		    ) {
		    
		    	// Puts back the screen title and asks for the options menu to be rebuilt, which
		    	// runs onPrepareOptionsMenu again.
		    	public void onDrawerClosed(View view) {
					getActionBar().setTitle(R.string.dettagli_title);
					invalidateOptionsMenu();
				}

		    	public void onDrawerOpened(View drawerView) {
					invalidateOptionsMenu();
				}
		    };

		    // Set the drawer toggle as the DrawerListener
		    mDrawerLayout.setDrawerListener(mDrawerToggle);
		    
		    // Row labels come from menus_maschio, and their order must match the case numbers in
		    // selectItem, since only the tapped position picks the target screen.
		    ArrayAdapter<String> adapter=new ArrayAdapter<String>(getBaseContext(), R.layout.drawer_list_item, getResources().getStringArray(R.array.menus_maschio));
		    mDrawerList.setAdapter(adapter);
		    
		    getActionBar().setHomeButtonEnabled(true);
		    getActionBar().setDisplayHomeAsUpEnabled(true);
		    
		    // StringTokenizer never returns empty tokens, so a blank field must be written as "*"
		    // to keep its place; a value holding a comma would shift every later field, and fewer
		    // than ten tokens makes nextToken throw NoSuchElementException.
		    StringTokenizer stk=new StringTokenizer(animale,",");
		    
		    String name=stk.nextToken();
		    String birthDate=stk.nextToken();
		    String sex=stk.nextToken();
		    // The fourth token, the species, is not shown on this screen and is skipped.
		    stk.nextToken();
		    String breed=stk.nextToken();
		    String size=stk.nextToken();
		    String coat=stk.nextToken();
		    String hair=stk.nextToken();
		    String chipCode=stk.nextToken();
		    
		    
		    // Each "*" placeholder shows as an empty field; any other token is shown as written.
		    if (name.equals("*"))
		    	tv_nome.setText("");
		    	else
		    tv_nome.setText(name);
		    
		    if (birthDate.equals("*"))
		    	tv_data.setText("");
		    else
		    tv_data.setText(birthDate);
		    
		    if (sex.equals("*"))
		    	tv_sesso.setText("");
		    else
		    tv_sesso.setText(sex);
		    
		    if (breed.equals("*"))
		    	tv_razza.setText("");
		    else
		    tv_razza.setText(breed);
		    
		    if (size.equals("*"))
		    	tv_taglia.setText("");
		    else
		    tv_taglia.setText(size);
		    
		    if (coat.equals("*"))
		    	tv_mantello.setText("");
		    else
		    tv_mantello.setText(coat);
		    
		    if (hair.equals("*"))
		    	tv_pelo.setText("");
		    else
		    tv_pelo.setText(hair);
		    
		    if (chipCode.equals("*"))
		    	tv_chip.setText("");
		    else
		    tv_chip.setText(chipCode);
		    
		    // The tenth token is a file path, and "*null*" marks a record without a photo, which
		    // shows the camera icon instead.
		    String foto=stk.nextToken();
		    
		    if (foto.equals("*null*"))
		    	iw.setImageResource(R.drawable.camera);	
		    else{
		    
		    // decodeFile returns null when the file cannot be decoded, and the view then shows no
		    // image.
		    Bitmap bitmap = BitmapFactory.decodeFile(foto);
			iw.setImageBitmap(bitmap);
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
			// Closes the handler opened in onCreate, so no database call may follow this point.
			db.close();
		}
		
		/* The click listener for ListView in the navigation drawer */
		private class DrawerItemClickListener implements ListView.OnItemClickListener {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                selectItem(position);
		        }
		        
		        private void selectItem(int position){
		        	
		        	// Cases 0 to 8 read only the first token, the name, and pass it under the key
		        	// their target screen expects: "animale" for 0, 4 and 5, "nome" for 1 to 3,
		        	// "nome_a" for 6 to 8. Case 9 passes nothing, and any higher position opens no
		        	// screen.
		        	switch(position){
		        		case 0:
		        		
		        			StringTokenizer st0=new StringTokenizer(animale,",");
		        			String nome0=st0.nextToken();
		        			Intent i0= new Intent(getApplicationContext(), Cartella_clinica.class);
		        			i0.putExtra("animale", nome0);
		        			startActivity(i0);
		        		break;
		        		
		        		case 1:
		        			
		        			StringTokenizer st20=new StringTokenizer(animale,",");
			    			String nome20=st20.nextToken();
		        			Intent i20= new Intent(getApplicationContext(), Vaccinazione.class);
		        			i20.putExtra("nome", nome20);
		        			startActivity(i20);	
		        		break;
		        		
		        		case 2:
		        			
		        			StringTokenizer st21=new StringTokenizer(animale,",");
			    			String nome21=st21.nextToken();
		        			Intent i21= new Intent(getApplicationContext(), Profilassi.class);
		        			i21.putExtra("nome", nome21);
		        			startActivity(i21);	
		        		break;
		        		
		        		case 3:
		        			
		        			StringTokenizer st1=new StringTokenizer(animale,",");
		        			String nome1=st1.nextToken();
		        			Intent i1= new Intent(getApplicationContext(), Peso_alimentazione.class);
		        			i1.putExtra("nome", nome1);
		        			startActivity(i1);	
		        		break;
		        		
		        		case 4:
		        			
		        			StringTokenizer st3=new StringTokenizer(animale,",");
		        			String nome3=st3.nextToken();
		        			Intent i3= new Intent(getApplicationContext(), Esami.class);
		        			i3.putExtra("animale", nome3);
		        			startActivity(i3);	
		        		break;
		        		
		        		case 5:
		        			
		        			StringTokenizer st4=new StringTokenizer(animale,",");
		        			String nome4=st4.nextToken();
		        			Intent i4= new Intent(getApplicationContext(), ReminderListActivityGlobale.class);
		        			i4.putExtra("animale", nome4);
		        			startActivity(i4);	
		        		break;
		        		
		        		case 6:
		        			
		        			StringTokenizer st5=new StringTokenizer(animale,",");
		        			String nome5=st5.nextToken();
		        			Intent i5= new Intent(getApplicationContext(), Veterinario.class);
		        			i5.putExtra("nome_a", nome5);
		        			startActivity(i5);	
		        		break;
		        		case 7:
		        			
		        			StringTokenizer st6=new StringTokenizer(animale,",");
		        			String nome6=st6.nextToken();
		        			Intent i6= new Intent(getApplicationContext(), Info_utili.class);
		        			i6.putExtra("nome_a", nome6);
		        			startActivity(i6);	
		        		break;
		        		case 8:
		        			
		        			StringTokenizer st7=new StringTokenizer(animale,",");
		        			String nome7=st7.nextToken();
		        			Intent i7= new Intent(getApplicationContext(), Guida.class);
		        			i7.putExtra("nome_a", nome7);
		        			startActivity(i7);	
		        		break;
		        		case 9:
		        			
		        			Intent i8= new Intent(getApplicationContext(), To_pro_version.class);
		        			startActivity(i8);	
		        		break;
		        	
		        	}
		        		// Runs for every position, even one no case handles: the tapped row is
		        		// marked checked and the drawer closes.
		        		mDrawerList.setItemChecked(position, true);
		                mDrawerList.setSelection(position);

		                // Close navigation drawer
		                mDrawerLayout.closeDrawer(mDrawerList);
		        }
		        
		}
		
		@Override
		protected void onPostCreate(Bundle savedInstanceState) {
			super.onPostCreate(savedInstanceState);
			// Sync the toggle state after onRestoreInstanceState has occurred.
			mDrawerToggle.syncState();
		}

		  @Override 
		  public boolean onOptionsItemSelected(MenuItem item) {
			 
			  // The toggle consumes a home icon press to open or close the drawer; any other item
			  // falls through to the default handling.
			  if (mDrawerToggle.onOptionsItemSelected(item)) {
				    return true;
			  }
		  
		  return super.onOptionsItemSelected(item);
		  }
		  
		/* Called before onCreateOptionsMenu */
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			mDrawerLayout.isDrawerOpen(mDrawerList);
			return super.onPrepareOptionsMenu(menu);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A cancelled pick or an intent without data leaves the photo and the database
			// unchanged.
			if (requestCode==richiesta_carica && resultCode==RESULT_OK && data!=null){
				
				Uri selectedImage = data.getData();
				// MediaStore's DATA column holds the picked image's file path, which decodeFile
				// and the stored record need in place of the content URI.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				// With no cursor, no row or no DATA column there is no path: the photo stays as it is.
				if(cursor == null) return;
				if(!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0){ cursor.close(); return; }
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				finalPath = cursor.getString(columnIndex);
				cursor.close();
				
				// The same path is what gets stored, so a later onCreate can decode it again from
				// the record.
				Bitmap bitmap = BitmapFactory.decodeFile(finalPath);
				iw.setImageBitmap(bitmap);
				
			    // The record is parsed again from animale so every field except the photo keeps
			    // its value; the old photo token is read only to advance, and finalPath takes its
			    // place in the new Animale.
			    StringTokenizer stk=new StringTokenizer(animale,",");
			    
			    nome=stk.nextToken();
			    datas=stk.nextToken();
			    sesso=stk.nextToken();
			    String specie=stk.nextToken();
			    razza=stk.nextToken();
			    taglia=stk.nextToken();
			    mantello=stk.nextToken();
			    pelo=stk.nextToken();
			    chip=stk.nextToken();
			    foto=stk.nextToken();
			    
			    
			    Animale animal=new Animale(nome, datas, sesso, specie, razza, taglia, mantello, pelo, chip, finalPath);
			    db.updateAnimal(animal);
			    // The record and the extra take the new path too, so a recreated screen shows it.
			    animale = animal.toString();
			    getIntent().putExtra("animale", animale);
				
			}
		}
		
}

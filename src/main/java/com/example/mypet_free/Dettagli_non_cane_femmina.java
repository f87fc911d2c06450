/*
 * Shows one animal's record, passed as a comma-separated string in the "animale" extra. Its tokens
 * fill the text views, with "*" shown as blank, and its last token is the photo path. Tapping the
 * photo opens the gallery picker; onActivityResult takes the chosen file path, saves it to the
 * database and rebuilds the string and the intent extra with it. A navigation drawer lists menu
 * entries; choosing one starts the matching screen and passes the current record's first token,
 * plus the sex token for one entry. The DatabaseHandler lives from onCreate to onDestroy.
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

public class Dettagli_non_cane_femmina extends Activity {
	private TextView tv_nome, tv_data, tv_razza, tv_mantello, tv_pelo, tv_chip, tv_sesso;
	private DatabaseHandler db;
	public static File OutputFile;
	private ImageView iw;
	/**
	 * Request code sent with the picker intent. onActivityResult handles a result only when its
	 * code equals this value.
	 */
	private int richiesta_carica = 111;
	
	/**
	 * Path of the last picked image. It stays empty until the picker returns a usable row.
	 */
	private String finalPath ="";
	
	/**
	 * Most of these fields are filled only in onActivityResult. sex is set in onCreate and later
	 * passed on by drawer entry 4.
	 */
	private String nome,datas,sesso,razza,mantello,pelo,chip,foto,taglia,sex;
	
	private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    
	/**
	 * The record's tokens are read in order into nome, datas, sesso, specie, razza, taglia,
	 * mantello, pelo, chip and the photo path. StringTokenizer treats ",," as one delimiter, so a
	 * field that is empty or contains a comma would shift every later token.
	 */
	private String animale;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dettagli_non_cane);
		
		getActionBar().setTitle(R.string.dettagli_title);
		
		tv_nome = ((TextView)findViewById(R.id.anim_nome));
		tv_data = (TextView)findViewById(R.id.anim_nato);
		tv_razza = (TextView)findViewById(R.id.anim_razza);
		tv_mantello = (TextView)findViewById(R.id.anim_mantello);
		tv_pelo = (TextView)findViewById(R.id.anim_pelo);
		tv_chip = (TextView)findViewById(R.id.anim_chip);
		tv_sesso = (TextView)findViewById(R.id.anim_sex);

		db = new DatabaseHandler(this);
		
		iw = (ImageView)findViewById(R.id.foto_animale);
		
		// The picker result comes back through onActivityResult with richiesta_carica as the
		// request code.
		iw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				
				startActivityForResult(i, richiesta_carica);
				
			}
		});
		
		animale = getIntent().getStringExtra("animale");
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.drawer_list);

        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		// Ties the drawer to the action bar home icon. On close, the title is set back to the
		// details title.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
	
			/** Called when a drawer has settled in a completely closed state. */
           @SuppressLint("NewApi")
           @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(R.string.dettagli_title);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        
        // The toggle must be registered as the drawer listener to receive the open and close
        // events it reacts to.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        
        //setting the adapter with the array from strings
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.drawer_list_item, getResources().getStringArray(R.array.menus));
        
        // Positions in R.array.menus map to the cases in selectItem, so reordering the array
        // changes which screen each entry opens.
        mDrawerList.setAdapter(adapter);
        
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        //riempo le TextView
        StringTokenizer stk = new StringTokenizer(animale, ",");
		String nomeS = stk.nextToken();
		String dataS = stk.nextToken();
		sex = stk.nextToken();
		// Skips the species token, which this screen does not display.
		stk.nextToken();
		String razzaS = stk.nextToken();
		// Skips the taglia token, which this screen does not display.
		stk.nextToken();
		String mantelloS = stk.nextToken();
		String peloS = stk.nextToken();
		String chipS = stk.nextToken();
		// "*" in any field is shown as empty text rather than as a literal asterisk.
		if(nomeS.equals("*")){
			tv_nome.setText("");
		}else{
			tv_nome.setText(nomeS);
		}
		if(dataS.equals("*")){
			tv_data.setText("");
		}else{
			tv_data.setText(dataS);
		}
		if(sex.equals("*")){
			tv_sesso.setText("");
		}else{
			tv_sesso.setText(sex);
		}
		if(razzaS.equals("*")){
			tv_razza.setText("");
		}else{
			tv_razza.setText(razzaS);
		}
		
		if(mantelloS.equals("*")){
			tv_mantello.setText("");
		}else{
			tv_mantello.setText(mantelloS);
		}
		
		if(peloS.equals("*")){
			tv_pelo.setText("");
		}else{
			tv_pelo.setText(peloS);
		}
		
		if(chipS.equals("*")){
			tv_chip.setText("");
		}else{
			tv_chip.setText(chipS);
		}
		
		// The tenth token is the photo path. "*null*" shows the camera placeholder; otherwise
		// decodeFile returns null for an unreadable file, which leaves the image view empty.
		String foto = stk.nextToken();
		if(foto.equals("*null*")){
			iw.setImageResource(R.drawable.camera);
		}else{
			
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
	    db.close();
	}
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
          return true;
        }

        return super.onOptionsItemSelected(item);
    }
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mDrawerLayout.isDrawerOpen(mDrawerList);
        
        return super.onPrepareOptionsMenu(menu);
    }
	
	/**
	 * Routes taps on drawer rows to selectItem, using the tapped row's position.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            selectItem(position);
        }

        /**
         * Each case re-tokenizes the current animale and sends only its first token. Because
         * onActivityResult may have replaced animale, this reads the latest record. The extra key
         * differs per target: "animale", "nome" or "nome_a".
         */
        private void selectItem(int position) {
        	 switch(position){
           	  case 0:
           		 String nome0 = new StringTokenizer(animale, ",").nextToken();
           		 
           		 Intent i0 = new Intent(getApplicationContext(),Cartella_clinica.class);
           		 i0.putExtra("animale", nome0);
           		 startActivity(i0);
           		 
           		 break;
           		 
           	  case 1:
           		  String nome20 = new StringTokenizer(animale, ",").nextToken();
           		 
           		  Intent i20 = new Intent(getApplicationContext(),Vaccinazione.class);
           		  i20.putExtra("nome", nome20);
           		  startActivity(i20);
           		  
           		 break;
           		 
           	  case 2:
           		 String nome21 = new StringTokenizer(animale, ",").nextToken();
          		 
           		 Intent i21 = new Intent(getApplicationContext(),Profilassi.class);
           		 i21.putExtra("nome", nome21);
           		 startActivity(i21);
           		 break;
           		 
           	  case 3:
           		 String nome1 = new StringTokenizer(animale, ",").nextToken();
        		 
           		 Intent i1 = new Intent(getApplicationContext(),Peso_alimentazione.class);
           		 i1.putExtra("nome", nome1);
           		 startActivity(i1);
             	  break;
             		 
            case 4:
            	String nome2 = new StringTokenizer(animale, ",").nextToken();
           		 
           		 Intent i2 = new Intent(getApplicationContext(),CaloriParto.class);
           		 i2.putExtra("animale", nome2);
           		 // Sends the sex token read in onCreate, as it was before any photo update.
           		 i2.putExtra("sex", sex);
           		 startActivity(i2);
            	 break;
            	 
             case 5:
            	 String nome3 = new StringTokenizer(animale, ",").nextToken();
          		 
          		 Intent i3 = new Intent(getApplicationContext(),Esami.class);
          		 i3.putExtra("animale", nome3);
          		 startActivity(i3);
            	 break;
             	 
             case 6:
            	 String nome4 = new StringTokenizer(animale, ",").nextToken();
            		 
            	 Intent i4 = new Intent(getApplicationContext(), ReminderListActivityGlobale.class);
            	 i4.putExtra("animale", nome4);
            	 startActivity(i4);
            	 break;
            	 
             case 7:
            	 String nome5 = new StringTokenizer(animale, ",").nextToken();
            		 
            	 Intent i5 = new Intent(getApplicationContext(), Veterinario.class);
            	 i5.putExtra("nome_a", nome5);
            	 startActivity(i5);
            	 break;
            	 
             case 8:
            	 String nome6 = new StringTokenizer(animale, ",").nextToken();
        		 
          		 Intent i6 = new Intent(getApplicationContext(),Info_utili.class);
          		 i6.putExtra("nome_a", nome6);
          		 startActivity(i6);
            	 break;
            	 
             case 9:
            	 String nome7 = new StringTokenizer(animale, ",").nextToken();
        		 
          		 Intent i7 = new Intent(getApplicationContext(),Guida.class);
          		 i7.putExtra("nome_a", nome7);
          		 startActivity(i7);
            	 break;
            	 
            case 10:
            		// The To_pro_version entry sends no animal name.
            		Intent i8 = new Intent(getApplicationContext(),To_pro_version.class);
           		 	startActivity(i8);
           		 break;
            	
           }

            // Highlight the selected item and close the drawer
            mDrawerList.setItemChecked(position, true);
            // Runs for every position, including any that matches no case, so the row is
            // highlighted and the drawer is closed either way.
            mDrawerList.setSelection(position);
            mDrawerLayout.closeDrawer(mDrawerList);
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, cancelled picks, or picks without data are ignored.
		if(requestCode == richiesta_carica && resultCode == Activity.RESULT_OK && data != null){
			Uri selectedImage = data.getData();
			
			// The DATA column of the media store holds the image's file path, which is what
			// decodeFile and the database expect.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };


			Cursor cursor = getContentResolver().query(selectedImage,
			filePathColumn, null, null, null);
			
			// With no cursor, no row or no DATA column there is no path: the photo stays as it is.
			if(cursor == null) return;
			if(!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumn[0]) < 0){ cursor.close(); return; }
			
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			
			finalPath = cursor.getString(columnIndex);
			
			cursor.close();
			
			// Shows the picked image straight away, decoded from the file path.
			Bitmap b = BitmapFactory.decodeFile(finalPath);
			
			iw.setImageBitmap(b);
			
			// Re-parses the current record so that every field except the photo can be copied into
			// the new Animale unchanged.
			StringTokenizer stk = new StringTokenizer(animale, ",");
			nome = stk.nextToken();
			datas = stk.nextToken();
			sesso = stk.nextToken();
			String specie = stk.nextToken();
			razza = stk.nextToken();
			taglia = stk.nextToken();

			mantello = stk.nextToken();

			pelo = stk.nextToken();
			chip = stk.nextToken();
			
			// The old photo token is consumed so the tokens stay in step; finalPath replaces it in
			// the constructor below.
			foto = stk.nextToken();
			
			// Constructor order matches the token order, with the picked file path in the photo
			// position.
			Animale a = new Animale(nome, datas, sesso, specie, razza, taglia, mantello, pelo, chip, finalPath);
			
			// This persists the new photo path; the record and the extra take it too, so a
			// recreated screen shows it.
			db.updateAnimal(a);
			animale = a.toString();
			getIntent().putExtra("animale", animale);
		}
	}

}

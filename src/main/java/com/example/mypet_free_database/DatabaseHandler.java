/*
 * Stores and edits a pet owner's records in one local SQLite database: animal profiles,
 * clinical-record events, exams, feeding and weight, heats, births, vaccines, prophylaxis, vets,
 * reminders and two counters. Most tables keep the animal's name in an ID or Nome column, so
 * renaming an animal takes updateAnimal with the old name and then each ...WhenUpdateAnimal
 * method. Each of those reads the old rows through a getter, re-encodes every row as a delimited
 * string and passes it to a matching ...4Animal updater that parses it back. Rows travel to and
 * from callers as single strings joined by ";;;", "<<<", ">>>" or ",", with a field order that
 * differs per method, so the code that builds a string and the code that splits it must agree.
 * Every method obtains the connection through getWritableDatabase; the add and delete methods
 * close it afterwards, while most queries and updates leave it open.
 */
package com.example.mypet_free_database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.example.mypet_free.Animale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import mypet.mypet_free.R;

/**
 * SQLiteOpenHelper calls onCreate the first time the MYPet database file is opened, and calls
 * onUpgrade when the file's stored version is lower than DATABASE_VERSION.
 */
public class DatabaseHandler extends SQLiteOpenHelper{
	
	//Versione database
    private static final int DATABASE_VERSION = 1;
 
	//Nome database
    public static final String DATABASE_NAME = "MYPet";
    
 // Animals table name
    private static final String TABLE_ANIMALI = "animali";
    
    // Clinic cartel table name
    private static final String TABLE_CARTELLA_CLINICA = "cartella_clinica";
 
    //Colonne del database animali
    public static final String COLUMN_ANIMAL_NAME = "Nome";
    /**
     * The order in which onCreate declares these columns fixes the indexes read after SELECT * on
     * animali: name 0, birth date 1, sex 2, species 3, breed 4, size 5, coat 6, hair 7, microchip
     * 8, photo 9.
     */
    public static final String COLUMN_ANIMAL_DATE = "Data_nascita";
    public static final String COLUMN_ANIMAL_SEX = "Sesso";
    public static final String COLUMN_ANIMAL_SPEC = "Specie";
    public static final String COLUMN_ANIMAL_RACE = "Razza";
    public static final String COLUMN_ANIMAL_SIZE = "Taglia";
    public static final String COLUMN_ANIMAL_MANTEL = "Mantello";
    public static final String COLUMN_ANIMAL_PEL = "Pelo";
    public static final String COLUMN_ANIMAL_CHIP = "Microchip";
    public static final String COLUMN_ANIMAL_FOTO = "Foto";
    
    //Colonne del database cartella clinica
    public static final String COLUMN_CLINIC_IDENTIFICATION = "ID";
    /**
     * The clinical record's primary key is event, animal and date together, so one animal can hold
     * the same event on different dates but not twice on one date.
     */
    public static final String COLUMN_CLINIC_DATE = "Data";
    public static final String COLUMN_CLINIC_EVENT = "Evento";
    public static final String COLUMN_CLINIC_THERAPY = "Terapia";
    
    // Alimentation table name
    private static final String TABLE_ALIMENTAZIONE = "alimentazione";
    
  //Colonne del database alimentazione
    public static final String COLUMN_ALIMENTATION_IDENTIFICATION = "ID";
    /**
     * Under SELECT * the alimentazione columns come back as ID 0, Data 1, Peso 2, Marca 3, Nome 4,
     * Quantità 5, Numero_pasti 6, Note 7. Here Nome holds the food name, not the animal's name,
     * which is in ID.
     */
    public static final String COLUMN_ALIMENTATION_DATE = "Data";
    public static final String COLUMN_ALIMENTATION_WEIGHT = "Peso";
    public static final String COLUMN_ALIMENTATION_FOOD = "Marca";
    public static final String COLUMN_ALIMENTATION_FOOD_NAME = "Nome";
    public static final String COLUMN_ALIMENTATION_QUANTITY = "Quantità";
    public static final String COLUMN_ALIMENTATION_NUMBER = "Numero_pasti";
    public static final String COLUMN_ALIMENTATION_NOTE = "Note";
    
    // Calori table name
    private static final String TABLE_CALORI = "calori";
    
  //Colonne del database calori
    public static final String COLUMN_CALORI_IDENTIFICATION = "ID";
    /**
     * The table is created with Tipo before the two dates, so SELECT * yields ID 0, Tipo 1,
     * Data_inizio 2, Data_fine 3, Note 4, which is not the order of these constants.
     */
    public static final String COLUMN_CALORI_START_DATE = "Data_inizio";
    public static final String COLUMN_CALORI_END_DATE = "Data_fine";
    public static final String COLUMN_CALORI_TYPE = "Tipo";
    public static final String COLUMN_CALORI_NOTE = "Note";
    
    // Parto table name
    private static final String TABLE_PARTO = "parto";
    
  //Colonne del database parto
    public static final String COLUMN_PARTO_IDENTIFICATION = "ID";
    /**
     * onCreate orders the birth columns as ID 0, Tipo 1, Numero_femmine 2, Numero_maschi 3, Data
     * 4, Numero_cuccioli 5, Note 6, and getSpecificParto returns them in that order.
     */
    public static final String COLUMN_PARTO_DATE = "Data";
    public static final String COLUMN_PARTO_TYPE = "Tipo";
    public static final String COLUMN_PARTO_NUMBER_FEMALE = "Numero_femmine";
    public static final String COLUMN_PARTO_NUMBER_MALE = "Numero_maschi";
    public static final String COLUMN_PARTO_NUMBER_CHILD = "Numero_cuccioli";
    public static final String COLUMN_PARTO_NOTE = "Note";
    
    // Notifiche table name
    private static final String TABLE_NOTIFICHE = "notifiche";
    
  //Colonne del database notifiche
    public static final String COLUMN_NOTIFIC_IDENTIFICATION = "ID";
    /**
     * _id is an autoincrement integer key assigned by SQLite; the other four columns are NOT NULL,
     * so an insert that lacks one of them returns -1 and stores nothing.
     */
    public static final String COLUMN_NOTIFIC_BODY = "body";
    public static final String COLUMN_NOTIFIC_TIME = "reminder_date_time";
    public static final String COLUMN_NOTIFIC_TITLE = "title";
    public static final String COLUMN_NOTIFIC_ROWID = "_id";
    
    // Veterinario table name
    private static final String TABLE_VETERINARIO = "veterinario";
    
  //Colonne del database veterinario
    public static final String COLUMN_VET_NAME = "Nome";
    /**
     * The vet table has no primary key. Lookups, updates and deletes select rows by Cognome, so
     * two vets with the same surname are read or changed together.
     */
    public static final String COLUMN_VET_LASTNAME = "Cognome";
    public static final String COLUMN_VET_ADDRESS = "Indirizzo";
    public static final String COLUMN_VET_TEL_1 = "Telefono";
    public static final String COLUMN_VET_TEL_2 = "Cellulare";
    public static final String COLUMN_VET_MAIL = "E_mail";
    public static final String COLUMN_VET_TITLE = "Titolo";
    
    // Esami table name
    private static final String TABLE_ESAMI = "esami";
    
  //Colonne del database esami
    public static final String COLUMN_EXAM_IDENTIFICATION = "ID";
    /**
     * Under SELECT * esami yields ID 0, Data_esame 1, Tipologia 2, Commento 3, Tipo 4, Valore 5,
     * Range 6, Esito 7, Ubicazione 8, Data_evento 9, Evento 10, Alterato 11, Numero 12. Rows that
     * share a Numero form one exam with one row per Tipo.
     */
    public static final String COLUMN_EXAM_DATE = "Data_esame";
    public static final String COLUMN_EXAM_TIPOLOGY = "Tipologia";
    public static final String COLUMN_EXAM_TYPE = "Tipo";
    public static final String COLUMN_EXAM_VALUES = "Valore";
    public static final String COLUMN_EXAM_RANGE = "Range";
    public static final String COLUMN_EXAM_ESITO = "Esito";
    public static final String COLUMN_EXAM_LOCATION = "Ubicazione";
    public static final String COLUMN_EXAM_ALTERATE = "Alterato";
    public static final String COLUMN_EXAM_COMMENT = "Commento";
    public static final String COLUMN_EXAM_EVENT = "Evento";
    public static final String COLUMN_EXAM_EVENT_DATE = "Data_evento";
    public static final String COLUMN_EXAM_NUMBER = "Numero";
    
    // Contatore table name
    private static final String TABLE_CONTATORE = "contatore";
    
    //Colonne del database Contatore
    public static final String COLUMN_CONTATORE_ID = "Contatore";
    
    // NContatore table name
    private static final String TABLE_NCONTATORE = "ncontatore";
    
    //Colonne del database Numero Contatore
    public static final String COLUMN_NCONTATORE_ID = "NContatore";
    
    // Vaccino table name
    private static final String TABLE_VACCINO = "vaccino";
    
  //Colonne del database Vaccino
    public static final String COLUMN_VACCINO_IDENTIFICATION = "ID";
    /**
     * COLUMN_VACCINO_TYPE names the Nome column, which holds the vaccine's name. SELECT * yields
     * ID 0, Data 1, Note 2, Richiamo 3, Nome 4, and the profilassi table below uses the same
     * layout.
     */
    public static final String COLUMN_VACCINO_DATE = "Data";
    public static final String COLUMN_VACCINO_NOTE = "Note";
    public static final String COLUMN_VACCINO_RICHIAMO = "Richiamo";
    public static final String COLUMN_VACCINO_TYPE = "Nome";
    
    // profilassi table name
    private static final String TABLE_PROFILASSI = "profilassi";
    
  //Colonne del database profilassi
    public static final String COLUMN_PROFILASSI_IDENTIFICATION = "ID";
    /**
     * The profilassi key is animal, date and name, the same as vaccino, so the same product can
     * recur for an animal only on different dates.
     */
    public static final String COLUMN_PROFILASSI_DATE = "Data";
    public static final String COLUMN_PROFILASSI_NOTE = "Note";
    public static final String COLUMN_PROFILASSI_RICHIAMO = "Richiamo";
    public static final String COLUMN_PROFILASSI_TYPE = "Nome";
    
    /**
     * Kept so that addExam and UpdateExam can compare an incoming field against the string
     * resource inserito.
     */
    private final Context context;
    
    /**
     * A null CursorFactory gives the default cursors. The database file is not opened here but on
     * the first getWritableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }
    
    ////////////////////////////////////////////////////////////
    //Metodo per creare le tabelle contenute nel database        ///
    //////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nome is the animal's primary key, so a second animal with the same name is rejected by
        // insert, and every other table refers to the animal only through this text.
        db.execSQL("create table " + TABLE_ANIMALI + " ("
        		+ COLUMN_ANIMAL_NAME + " varchar PRIMARY KEY, " 
        		+ COLUMN_ANIMAL_DATE + " varchar, "
                + COLUMN_ANIMAL_SEX + " varchar, "
                + COLUMN_ANIMAL_SPEC + " varchar, "
                + COLUMN_ANIMAL_RACE + " varchar, "
                + COLUMN_ANIMAL_SIZE + " varchar, "
                + COLUMN_ANIMAL_MANTEL + " varchar, "
                + COLUMN_ANIMAL_PEL + " varchar, "
                + COLUMN_ANIMAL_CHIP + " varchar, "
                + COLUMN_ANIMAL_FOTO + " varchar)");
        
        // The composite key (Evento, ID, Data) lets deleteClinicCartel, updateClinicCartel and
        // updateCartel4Animal each address at most one row.
        db.execSQL("create table " + TABLE_CARTELLA_CLINICA + " ("
        		+ COLUMN_CLINIC_IDENTIFICATION + " varchar, " 
        		+ COLUMN_CLINIC_DATE + " varchar, "
                + COLUMN_CLINIC_EVENT + " varchar, "
                + COLUMN_CLINIC_THERAPY + " varchar, "
                + "PRIMARY KEY(" + COLUMN_CLINIC_EVENT + "," + COLUMN_CLINIC_IDENTIFICATION + "," + COLUMN_CLINIC_DATE + ")" +")");
        
        // One feeding entry per animal and date: a second entry on the same date fails to insert,
        // and checkPesoAlim tests for that case beforehand.
        db.execSQL("create table " + TABLE_ALIMENTAZIONE + " ("
        		+ COLUMN_ALIMENTATION_IDENTIFICATION + " varchar, " 
        		+ COLUMN_ALIMENTATION_DATE + " varchar, "
                + COLUMN_ALIMENTATION_WEIGHT + " integer, "
                + COLUMN_ALIMENTATION_FOOD + " varchar, "
                + COLUMN_ALIMENTATION_FOOD_NAME + " varchar, "
                + COLUMN_ALIMENTATION_QUANTITY + " varchar, "
                + COLUMN_ALIMENTATION_NUMBER + " integer, "
                + COLUMN_ALIMENTATION_NOTE + " varchar, "
                + "PRIMARY KEY(" + COLUMN_ALIMENTATION_IDENTIFICATION + "," + COLUMN_ALIMENTATION_DATE + ")" +")");
        
        // Keyed on animal and start date, so updates and deletes of a heat use the start date,
        // never the end date.
        db.execSQL("create table " + TABLE_CALORI + " ("
        		+ COLUMN_CALORI_IDENTIFICATION + " varchar, " 
        		+ COLUMN_CALORI_TYPE + " varchar, "
                + COLUMN_CALORI_START_DATE + " varchar, "
                + COLUMN_CALORI_END_DATE + " varchar, "
                + COLUMN_CALORI_NOTE + " varchar, "
                + "PRIMARY KEY(" + COLUMN_CALORI_IDENTIFICATION + "," + COLUMN_CALORI_START_DATE + ")" +")");
        
        // Keyed on animal and date; the counts of females and males are text columns, and only the
        // total of puppies is an integer column.
        db.execSQL("create table " + TABLE_PARTO + " ("
        		+ COLUMN_PARTO_IDENTIFICATION + " varchar, " 
        		+ COLUMN_PARTO_TYPE + " varchar, "
                + COLUMN_PARTO_NUMBER_FEMALE + " varchar, "
                + COLUMN_PARTO_NUMBER_MALE + " varchar, "
                + COLUMN_PARTO_DATE + " varchar, "
                + COLUMN_PARTO_NUMBER_CHILD + " integer, "
                + COLUMN_PARTO_NOTE + " varchar, "
                + "PRIMARY KEY(" + COLUMN_PARTO_IDENTIFICATION + "," + COLUMN_PARTO_DATE + ")" +");");
        
        // The reminder table is the only one whose key does not come from the caller: rows are
        // addressed by _id, and the animal name sits in the ID column.
        db.execSQL("create table " + TABLE_NOTIFICHE + " ("
        		+ COLUMN_NOTIFIC_ROWID + " integer primary key autoincrement, "
        		+ COLUMN_NOTIFIC_IDENTIFICATION + " text not null, "
        		+ COLUMN_NOTIFIC_TITLE + " text not null, "
        		+ COLUMN_NOTIFIC_BODY + " text not null, "
        		+ COLUMN_NOTIFIC_TIME + " text not null" +");");
        
        // Every vet column is free text with no constraint, so duplicate vets can be inserted.
        db.execSQL("create table " + TABLE_VETERINARIO + " ("
        		+ COLUMN_VET_NAME + " varchar, " 
        		+ COLUMN_VET_LASTNAME + " varchar, "
                + COLUMN_VET_ADDRESS + " varchar, "
                + COLUMN_VET_TEL_1 + " varchar, "
                + COLUMN_VET_TEL_2 + " varchar, "
                + COLUMN_VET_MAIL + " varchar, "
                + COLUMN_VET_TITLE + " varchar) ");
        
        // The key leaves out Numero, so two exams of one animal can't share date, ID, type and
        // tipology even when their Numero differs; checkExam tests these same four columns.
        db.execSQL("create table " + TABLE_ESAMI + " ("
        		+ COLUMN_EXAM_IDENTIFICATION + " varchar, " 
        		+ COLUMN_EXAM_DATE + " varchar, "
                + COLUMN_EXAM_TIPOLOGY + " varchar, "
                + COLUMN_EXAM_COMMENT + " text, "
                + COLUMN_EXAM_TYPE + " varchar, "
                + COLUMN_EXAM_VALUES + " varchar, "
                + COLUMN_EXAM_RANGE + " varchar, "
                + COLUMN_EXAM_ESITO + " varchar, "
                + COLUMN_EXAM_LOCATION + " varchar, "
                + COLUMN_EXAM_EVENT_DATE + " varchar, "
                + COLUMN_EXAM_EVENT + " varchar, "
                + COLUMN_EXAM_ALTERATE + " boolean, "
                + COLUMN_EXAM_NUMBER + " varchar, "
                + "PRIMARY KEY( " 
                + COLUMN_EXAM_DATE + ", " + COLUMN_EXAM_IDENTIFICATION + ", " + COLUMN_EXAM_TYPE + ", " + COLUMN_EXAM_TIPOLOGY + " ));");
            
         // Each counter table holds its value as text defaulting to '0'; getCount parses it, and
         // plusCount and minusCount append rows to it.
         db.execSQL("create table " + TABLE_CONTATORE + " ("
        		 + COLUMN_CONTATORE_ID + " varchar DEFAULT '0') ");
         
         // Second counter, read and advanced only through getCount2 and plusCount2.
         db.execSQL("create table " + TABLE_NCONTATORE + " ("
        		 + COLUMN_NCONTATORE_ID + " varchar DEFAULT '0') ");
         
         // Vaccine name, date and animal form the key, matching the three values used by
         // deleteVaccino, updateVaccino and getSpecificVaccino.
         db.execSQL("create table " + TABLE_VACCINO + " ("
         		+ COLUMN_VACCINO_IDENTIFICATION + " varchar, " 
         		+ COLUMN_VACCINO_DATE + " varchar, "
                 + COLUMN_VACCINO_NOTE + " varchar, "
                 + COLUMN_VACCINO_RICHIAMO + " varchar, "
                 + COLUMN_VACCINO_TYPE + " varchar, "
                 + "PRIMARY KEY(" + COLUMN_VACCINO_IDENTIFICATION + "," + COLUMN_VACCINO_DATE + "," + COLUMN_VACCINO_TYPE + ")" +")");
         
         // Same layout and key as vaccino, read and written by the profilassi methods further
         // down.
         db.execSQL("create table " + TABLE_PROFILASSI + " ("
          		+ COLUMN_PROFILASSI_IDENTIFICATION + " varchar, " 
          		+ COLUMN_PROFILASSI_DATE + " varchar, "
                  + COLUMN_PROFILASSI_NOTE + " varchar, "
                  + COLUMN_PROFILASSI_RICHIAMO + " varchar, "
                  + COLUMN_PROFILASSI_TYPE + " varchar, "
                  + "PRIMARY KEY(" + COLUMN_PROFILASSI_IDENTIFICATION + "," + COLUMN_PROFILASSI_DATE + "," + COLUMN_PROFILASSI_TYPE + ")" +")");
    }
    
    //Metodo per cancellare e riformare il database quando viene fatto l'update del database
    ////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ANIMALI);
        // Every table must be dropped before onCreate runs again, because its plain CREATE TABLE
        // statements fail on a table that already exists. All stored records are lost on an
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CARTELLA_CLINICA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALIMENTAZIONE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALORI);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PARTO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICHE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VETERINARIO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ESAMI);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTATORE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NCONTATORE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VACCINO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILASSI);
        // Create tables again
        onCreate(db);
    }
 
    // Il metodo aggiunge un nuovo animale al database
    ///////////////////////////////////////////////////////////////////////////
    public void addAnimal(Animale a) {
        // A write connection is needed for insert; SQLiteOpenHelper reopens the cached database
        // when an earlier call has closed it.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        // Each Animale getter fills one column; ContentValues keys are the column names, so this
        // order does not matter, unlike the cursor indexes used when reading.
        values.put(COLUMN_ANIMAL_NAME, a.getNome()); 
        values.put(COLUMN_ANIMAL_DATE, a.getData());
        values.put(COLUMN_ANIMAL_SEX, a.getSesso()); 
        values.put(COLUMN_ANIMAL_SPEC, a.getSpecie());
        values.put(COLUMN_ANIMAL_RACE, a.getRazza()); 
        values.put(COLUMN_ANIMAL_SIZE, a.getTaglia());
        values.put(COLUMN_ANIMAL_MANTEL, a.getMantello()); 
        values.put(COLUMN_ANIMAL_PEL, a.getPelo());
        values.put(COLUMN_ANIMAL_CHIP, a.getChip()); 
        values.put(COLUMN_ANIMAL_FOTO, a.getFoto());
        
        // insert returns the new row id, or -1 when the name already exists; the result is not
        // checked, so a duplicate name is silently not stored.
        db.insert(TABLE_ANIMALI, null, values);

        // Closing here ends the shared connection; later calls reopen it through
        // getWritableDatabase.
        db.close(); // Closing database connection
    }
     
    // Metodo che legge la tabella animali
    /////////////////////////////////////////////////////////////////////////////////////
    public List<Animale> getEverythingOfAnimals() {
        // Rows come back in SQLite's scan order since there is no ORDER BY, and each row becomes
        // one Animale by fixed column index.
        List<Animale> animal_list = new ArrayList<Animale>();

        String selectQuery = "SELECT  * FROM " + TABLE_ANIMALI;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
        // returned rather than null.
        if (cursor.moveToFirst()) {
            do {
            	Animale animal = new Animale();
            	animal.setNome(cursor.getString(0));
            	animal.setData(cursor.getString(1));
            	animal.setSesso(cursor.getString(2));
            	animal.setSpecie(cursor.getString(3));
            	animal.setRazza(cursor.getString(4));
            	animal.setTaglia(cursor.getString(5));
            	animal.setMantello(cursor.getString(6));
            	animal.setPelo(cursor.getString(7));
            	animal.setChip(cursor.getString(8));
            	animal.setFoto(cursor.getString(9));
                
                animal_list.add(animal);
            } while (cursor.moveToNext());
        }

        return animal_list;
    }
    
    // Metodo che legge la tabella animali e restituisce lista di stringhe di soli nomi
    /////////////////////////////////////////////////////////////////////////////////////
    public List<String> getAllAnimalsName() {
        // Only the Nome column is selected, so index 0 is the name.
        List<String> name_list = new ArrayList<String>();

        String selectQuery = "SELECT " + COLUMN_ANIMAL_NAME + " FROM " + TABLE_ANIMALI;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
            	String nome = cursor.getString(0);
            	
                name_list.add(nome);
            } while (cursor.moveToNext());
        }

        return name_list;
    }
    
    //Metodo che restituisce tutto quello che c'è del nome passato in input
    ////////////////////////////////////////////////////////////////////////////////////
    public Animale getEverythingOfAnimals(String name) {
    	// Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_ANIMALI + " WHERE " + COLUMN_ANIMAL_NAME + " =?" ;

        SQLiteDatabase db = this.getWritableDatabase();
        // Stays null when no row matches; since Nome is the primary key the loop body runs at most
        // once.
        Animale animal = null;
        Cursor cursor = db.rawQuery(selectQuery, new String[] {name} );

        if (cursor.moveToFirst()) {
            do {
            	animal = new Animale();
            	
            	animal.setNome(cursor.getString(0));
            	animal.setData(cursor.getString(1));
            	animal.setSesso(cursor.getString(2));
            	animal.setSpecie(cursor.getString(3));
            	animal.setRazza(cursor.getString(4));
            	animal.setTaglia(cursor.getString(5));
            	animal.setMantello(cursor.getString(6));
            	animal.setPelo(cursor.getString(7));
            	animal.setChip(cursor.getString(8));
            	animal.setFoto(cursor.getString(9));
            } while (cursor.moveToNext());
        }

        return animal;
    }
    
    //Metodo che controlla se nel database esiste già un esame con stessi nome, data, tipo e tipologia
    public boolean checkExam( String input )
    {
    	// The input must hold at least four ";;;" fields in the order animal name, exam date,
    	// type, tipology; with fewer, values[3] throws ArrayIndexOutOfBoundsException.
    	String [] values = input.split(";;;");
    	
    	String selectQuery = "SELECT " + COLUMN_EXAM_TIPOLOGY + 
    						" FROM " + TABLE_ESAMI + 
    						" WHERE " + COLUMN_EXAM_IDENTIFICATION + " = ?" + 
    						" and " + COLUMN_EXAM_DATE + " = ?" + 
    						" and " + COLUMN_EXAM_TYPE + " = ?" +
    						" and " + COLUMN_EXAM_TIPOLOGY + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {values[0],values[1],values[2],values[3]});

        // True when at least one row already has those four values, which together with the table
        // key means inserting the same exam row would fail.
        return cursor.moveToFirst();
    }
    
    //Metodo per aggiornare un animale solo se il nome sulla tabella animali viene cambiato
    //////////////////////////////////////////////////////////////////////////////
    public int updateAnimal(Animale animal, String nome_vecchio) {
        // Used when the name itself changes: the WHERE clause finds the row by the old name while
        // values writes the new one.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(COLUMN_ANIMAL_NAME, animal.getNome()); 
        values.put(COLUMN_ANIMAL_DATE, animal.getData());
        values.put(COLUMN_ANIMAL_SEX, animal.getSesso()); 
        values.put(COLUMN_ANIMAL_SPEC, animal.getSpecie());
        values.put(COLUMN_ANIMAL_RACE, animal.getRazza()); 
        values.put(COLUMN_ANIMAL_SIZE, animal.getTaglia());
        values.put(COLUMN_ANIMAL_MANTEL, animal.getMantello()); 
        values.put(COLUMN_ANIMAL_PEL, animal.getPelo());
        values.put(COLUMN_ANIMAL_CHIP, animal.getChip()); 
        values.put(COLUMN_ANIMAL_FOTO, animal.getFoto());
        
        // updating row
        return db.update(TABLE_ANIMALI, values, COLUMN_ANIMAL_NAME + " = ?",
                new String[] { nome_vecchio });
    }
    
    //Metodo per eliminare un animale
    ///////////////////////////////////////////////////////////////////////////
    public void deleteAnimal(String nome) {
        // Removes only the animali row; the animal's rows in the other tables need the matching
        // deleteAll... calls.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ANIMALI, COLUMN_ANIMAL_NAME + "= ?",
                new String[] { nome });
        db.close();
    }
    
    //Metodo per eliminare un parto
    ///////////////////////////////////////////////////////////////////////////
    public void deleteParto(String data, String nome) {
        // Date plus animal is the birth key, so at most one row is removed.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PARTO, COLUMN_PARTO_DATE + " = ? AND " + COLUMN_PARTO_IDENTIFICATION + " = ?",
                new String[] { data, nome });
        db.close();
    }
    
  //Metodo per eliminare un calore
    ///////////////////////////////////////////////////////////////////////////
    public void deleteCalore(String data, String nome) {
        // Heats are keyed by start date, so data must be the start date for a row to match.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CALORI, COLUMN_CALORI_START_DATE + " = ? AND " + COLUMN_CALORI_IDENTIFICATION + " = ?",
                new String[] { data, nome });
        db.close();
    }
    
    //Metodo per eliminare un esame
    ///////////////////////////////////////////////////////////////////////////
    public void deleteExam(String n, String nome) {
        // Deletes every row with that Numero for the animal, that is every type row of one exam.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ESAMI, COLUMN_EXAM_NUMBER + " = ? and " + COLUMN_EXAM_IDENTIFICATION + " = ?",
                new String[] { n, nome });
        db.close();
    }
    
    //Metodo che legge la tabella cartella clinica
    /////////////////////////////////////////////////////////////////////////////////////
    public List<String> getClinicCartel(String nome) {
        // Each entry is "data,evento,terapia". The DESC order compares the stored date text, so it
        // follows the calendar only when the stored text sorts that way.
        List<String> cartel_list = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_CLINIC_DATE + ", " + COLUMN_CLINIC_EVENT + ", " + COLUMN_CLINIC_THERAPY +
        		" FROM " + TABLE_CARTELLA_CLINICA + " WHERE " + COLUMN_CLINIC_IDENTIFICATION + " = ?"  +
        		" ORDER BY " + COLUMN_CLINIC_DATE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);
            	String evento = cursor.getString(1);
            	String terapia = cursor.getString(2);
            	
            	// A comma inside the event would shift the fields when
            	// updateClinicCartelWhienUpdateAnimal splits the entry into at most three parts;
            	// commas in the therapy stay inside the third part.
            	String animal = data + "," + evento + "," + terapia;
                cartel_list.add(animal);
            } while (cursor.moveToNext());
        }

        return cartel_list;
    }
    
    //Metodo che legge la tabella vaccino
    /////////////////////////////////////////////////////////////////////////////////////
    public List<String> getVaccinazioni(String nome) {
        // Entries are "data<<<vaccine name", ordered by date text, newest first.
        List<String> cartel_list = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_VACCINO_DATE + ", " + COLUMN_VACCINO_TYPE +
        		" FROM " + TABLE_VACCINO + " WHERE " + COLUMN_VACCINO_IDENTIFICATION + " = ?"  +
        		" ORDER BY " + COLUMN_VACCINO_DATE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);
            	String evento = cursor.getString(1);
            	
            	String animal = data + "<<<" + evento;
                cartel_list.add(animal);
            } while (cursor.moveToNext());
        }

        return cartel_list;
    }

    
  //Metodo per aggiornare un animale solo se il nome sulla tabella animali non viene cambiato
    //////////////////////////////////////////////////////////////////////////////
    public int updateAnimal(Animale animal) {
        // Matches the row by the animal's current name, so this overload can change every field
        // except the name.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(COLUMN_ANIMAL_NAME, animal.getNome()); 
        values.put(COLUMN_ANIMAL_DATE, animal.getData());
        values.put(COLUMN_ANIMAL_SEX, animal.getSesso()); 
        values.put(COLUMN_ANIMAL_SPEC, animal.getSpecie());
        values.put(COLUMN_ANIMAL_RACE, animal.getRazza()); 
        values.put(COLUMN_ANIMAL_SIZE, animal.getTaglia());
        values.put(COLUMN_ANIMAL_MANTEL, animal.getMantello()); 
        values.put(COLUMN_ANIMAL_PEL, animal.getPelo());
        values.put(COLUMN_ANIMAL_CHIP, animal.getChip()); 
        values.put(COLUMN_ANIMAL_FOTO, animal.getFoto());
        
        // updating row
        return db.update(TABLE_ANIMALI, values, COLUMN_ANIMAL_NAME + " = ?",
                new String[] { animal.getNome() });
    }
    
  //Metodo che legge la tabella esami
    public List<String> getExam(String nome) {
        // GROUP BY Numero turns the several type rows of one exam into a single entry
        // "data;;;tipologia;;;numero". Date and tipology are taken from one row of each group, so
        // the rows of an exam are expected to share them.
        List<String> exam_list = new ArrayList<String>();
        
        String selectQuery = "SELECT " + COLUMN_EXAM_DATE + ", " + COLUMN_EXAM_TIPOLOGY + ", " + COLUMN_EXAM_NUMBER +
				" FROM " + TABLE_ESAMI + " WHERE " + COLUMN_EXAM_IDENTIFICATION + " = ?"  +
				" GROUP BY " + COLUMN_EXAM_NUMBER + " ORDER BY " + COLUMN_EXAM_DATE + " DESC, " + COLUMN_EXAM_TIPOLOGY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);
            	String tipologia = cursor.getString(1);
            	String ID = cursor.getString(2);
            	
            	String exam = data + ";;;" + tipologia + ";;;" + ID;
            	
                exam_list.add(exam);
            } while (cursor.moveToNext());
        }

        return exam_list;
    }
    
  //Metodo che legge la tabella esami
    public List<String> getCCExam(String nome, String dat) {
        // Lists the exams of one animal on one exam date as "data;;;tipologia;;;numero", with
        // DISTINCT folding rows that share all three values.
        List<String> exam_list = new ArrayList<String>();
        String selectQuery = "SELECT DISTINCT " + COLUMN_EXAM_DATE + ", " + COLUMN_EXAM_TIPOLOGY + ", " + COLUMN_EXAM_NUMBER +
        		" FROM " + TABLE_ESAMI + " WHERE " + COLUMN_EXAM_IDENTIFICATION + " = ? AND " + COLUMN_EXAM_DATE + " = ?"  +
        		" ORDER BY " + COLUMN_EXAM_DATE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome, dat} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);
            	String tipologia = cursor.getString(1);
            	String n = cursor.getString(2);
            	
            	String exam = data + ";;;" + tipologia + ";;;" + n;
                exam_list.add(exam);
            } while (cursor.moveToNext());
        }

        return exam_list;
    }
    
  //Metodo che legge la tabella esami
    public List<String> getExamComplete(String id) {
        // The filter is on Numero alone, so rows of every animal that carry this number are
        // returned.
        List<String> exam_list = new ArrayList<String>();
        String selectQuery = "SELECT * FROM " + TABLE_ESAMI + " WHERE " + COLUMN_EXAM_NUMBER + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {id} );

        if (cursor.moveToFirst()) {
            do {
            	// The output field order is name, event date, event, tipology, exam date, comment,
            	// type, value, range, esito, location, alterato, numero, the same 13-field layout
            	// that addExam and UpdateExam split, and not the column order.
            	String name = cursor.getString(0);
            	String exam_date = cursor.getString(1);
            	String tipology = cursor.getString(2);
            	String comment = cursor.getString(3);
            	String type = cursor.getString(4);
            	String values = cursor.getString(5);
            	String range = cursor.getString(6);
            	String esito = cursor.getString(7);
            	String location = cursor.getString(8);
            	String event_date = cursor.getString(9);
            	String event = cursor.getString(10);
            	String alt = cursor.getString(11);
            	String num = cursor.getString(12);
            	
            	String exam = name + ";;;" + event_date + ";;;" + event + ";;;" + tipology + ";;;" + exam_date + ";;;" + comment + ";;;" + type + ";;;"
            					+ values + ";;;" + range + ";;;" + esito + ";;;" + location + ";;;" + alt + ";;;" + num;
                exam_list.add(exam);
            } while (cursor.moveToNext());
        }

        return exam_list;
    }
    
  //Metodo per aggiornare una riga nella cartella clinica
    ////////////////////////////////////////////////////////////////////////////
    public int updateClinicCartel(String cartella) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // Expects six comma-separated fields: name, new date, new event, new therapy, old event,
    	 // old date. The therapy is everything between the third field and the last two, so it may
    	 // hold commas. No other field may contain a comma.
    	 String[] v = cartella.split(",", -1);
    	 
    	 String nome = v[0];
    	 String data = v[1];
    	 String evento = v[2];
    	 // Example: "Fido,d2,Visita,a,b,Controllo,d1" splits into seven parts; the therapy is
    	 // parts 3 to 4, "a,b", the old event is "Controllo" and the old date "d1". Five parts
    	 // give an empty therapy, and four make copyOfRange throw IllegalArgumentException.
    	 String terapia = TextUtils.join(",", Arrays.copyOfRange(v, 3, v.length - 2));
    	 String evento_vecchio = v[v.length - 2];
    	 String data_vecchia = v[v.length - 1];
    	 
    	 // The animal name is not written, so the edited row stays with the same animal; exams
    	 // tied to the old event are moved separately by updateExamWhenUpdateClinicCartel.
    	 values.put(COLUMN_CLINIC_DATE, data); 
         values.put(COLUMN_CLINIC_EVENT, evento); 
         values.put(COLUMN_CLINIC_THERAPY, terapia); 
    	 
    	// updating row
        return db.update(TABLE_CARTELLA_CLINICA, values, COLUMN_CLINIC_IDENTIFICATION + " = ? and "
        		+ COLUMN_CLINIC_EVENT + " = ? and " + COLUMN_CLINIC_DATE + " = ? ",
                new String[] { nome, evento_vecchio, data_vecchia });
    }
    
    //Metodo per aggiungere una riga nella cartella clinica
    ///////////////////////////////////////////////////////////////////////////
    public void addClinicCartel(String cartella) {
        // The row is inserted and the connection closed; the key (Evento, ID, Data) is the only
        // duplicate check made here.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        
        // Expects "nome,data,evento,terapia". StringTokenizer skips empty fields and splits at
        // every comma, so no field may be empty or contain a comma. A repeat of event, animal and
        // date makes insert return -1 without storing anything.
        StringTokenizer stk = new StringTokenizer(cartella, ",");
   	 
   	 	// Fewer than four tokens make nextToken throw NoSuchElementException; tokens after the
   	 	// fourth are not read.
   	 	String nome = stk.nextToken();
   	 	String data = stk.nextToken();
   	 	String evento = stk.nextToken();
   	 	String terapia = stk.nextToken();
   	 	
   	 	values.put(COLUMN_CLINIC_DATE, data); 
        values.put(COLUMN_CLINIC_EVENT, evento); 
        values.put(COLUMN_CLINIC_IDENTIFICATION, nome); 
        values.put(COLUMN_CLINIC_THERAPY, terapia); 
        
        db.insert(TABLE_CARTELLA_CLINICA, null, values);

        db.close(); // Closing database connection
    }
    
 // Metodo che restituisce il numero contenuto nella cella del db
    public int getCount() {
    	// Stays null when the table has no rows, which makes the method return 0.
    	String c = null;
        String selectQuery = "SELECT " + COLUMN_CONTATORE_ID + " FROM " + TABLE_CONTATORE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Every row is walked and only the last one the cursor yields is kept, because plusCount,
        // minusCount and each add a new row instead of changing the old one.
        if (cursor.moveToFirst()) {
            do {
            	 c = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        
        // Integer.parseInt throws NumberFormatException if the stored text is not a whole number.
        int x = 0;
        if ( c != null )
        	x = Integer.parseInt(c);

        return x;
    }
    
    /**
     * Reads the current value through getCount and appends a new row holding one more; with rows
     * "1" and "2" it reads 2 and inserts "3", so the table grows by a row per call.
     */
    public void plusCount(  )
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	
    	// getCount runs on the same connection before the insert, so the new value is always based
    	// on the last row read in this call.
    	int x = getCount();
    	values.put(COLUMN_CONTATORE_ID, String.valueOf(x+1));
    	db.insert(TABLE_CONTATORE, null, values);

        db.close(); // Closing database connection
    }
    
  //Decrementa il contatore
    public void minusCount(  )
    {
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	
    	// Example: from a current value of 0 the appended row is "-1"; no lower bound is applied.
    	int x = getCount();
    	values.put(COLUMN_CONTATORE_ID, String.valueOf(x-1));
    	db.insert(TABLE_CONTATORE, null, values);

        db.close(); // Closing database connection
    }
    
  //Metodo che restituisce il numero contenuto nella cella del db
    public int getCount2() {
    	// Same walk as getCount on the ncontatore table: the last row the cursor yields wins, and
    	// an empty table gives 0.
    	String c = null;
        String selectQuery = "SELECT " + COLUMN_NCONTATORE_ID + " FROM " + TABLE_NCONTATORE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
            	 c = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        int x = 0;
        if ( c != null )
        	x = Integer.parseInt(c);

        return x;
    }
    
  //Incrementa il secondo contatore
    public void plusCount2(  )
    {
    	// Appends a row with the second counter plus one, as plusCount does for the first counter.
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	
    	int x = getCount2();
    	values.put(COLUMN_NCONTATORE_ID, String.valueOf(x+1));
    	db.insert(TABLE_NCONTATORE, null, values);

        db.close();
    }
    
    //Metodo per aggiungere un esame nel database
    //////////////////////////////////////////////////////////////////////////////////
    public void addExam(String esame) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	 
    	// Each exam row takes 13 fields: name, event date, event, tipology, exam date, comment,
    	// type, value, range, esito, location, alterato, numero. split without a limit drops
    	// trailing empty fields, so an empty numero at the end makes v too short and v[i] throws.
    	String [] v = esame.split(";;;");
    	
    	// One pass consumes 13 fields: twelve post-increments leave i at 12 for the numero, and
    	// the loop's i++ moves to 13, so a string of 26 fields yields two rows.
    	for( int i = 0; i < v.length; i++ )
    	{
    		// The same ContentValues object is reused for every row, and each put replaces the
    		// previous row's value for that column.
    		values.put(COLUMN_EXAM_IDENTIFICATION, v[i++]); 
    		values.put(COLUMN_EXAM_EVENT_DATE, v[i++]); 
    		values.put(COLUMN_EXAM_EVENT, v[i++]);
    		values.put(COLUMN_EXAM_TIPOLOGY, v[i++]); 
    		values.put(COLUMN_EXAM_DATE, v[i++]); 
    		values.put(COLUMN_EXAM_COMMENT, v[i++]); 
    		
    		 // A row whose type field equals the inserito string resource is read like the others,
    		 // so the index still advances by 13, but no insert is made for it.
    		 if( !v[i].equals(context.getString(R.string.inserito)))
             { 
    			 values.put(COLUMN_EXAM_TYPE, v[i++]); 
    	         values.put(COLUMN_EXAM_VALUES, v[i++]); 
    	         values.put(COLUMN_EXAM_RANGE, v[i++]); 
    	         values.put(COLUMN_EXAM_ESITO, v[i++]); 
    	         values.put(COLUMN_EXAM_LOCATION, v[i++]); 
    	         values.put(COLUMN_EXAM_ALTERATE, v[i++]); 
    	         values.put(COLUMN_EXAM_NUMBER, v[i]); 
    	        
    	         // A row that repeats date, animal, type and tipology of a stored one fails to
    	         // insert and is skipped; checkExam can test for this first.
    	         db.insert(TABLE_ESAMI, null, values);
             }
             else 
             { 
            	 values.put(COLUMN_EXAM_TYPE, v[i++]); 
 	             values.put(COLUMN_EXAM_VALUES, v[i++]); 
 	             values.put(COLUMN_EXAM_RANGE, v[i++]); 
 	             values.put(COLUMN_EXAM_ESITO, v[i++]); 
 	             values.put(COLUMN_EXAM_LOCATION, v[i++]); 
 	             values.put(COLUMN_EXAM_ALTERATE, v[i++]); 
 	             values.put(COLUMN_EXAM_NUMBER, v[i]); 
             }
    	}
    }
    
  //Metodo per aggiungere un peso
    //////////////////////////////////////////////////////////////////////////////////
    public void addPesoAlim(String peso_alim) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	 
    	// One record is eight fields: date, brand, food name, animal name, note, meals, quantity,
    	// weight.
    	String [] v = peso_alim.split(";;;");
    	
    	// After one record i is 8 and the loop's i++ makes it 9, so with exactly eight fields the
    	// loop runs once; a further record would start at the tenth field.
    	for( int i = 0; i < v.length; i++ )
    	{
    		values.put(COLUMN_ALIMENTATION_DATE, v[i++]); 
    		values.put(COLUMN_ALIMENTATION_FOOD, v[i++]); 
    		values.put(COLUMN_ALIMENTATION_FOOD_NAME, v[i++]);
    		values.put(COLUMN_ALIMENTATION_IDENTIFICATION, v[i++]); 
    		values.put(COLUMN_ALIMENTATION_NOTE, v[i++]); 
    		values.put(COLUMN_ALIMENTATION_NUMBER, v[i++]); 
    		values.put(COLUMN_ALIMENTATION_QUANTITY, v[i++]);
    		values.put(COLUMN_ALIMENTATION_WEIGHT, v[i++]); 
    		
    		// Numero_pasti and Peso are integer columns but receive strings; SQLite's integer
    		// affinity stores numeric text as a number.
    		db.insert(TABLE_ALIMENTAZIONE, null, values);
    	}
    	
    	db.close();
    }
    
    //Metodo per cancellare una riga della cartella clinica
  	///////////////////////////////////////////////////////////////////////////
  	public void deleteClinicCartel(String cartella) {
  	    SQLiteDatabase db = this.getWritableDatabase();
  	    
  	    // Reads the first three comma fields as name, date and event, and ignores any further
  	    // fields. StringTokenizer skips empty fields, so none of the three may be empty.
  	    StringTokenizer stk = new StringTokenizer(cartella, ",");
   	 
   	 	String nome = stk.nextToken();
   	 	String data = stk.nextToken();
   	 	String evento = stk.nextToken();
  	    
  	    // The three values form the full clinical-record key, so at most one row is removed.
  	    db.delete(TABLE_CARTELLA_CLINICA, COLUMN_CLINIC_IDENTIFICATION + "= ? and " + COLUMN_CLINIC_DATE + "= ? and " +
  	    				COLUMN_CLINIC_EVENT + "= ?", new String[] { nome, data, evento });
  	    db.close();
  	}
  	
    
    //Metodo per cancellare un vaccino
  	///////////////////////////////////////////////////////////////////////////
  	public void deleteVaccino(String nome_a, String data, String nome_v) {
  	    SQLiteDatabase db = this.getWritableDatabase();
  	    
  	    // Animal, date and vaccine name are the whole key, so at most one vaccine row is removed.
  	    db.delete(TABLE_VACCINO, COLUMN_VACCINO_IDENTIFICATION + " = ? and " + COLUMN_VACCINO_DATE + " = ? and " +
  	    				 COLUMN_VACCINO_TYPE + " = ? ", new String[] { nome_a, data, nome_v });
  	    db.close();
  	}
  	
  //Metodo per cancellare un alim di un tot peso tot data
  	///////////////////////////////////////////////////////////////////////////
  	public void deletePesoAlim(String dati) {
  	    SQLiteDatabase db = this.getWritableDatabase();
  	    
  	    // The animal name is read from the eighth field and the date from the second; a string
  	    // with fewer than eight fields throws ArrayIndexOutOfBoundsException.
  	    String [] val = dati.split(";;;");
  	    
  	    // Name and date form the alimentazione key, so at most one feeding row is removed.
  	    db.delete(TABLE_ALIMENTAZIONE, COLUMN_ALIMENTATION_IDENTIFICATION + "= ? and " + COLUMN_ALIMENTATION_DATE + "= ? ", new String[] { val[7], val[1] });
  	    db.close();
  	}
  	
    
  //Metodo per cancellare tutti i calori relativi ad un animale
    ///////////////////////////////////////////////////////////////////////////
    public void deleteAllCalori(String nome) {
        // Removes every heat of the animal; part of the set of deleteAll... calls that, together
        // with deleteAnimal, remove an animal's data.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CALORI, COLUMN_CALORI_IDENTIFICATION + " = ?",
                new String[] { nome });
        db.close();
    }
    
  //Metodo per cancellare tutti i parti relativi ad un animale
    ///////////////////////////////////////////////////////////////////////////
    public void deleteAllParto(String nome) {
        // Removes every birth row of the animal by its name.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PARTO, COLUMN_PARTO_IDENTIFICATION + " = ?",
                new String[] { nome });
        db.close();
    }
    
    //Metodo per cancellare tutti gli esami relativi ad un animale
    ///////////////////////////////////////////////////////////////////////////
    public void deleteAllExam(String nome) {
        // Removes every exam row of the animal, whatever its Numero.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ESAMI, COLUMN_EXAM_IDENTIFICATION + " = ?",
                new String[] { nome });
        db.close();
    }
    
    //Metodo per cancellare tutti i pesi relativi ad un animale
    ///////////////////////////////////////////////////////////////////////////
    public void deleteAllPesoAlim(String nome) {
        // Removes every feeding and weight row of the animal.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ALIMENTAZIONE, COLUMN_ALIMENTATION_IDENTIFICATION + " = ?",
                new String[] { nome });
        db.close();
    }
    
    //Metodo per cancellare tutta la cartella relativa ad un animale
    ///////////////////////////////////////////////////////////////////////////
    public void deleteAllClinicCartel(String nome) {
        // Removes the animal's whole clinical record; the exams linked to those events are removed
        // only by deleteAllExam.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CARTELLA_CLINICA, COLUMN_CLINIC_IDENTIFICATION + " = ? ",
                new String[] { nome });
        db.close();
    }
    
  //Metodo per prendere tutti gli eventi
    public List<String> getAllEvents(String nome) {
        // Returns the animal's events in SQLite's scan order; an event recorded on several dates
        // appears once per date.
        List<String> event_list = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_CLINIC_EVENT + 
        		" FROM " + TABLE_CARTELLA_CLINICA + " WHERE " + COLUMN_CLINIC_IDENTIFICATION + " = ?" ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome} );

        if (cursor.moveToFirst()) {
            do {
            	String name = cursor.getString(0);
                event_list.add(name);
            } while (cursor.moveToNext());
        }

        return event_list;
    }
    
    //Metodo per prendere tutte le date degli eventi
    public List<String> getAllEventsDate(String nome) {
        // Returns one date per clinical-record row of the animal, so a date holding several events
        // appears several times.
        List<String> date_list = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_CLINIC_DATE + 
        		" FROM " + TABLE_CARTELLA_CLINICA + " WHERE " + COLUMN_CLINIC_IDENTIFICATION + " = ?" ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome} );

        if (cursor.moveToFirst()) {
            do {
            	String name = cursor.getString(0);
                date_list.add(name);
            } while (cursor.moveToNext());
        }

        return date_list;
    }
    
    //Metodo per prendere la data di un evento
    public String getDateEvent(String evento, String nome) {
        // Returns "" when the animal has no such event; if the event is on several dates, the last
        // row the cursor yields is kept.
        String name = "";
        String selectQuery = "SELECT " + COLUMN_CLINIC_DATE + 
        		" FROM " + TABLE_CARTELLA_CLINICA + " WHERE " + COLUMN_CLINIC_IDENTIFICATION + " = ?" + " and " +
        		COLUMN_CLINIC_EVENT + " = ? " ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome, evento} );

        if (cursor.moveToFirst()) {
            do {
            	name = cursor.getString(0);
            } while (cursor.moveToNext());
        }

        return name;
    }
    
  //Metodo che legge la tabella notifiche
    /////////////////////////////////////////////////////////////////////////////////////
    public List<String> getNotific(String nome) {
        // Each entry is "body>>>title>>>_id>>>time"; _id is read as text so it can be put back
        // into the update by updateNotific4Animal.
        List<String> notific_list = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_NOTIFIC_BODY + ", " + COLUMN_NOTIFIC_TITLE + ", " + COLUMN_NOTIFIC_ROWID + ", " + COLUMN_NOTIFIC_TIME +
        		" FROM " + TABLE_NOTIFICHE + " WHERE " + COLUMN_NOTIFIC_IDENTIFICATION + " = ?" ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome} );

        if (cursor.moveToFirst()) {
            do {
            	String b = cursor.getString(0);
            	String t = cursor.getString(1);
            	String id = cursor.getString(2);
            	String time = cursor.getString(3);
            	
            	String notific = b + ">>>" + t + ">>>" + id + ">>>" + time;
                notific_list.add(notific);
            } while (cursor.moveToNext());
        }

        return notific_list;
    }
    
  //Metodo che aggiorna nella tabella notifiche il nome dell'animale
    /////////////////////////////////////////////////////////////////////////////////////
    public void updateNotificWhenUpdateAnimal(String nome, String nome_vecchio) {
       
    	// Every reminder of the old name is read, extended with the new and old names, and handed
    	// to updateNotific4Animal one row at a time.
    	List<String> notifiche = getNotific(nome_vecchio);
    	
    	for( int i = 0; i < notifiche.size(); i++ )
    	{
    		// split keeps empty fields, and a single '>' in a body or title is not a separator.
    		Iterator<String> stk = Arrays.asList(notifiche.get(i).split(">>>", -1)).iterator();
    		
    		String b = stk.next();
    		String t = stk.next();
    		String id = stk.next();
    		String time = stk.next();
    		
    		// Example: "b>>>t>>>7>>>time" becomes "b>>>t>>>7>>>time>>>Max>>>Fido", with the new
    		// name before the old one.
    		String notifica = b + ">>>" + t + ">>>" + id + ">>>" + time + ">>>" + nome + ">>>" + nome_vecchio;
    		
    		updateNotific4Animal(notifica);
    	}
    }
    
  //Metodo per aggiornare una riga nelle notifiche
    ////////////////////////////////////////////////////////////////////////////
    public int updateNotific4Animal(String notifica) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // Expects body, title, _id, time, new name, old name, separated by ">>>".
    	 Iterator<String> stk = Arrays.asList(notifica.split(">>>", -1)).iterator();
    	 
    	 String b = stk.next();
    	 String t = stk.next();
    	 String id = stk.next();
    	 String time = stk.next();
    	 String nome = stk.next();
    	 String nome_vecchio = stk.next();
    	 
    	 // All columns are written back, _id with its own value, so the only real change is the
    	 // animal name; the WHERE on old name and _id matches exactly one row.
    	 values.put(COLUMN_NOTIFIC_IDENTIFICATION, nome); 
         values.put(COLUMN_NOTIFIC_BODY, b); 
         values.put(COLUMN_NOTIFIC_ROWID, id); 
    	 values.put(COLUMN_NOTIFIC_TIME, time);
         values.put(COLUMN_NOTIFIC_TITLE, t); 
    	 
    	// updating row
        return db.update(TABLE_NOTIFICHE, values, COLUMN_NOTIFIC_IDENTIFICATION + " = ? and "
        		+ COLUMN_NOTIFIC_ROWID + " = ?",
                new String[] { nome_vecchio, id });
    }
    
  //Metodo che aggiorna nella tabella esami il nome dell'animale
    /////////////////////////////////////////////////////////////////////////////////////
    public void updateExamWhenUpdateAnimal(String nome, String nome_vecchio) {
       
    	// getAllExam gives 11-field rows without alterato and numero, so those two columns are not
    	// written and keep their stored values.
    	List<String> esami = getAllExam(nome_vecchio);
    	
    	for( int i = 0; i < esami.size(); i++ )
    	{
    		// split keeps empty fields, and a single ';' in a comment or value is not a separator.
    		Iterator<String> stk = Arrays.asList(esami.get(i).split(";;;", -1)).iterator();
    		
    		// The first field is the old name, which is replaced by the new name when the string
    		// is rebuilt.
    		stk.next();
        	String event_date = stk.next();
        	String event = stk.next();
        	String tipology = stk.next();
        	String exam_date = stk.next();
        	String comment = stk.next();
        	String type = stk.next();
        	String values = stk.next();
        	String range = stk.next();
        	String esito = stk.next();
        	String location = stk.next();
    		
        	// The 12th field is the old name, used by updateExam4Animal to find the row; tipology,
        	// exam date and type pass through unchanged and act as the rest of the match.
        	String esame = nome + ";;;" + event_date + ";;;" + event + ";;;" + tipology + ";;;" + exam_date + ";;;" + comment + ";;;" + type + ";;;"
					+ values + ";;;" + range + ";;;" + esito + ";;;" + location + ";;;" + nome_vecchio;
    		
    		updateExam4Animal(esame);
    	}
    }
    
    //Metodo per aggiornare una riga negli esami
    ////////////////////////////////////////////////////////////////////////////
    public int updateExam4Animal(String esame) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues v = new ContentValues();
    	 
    	 // Expects exactly the 12-field string built by updateExamWhenUpdateAnimal; fewer fields
    	 // make next throw NoSuchElementException.
    	 Iterator<String> stk = Arrays.asList(esame.split(";;;", -1)).iterator();
    	 
    	 String nome = stk.next();
     	String event_date = stk.next();
     	String event = stk.next();
     	String tipology = stk.next();
     	String exam_date = stk.next();
     	String comment = stk.next();
     	String type = stk.next();
     	String values = stk.next();
     	String range = stk.next();
     	String esito = stk.next();
     	String location = stk.next();
    	 String nome_vecchio = stk.next();
    	 
    	 // Every listed column is rewritten with the values just read, so only the name actually
    	 // changes.
    	 v.put(COLUMN_EXAM_IDENTIFICATION, nome); 
         v.put(COLUMN_EXAM_EVENT_DATE, event_date); 
         v.put(COLUMN_EXAM_EVENT, event); 
    	 v.put(COLUMN_EXAM_TIPOLOGY, tipology);
         v.put(COLUMN_EXAM_DATE, exam_date); 
         v.put(COLUMN_EXAM_COMMENT, comment); 
         v.put(COLUMN_EXAM_TYPE, type); 
         v.put(COLUMN_EXAM_VALUES, values); 
         v.put(COLUMN_EXAM_RANGE, range); 
         v.put(COLUMN_EXAM_ESITO, esito); 
         v.put(COLUMN_EXAM_LOCATION, location);
    	 
    	// updating row
        return db.update(TABLE_ESAMI, v, COLUMN_EXAM_IDENTIFICATION + " = ? and "
        		+ COLUMN_EXAM_TIPOLOGY + " = ? and " +  COLUMN_EXAM_DATE + " = ? and " + COLUMN_EXAM_TYPE + " = ?",
                new String[] { nome_vecchio, tipology, exam_date, type });
    }
    
  //Metodo per cancellare tutte le profilassi relative ad un animale
    ///////////////////////////////////////////////////////////////////////////
    public void deleteAllProfilassi(String nome) {
        // Removes every prophylaxis row of the animal.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PROFILASSI, COLUMN_PROFILASSI_IDENTIFICATION + " = ? ",
                new String[] { nome });
        db.close();
    }
    
    //Metodo per prendere tutti gli esami di un animale
    public List<String> getAllExam(String nome_animale) {
        // Each entry holds 11 ";;;" fields: name, event date, event, tipology, exam date, comment,
        // type, value, range, esito, location; alterato and numero at indexes 11 and 12 are not
        // read.
        List<String> exam_list = new ArrayList<String>();
        String selectQuery = "SELECT * " + 
        		" FROM " + TABLE_ESAMI + " WHERE " + COLUMN_EXAM_IDENTIFICATION + " = ? ";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale} );

        if (cursor.moveToFirst()) {
            do {
            	String name = cursor.getString(0);
            	String exam_date = cursor.getString(1);
            	String tipology = cursor.getString(2);
            	String comment = cursor.getString(3);
            	String type = cursor.getString(4);
            	String values = cursor.getString(5);
            	String range = cursor.getString(6);
            	String esito = cursor.getString(7);
            	String location = cursor.getString(8);
            	String event_date = cursor.getString(9);
            	String event = cursor.getString(10);
            	
            	String exam = name + ";;;" + event_date + ";;;" + event + ";;;" + tipology + ";;;" + exam_date + ";;;" + comment + ";;;" + type + ";;;"
            					+ values + ";;;" + range + ";;;" + esito + ";;;" + location;
            	
                exam_list.add(exam);
            } while (cursor.moveToNext());
        }

        return exam_list;
    }
    
  //Metodo per prendere gli esami legati a un evento della cartella clinica
    public List<String> getAllClinicCartelExam(String nome_animale, String evento_vecchio, String data_vecchia ) {
        // An exam belongs to a clinical-record event through its Evento and Data_evento columns,
        // so this finds the exams linked to one event of the animal.
        List<String> exam_list = new ArrayList<String>();
        String selectQuery = "SELECT * " + 
        		" FROM " + TABLE_ESAMI + " WHERE " + COLUMN_EXAM_IDENTIFICATION + " = ? and " +
        		COLUMN_EXAM_EVENT + " = ? and " + COLUMN_EXAM_EVENT_DATE + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale, evento_vecchio, data_vecchia} );

        if (cursor.moveToFirst()) {
            do {
            	String name = cursor.getString(0);
            	String exam_date = cursor.getString(1);
            	String tipology = cursor.getString(2);
            	String comment = cursor.getString(3);
            	String type = cursor.getString(4);
            	String values = cursor.getString(5);
            	String range = cursor.getString(6);
            	String esito = cursor.getString(7);
            	String location = cursor.getString(8);
            	String event_date = cursor.getString(9);
            	String event = cursor.getString(10);
            	
            	// Same 11-field layout as getAllExam, which updateExamWhenUpdateClinicCartel
            	// splits by position.
            	String exam = name + ";;;" + event_date + ";;;" + event + ";;;" + tipology + ";;;" + exam_date + ";;;" + comment + ";;;" + type + ";;;"
            					+ values + ";;;" + range + ";;;" + esito + ";;;" + location;
                exam_list.add(exam);
            } while (cursor.moveToNext());
        }

        return exam_list;
    }
    
  //Metodo che aggiorna nella tabella cc il nome dell'animale
    /////////////////////////////////////////////////////////////////////////////////////
    public void updateClinicCartelWhienUpdateAnimal(String nome, String nome_vecchio) {
       
    	// Reparses the "data,evento,terapia" strings of getClinicCartel into at most three fields,
    	// so the therapy keeps its commas and may be empty.
    	List<String> cc = getClinicCartel(nome_vecchio);
    	
    	for( int i = 0; i < cc.size(); i++ )
    	{
    		// The limit of 3 keeps every comma after the second inside the therapy: "d,Visita,a,b"
    		// splits into "d", "Visita" and "a,b".
    		Iterator<String> stk = Arrays.asList(cc.get(i).split(",", 3)).iterator();
    		
    		String data = stk.next();
    		String evento = stk.next();
    		String terapia = stk.next();
    		
    		// From that example the string is "d,Visita,a,b,Max,Fido", with the new name and then
    		// the old name last.
    		String cartella = data + "," + evento + "," + terapia + "," + nome + "," + nome_vecchio;
    		
    		updateCartel4Animal(cartella);
    	}
    }
    
  //Metodo per aggiornare una riga nella cartella clinica
    ////////////////////////////////////////////////////////////////////////////
    public int updateCartel4Animal(String cartella) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // The row is matched by old name plus its own event and date, so each call changes at
    	 // most one row. The therapy is everything between the second field and the last two, so
    	 // it may be empty or hold commas.
    	 String[] v = cartella.split(",", -1);
    	 
    	 // For "d,Visita,a,b,Max,Fido", v has six parts: therapy is parts 2 to 3, "a,b", nome is
    	 // "Max" and nome_vecchio is "Fido".
    	 String data = v[0];
    	 String evento = v[1];
    	 String terapia = TextUtils.join(",", Arrays.copyOfRange(v, 2, v.length - 2));
    	 String nome = v[v.length - 2];
    	 String nome_vecchio = v[v.length - 1];
    	 
    	 values.put(COLUMN_CLINIC_IDENTIFICATION, nome); 
         values.put(COLUMN_CLINIC_DATE, data);
         values.put(COLUMN_CLINIC_EVENT, evento); 
    	 values.put(COLUMN_CLINIC_THERAPY, terapia);
    	 
    	// updating row
        return db.update(TABLE_CARTELLA_CLINICA, values, COLUMN_CLINIC_IDENTIFICATION + " = ? and "
        		+ COLUMN_CLINIC_EVENT + " = ? and " +  COLUMN_CLINIC_DATE + " = ?",
                new String[] { nome_vecchio, evento, data });
    }
    
  //Metodo che aggiorna nella tabella alimentazione il nome dell'animale
    /////////////////////////////////////////////////////////////////////////////////////
    public void updatePesoAlimWhenUpdateAnimal(String nome, String nome_vecchio) {
       
    	// getPesoAlimOfAnimals yields eight fields, date first and the animal name fourth.
    	List<String> cc = getPesoAlimOfAnimals(nome_vecchio);
    	
    	for( int i = 0; i < cc.size(); i++ )
    	{
    		Iterator<String> stk = Arrays.asList(cc.get(i).split(";;;", -1)).iterator();
    		
    		 String data = stk.next();
        	 String marca = stk.next();
        	 String name = stk.next();
        	 String nome_animale = stk.next();
        	 String note = stk.next();
        	 String num_pasti = stk.next();
        	 String quantita = stk.next();
        	 String peso = stk.next();
    		
        	// Unlike the other cascades, this string puts the old name before the new one, and
        	// updatePesoAlim4Animal reads them in that order.
        	String peso_alim = data + ";;;" + marca + ";;;" + name + ";;;" + nome_animale + ";;;" + note + ";;;" + num_pasti + ";;;" +
        					 quantita + ";;;" + peso + ";;;" + nome_vecchio + ";;;" + nome;
    		
    		updatePesoAlim4Animal(peso_alim);
    	}
    }
    
  //Metodo per aggiornare una riga nell'alimentazione
    ////////////////////////////////////////////////////////////////////////////
    public int updatePesoAlim4Animal(String peso_alim) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // Expects ten fields; the fourth, the stored animal name, is skipped because the new name
    	 // comes from the last field.
    	 Iterator<String> stk = Arrays.asList(peso_alim.split(";;;", -1)).iterator();
    	 
    	 String data = stk.next();
    	 String marca = stk.next();
    	 String name = stk.next();
    	 stk.next();
    	 String note = stk.next();
    	 String num_pasti = stk.next();
    	 String quantita = stk.next();
    	 String peso = stk.next();
    	 String nome_vecchio = stk.next();
    	 String nome = stk.next();
    	 
    	 // Match is on old name and date, the table's key, so one row changes.
    	 values.put(COLUMN_ALIMENTATION_IDENTIFICATION, nome);
         values.put(COLUMN_ALIMENTATION_DATE, data);
         values.put(COLUMN_ALIMENTATION_FOOD, marca); 
    	 values.put(COLUMN_ALIMENTATION_FOOD_NAME, name);
    	 values.put(COLUMN_ALIMENTATION_NOTE, note);
    	 values.put(COLUMN_ALIMENTATION_NUMBER, num_pasti);
    	 values.put(COLUMN_ALIMENTATION_QUANTITY, quantita);
    	 values.put(COLUMN_ALIMENTATION_WEIGHT, peso);
    	 
    	// updating row
        return db.update(TABLE_ALIMENTAZIONE, values, COLUMN_ALIMENTATION_IDENTIFICATION + " = ? and "
        		+ COLUMN_ALIMENTATION_DATE + " = ?",
                new String[] { nome_vecchio, data});
    }
    
  //Metodo che legge la tabella calori
    public List<String> getCaloriOfAnimals(String nome_animale ) {
        // Entries are "name;;;type;;;start;;;end;;;note", in table column order.
        List<String> calori_list = new ArrayList<String>();
        String selectQuery = "SELECT * " + 
        		" FROM " + TABLE_CALORI + " WHERE " + COLUMN_CALORI_IDENTIFICATION + " = ? ";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale} );

        if (cursor.moveToFirst()) {
            do {
            	String name_animale = cursor.getString(0);
            	String type = cursor.getString(1);
            	String start_date = cursor.getString(2);
            	String end_date = cursor.getString(3);
            	String note = cursor.getString(4);
            	
            	String calore = name_animale + ";;;" + type + ";;;" + start_date + ";;;" + end_date + ";;;" +
            					 note;
            	
                calori_list.add(calore);
            } while (cursor.moveToNext());
        }

        return calori_list;
    }
    
  //Metodo che aggiorna nella tabella calori il nome dell'animale
    /////////////////////////////////////////////////////////////////////////////////////
    public void updateCaloriWhenUpdateAnimal(String nome, String nome_vecchio) {
       
    	// For each heat the stored name is dropped and the new and old names are appended, giving
    	// the six-field string that updateCalore4Animal splits.
    	List<String> cc = getCaloriOfAnimals(nome_vecchio);
    	
    	for( int i = 0; i < cc.size(); i++ )
    	{
    		Iterator<String> stk = Arrays.asList(cc.get(i).split(";;;", -1)).iterator();
    		
    		stk.next();
        	String type = stk.next();
        	String start_date = stk.next();
        	String end_date = stk.next();
        	String note = stk.next();
    		
        	String calore = type + ";;;" + start_date + ";;;" + end_date + ";;;" + note + ";;;" +
					 nome + ";;;" + nome_vecchio;
    		
    		updateCalore4Animal(calore);
    	}
    }
    
  //Metodo per aggiornare una riga nei calori
    ////////////////////////////////////////////////////////////////////////////
    public int updateCalore4Animal(String calore) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // Expects type, start date, end date, note, new name, old name.
    	 Iterator<String> stk = Arrays.asList(calore.split(";;;", -1)).iterator();
    	 
    	 String type = stk.next();
         String start_date = stk.next();
         String end_date = stk.next();
         String note = stk.next();
         String nome = stk.next();
         String nome_vecchio = stk.next();
    	 
    	 // Old name and start date form the calori key, so each call updates one row.
    	 values.put(COLUMN_CALORI_END_DATE, end_date);
         values.put(COLUMN_CALORI_IDENTIFICATION, nome);
         values.put(COLUMN_CALORI_NOTE, note); 
    	 values.put(COLUMN_CALORI_START_DATE, start_date);
         values.put(COLUMN_CALORI_TYPE, type);
    	 
    	// updating row
        return db.update(TABLE_CALORI, values, COLUMN_CALORI_IDENTIFICATION + " = ? and "
        		+ COLUMN_CALORI_START_DATE + " = ?",
                new String[] { nome_vecchio, start_date});
    }
    
    //Metodo che legge la tabella parto
    public List<String> getPartoOfAnimals(String nome_animale ) {
        // The columns are selected in a different order from the one the entry is built in.
        List<String> parto_list = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_PARTO_DATE + ", " + COLUMN_PARTO_NOTE + ", " +
        		COLUMN_PARTO_NUMBER_CHILD + ", " + COLUMN_PARTO_NUMBER_FEMALE + ", " + COLUMN_PARTO_NUMBER_MALE + ", " + COLUMN_PARTO_TYPE +
        		" FROM " + TABLE_PARTO + " WHERE " + COLUMN_PARTO_IDENTIFICATION + " = ? ";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);
            	String note = cursor.getString(1);
            	String num_cuccioli = cursor.getString(2);
            	String num_femmine = cursor.getString(3);
            	String num_maschi = cursor.getString(4);
            	String type = cursor.getString(5);

            	
            	// Entries are "type;;;date;;;puppies;;;males;;;females;;;note;;;name"; the name is
            	// the argument, not a column read from the row.
            	String parto = type + ";;;" + data + ";;;" + num_cuccioli + ";;;" + num_maschi + ";;;" +
            		num_femmine + ";;;" + note + ";;;" + nome_animale;
            	
                parto_list.add(parto);
            } while (cursor.moveToNext());
        }

        return parto_list;
    }
    
  //Metodo che legge la tabella vaccino
    public List<String> getVaccinoOfAnimals(String nome_animale ) {
        // Entries are "animal;;;date;;;note;;;richiamo;;;vaccine name", in table column order.
        List<String> vaccino_list = new ArrayList<String>();
        String selectQuery = "SELECT * " + 
        		" FROM " + TABLE_VACCINO + " WHERE " + COLUMN_VACCINO_IDENTIFICATION + " = ? ";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale} );

        if (cursor.moveToFirst()) {
            do {
            	String animale = cursor.getString(0);
            	String data = cursor.getString(1);
            	String note = cursor.getString(2);
            	String richiamo = cursor.getString(3);
            	String nome_vaccino = cursor.getString(4);
            	
            	String vaccino = animale + ";;;" + data + ";;;" + note + ";;;" + richiamo + ";;;" + nome_vaccino;
            	
                vaccino_list.add(vaccino);
            } while (cursor.moveToNext());
        }

        return vaccino_list;
    }
    
  //Metodo che aggiorna nella tabella parto il nome dell'animale
    /////////////////////////////////////////////////////////////////////////////////////
    public void updatePartoWhenUpdateAnimal(String nome, String nome_vecchio) {
       
    	// Rebuilds each birth row with the new and old names in place of the single stored name.
    	List<String> cc = getPartoOfAnimals(nome_vecchio);
    	
    	for( int i = 0; i < cc.size(); i++ )
    	{
    		Iterator<String> stk = Arrays.asList(cc.get(i).split(";;;", -1)).iterator();
    		
    		String type = stk.next();
        	String data = stk.next();
        	String num_cuccioli = stk.next();
        	String num_maschi = stk.next();
        	String num_femmine = stk.next();
        	String note = stk.next();
        	// The seventh field, the old animal name, is skipped; the old name is appended from
        	// the argument instead.
        	stk.next();
    		
    		// The trailing ";;;" adds an empty last field, which updateParto4Animal does not read.
    		String parto = type + ";;;" + data + ";;;" + num_cuccioli + ";;;" + num_maschi + ";;;" +
            		num_femmine + ";;;" + note + ";;;" + nome + ";;;" + nome_vecchio + ";;;";
    		
    		updateParto4Animal(parto);
    	}
    }
    
  //Metodo per aggiornare una riga nel parto
    ////////////////////////////////////////////////////////////////////////////
    public int updateParto4Animal(String parto) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // Splitting with -1 keeps empty fields, including the empty one after the trailing ";;;",
    	 // which is never read.
    	 Iterator<String> stk = Arrays.asList(parto.split(";;;", -1)).iterator();
    	 
    	 String type = stk.next();
     	 String data = stk.next();
     	 String num_cuccioli = stk.next();
     	 String num_maschi = stk.next();
     	 String num_femmine = stk.next();
     	 String note = stk.next();
     	 String nome_animale = stk.next();
     	 String nome_vecchio = stk.next();
    	 
    	 // Matches old name and date, the birth key, so each call changes one row.
    	 values.put(COLUMN_PARTO_DATE, data);
         values.put(COLUMN_PARTO_IDENTIFICATION, nome_animale);
         values.put(COLUMN_PARTO_NOTE, note); 
    	 values.put(COLUMN_PARTO_NUMBER_CHILD, num_cuccioli);
    	 values.put(COLUMN_PARTO_NUMBER_FEMALE, num_femmine);
    	 values.put(COLUMN_PARTO_NUMBER_MALE, num_maschi);
    	 values.put(COLUMN_PARTO_TYPE, type);
    	 
    	 // updating row
         return db.update(TABLE_PARTO, values, COLUMN_PARTO_IDENTIFICATION + " = ? and "
         		+ COLUMN_PARTO_DATE + " = ?",
                 new String[] { nome_vecchio, data});
    }
    
    //Metodo che restituisce una cartella clinica
    public String getACartel( String evento, String nome )
    {
    	// Stays null when the animal has no such event; only the first matching row is formatted.
    	String data = null;
        String selectQuery = "SELECT " + COLUMN_CLINIC_DATE + ", " + COLUMN_CLINIC_EVENT + ", " + COLUMN_CLINIC_THERAPY +
        		" FROM " + TABLE_CARTELLA_CLINICA + " WHERE " + COLUMN_CLINIC_IDENTIFICATION + " = ?" + 
        		" and " + COLUMN_CLINIC_EVENT + " = ?" ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome, evento} );

        if (cursor.moveToFirst()) {
            	String gg = cursor.getString(0);
            	String ev = cursor.getString(1);
            	String te = cursor.getString(2);
            	
            	// Formats as "data,evento,terapia", the same shape as getClinicCartel entries.
            	data = gg + "," + ev + "," + te;
        }

        return data;
    }
    
    
    //Metodo che restituisce la foto di un animale
    public String getFoto( String nome )
    {
    	// Returns null when the animal is missing, and also when its Foto column is NULL.
    	String data = null;
        String selectQuery = "SELECT " + COLUMN_ANIMAL_FOTO +
        		" FROM " + TABLE_ANIMALI + " WHERE " + COLUMN_ANIMAL_NAME + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome} );

        if (cursor.moveToFirst()) {
            	data = cursor.getString(0);
        }

        return data;
    }
    
  //Metodo per prendere tutte le date dei parti
    public List<String> getAllAvvenimentiPartoDate(String nome_animale ) {
        // Birth dates of one animal, in scan order.
        List<String> avv = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_PARTO_DATE +
        		" FROM " + TABLE_PARTO + " WHERE " + COLUMN_PARTO_IDENTIFICATION + " = ? " ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);

            	
                avv.add(data);
            } while (cursor.moveToNext());
        }

        return avv;
    }
    
  //Metodo per prendere tutti i vaccini
    public List<String> getAllVaccinoName(String nome_animale ) {
        // Vaccine names of one animal, one per row, so a vaccine given on several dates repeats.
        List<String> avv = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_VACCINO_TYPE +
        		" FROM " + TABLE_VACCINO + " WHERE " + COLUMN_VACCINO_IDENTIFICATION + " = ? " ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);
                avv.add(data);
            } while (cursor.moveToNext());
        }

        return avv;
    }
    
  //Metodo per prendere tutte le date dei vaccini
    public List<String> getAllVaccinoDate(String nome_animale ) {
        // Vaccine dates of one animal, one per row.
        List<String> avv = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_VACCINO_DATE +
        		" FROM " + TABLE_VACCINO + " WHERE " + COLUMN_VACCINO_IDENTIFICATION + " = ? " ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);

            	
                avv.add(data);
            } while (cursor.moveToNext());
        }

        return avv;
    }
    
    //Metodo per prendere tutte le date di inizio dei calori
    public List<String> getAllAvvenimentiCaloreDate(String nome_animale ) {
        // Heat start dates of one animal, the values that identify each heat.
        List<String> avv = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_CALORI_START_DATE +
        		" FROM " + TABLE_CALORI + " WHERE " + COLUMN_CALORI_IDENTIFICATION + " = ? " ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);

            	
                avv.add(data);
            } while (cursor.moveToNext());
        }

        return avv;
    }
    
  //Metodo per leggere gli esami di un animale in una data
    public List<String> getClinicCartelExam(String nome, String data ) {
        // Entries are "date,tipology"; DISTINCT leaves one per tipology even when an exam has
        // several type rows.
        List<String> exam_list = new ArrayList<String>();
        String selectQuery = "SELECT DISTINCT " + COLUMN_EXAM_DATE + ", " + COLUMN_EXAM_TIPOLOGY + 
        		" FROM " + TABLE_ESAMI + " WHERE " + COLUMN_EXAM_IDENTIFICATION + " = ? and " + COLUMN_EXAM_DATE + " = ?"  +
        				" ORDER BY " + COLUMN_EXAM_DATE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome, data} );

        if (cursor.moveToFirst()) {
            do {
            	String datas = cursor.getString(0);
            	String tipologia = cursor.getString(1);
            	
            	String exam = datas + "," + tipologia;
                exam_list.add(exam);
            } while (cursor.moveToNext());
        }

        return exam_list;
    }
    
  //Metodo che controlla se nel database esiste già un'alimentazione con stessi nome e data
    public boolean checkPesoAlim( String input )
    {
    	// Expects animal name first and date second, unlike the addPesoAlim layout; fewer than two
    	// fields throws ArrayIndexOutOfBoundsException.
    	String [] values = input.split(";;;");
    	
    	String selectQuery = "SELECT " + COLUMN_ALIMENTATION_FOOD	+ 
				" FROM " + TABLE_ALIMENTAZIONE + 
				" WHERE " + COLUMN_ALIMENTATION_IDENTIFICATION + " = ?" + 
				" and " + COLUMN_ALIMENTATION_DATE + " = ? ";
    	
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {values[0],values[1]});

        // True means a feeding row for this animal and date exists, so inserting another would
        // break the table key.
        return cursor.moveToFirst();
    }
    
    //Metodo che controlla se nel database esiste già un parto con stessi nome e data
    public boolean checkParto( String input )
    {
    	// Expects animal name then date; true when that animal already has a birth on that date.
    	String [] values = input.split(";;;");
    	
    	String selectQuery = "SELECT " + COLUMN_PARTO_TYPE	+ 
				" FROM " + TABLE_PARTO + 
				" WHERE " + COLUMN_PARTO_IDENTIFICATION + " = ?" + 
				" and " + COLUMN_PARTO_DATE + " = ? ";
    	
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {values[0],values[1]});

        return cursor.moveToFirst();
    }
    
    //Metodo che controlla se nel database esiste un'altra riga con stessi nome, data ed evento
    public boolean checkClinicCartel( String nome_animale, String data, String evento, String evento_vecchio,
    		String data_vecchia )
    {
    	// Only the row being edited, the one with both the old date and the old event, is
    	// ignored. True means another row already has the new name, date and event.
    	String selectQuery = "SELECT " + COLUMN_CLINIC_THERAPY	+ 
				" FROM " + TABLE_CARTELLA_CLINICA + 
				" WHERE " + COLUMN_CLINIC_IDENTIFICATION + " = ? and " + COLUMN_CLINIC_DATE + " = ? and " +
				COLUMN_CLINIC_EVENT + " = ? " + " and (" + COLUMN_CLINIC_DATE + " != ? " + 
				" or " + COLUMN_CLINIC_EVENT + " != ?) " ;
    	
        // Example: editing Fido's "Visita" from d1 to d2 returns true only if another row Fido,
        // d2, Visita exists that is not the row being edited.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] 
        		{nome_animale, data, evento, data_vecchia, evento_vecchio});

        return cursor.moveToFirst();
    }
    
    //Metodo che controlla se nel database esiste già un calore con stessi nome e data di inizio
    public boolean checkCalore( String input )
    {
    	// Expects animal name then start date; true when a heat with that key exists.
    	String [] values = input.split(";;;");
    	
    	String selectQuery = "SELECT " + COLUMN_CALORI_TYPE	+ 
				" FROM " + TABLE_CALORI + 
				" WHERE " + COLUMN_CALORI_IDENTIFICATION + " = ?" + 
				" and " + COLUMN_CALORI_START_DATE + " = ? ";
    	
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {values[0],values[1]});

        return cursor.moveToFirst();
    }
    
  //Metodo che aggiorna nella tabella esami evento e data della cartella clinica
    /////////////////////////////////////////////////////////////////////////////////////
    public void updateExamWhenUpdateClinicCartel(String nome_animale, String data, String evento, String evento_vecchio,
    		String data_vecchia ) {
       
    	// The event date is set to the new event date. An exam dated on the day of its event moves
    	// to the new date with it, and any other exam keeps its own date. The update matches
    	// Data_esame against the exam's stored date.
    	List<String> esami = getAllClinicCartelExam(nome_animale, evento_vecchio, data_vecchia);
    	
    	for( int i = 0; i < esami.size(); i++ )
    	{
    		// Each exam string has the 11-field layout of getAllClinicCartelExam.
    		Iterator<String> stk = Arrays.asList(esami.get(i).split(";;;", -1)).iterator();
    		
    		String name = stk.next();
        	// The stored event date and event are skipped because the new ones, data and evento,
        	// replace them.
        	stk.next();
        	stk.next();
        	String tipology = stk.next();
        	String exam_date = stk.next();
        	String comment = stk.next();
        	String type = stk.next();
        	String values = stk.next();
        	String range = stk.next();
        	String esito = stk.next();
        	String location = stk.next();
    		
        	// Example: an exam dated d1 linked to an event on d1 that moves to d2 gets exam date
        	// d2; an exam dated d0 keeps d0. The thirteenth field, the original exam date, lets
        	// updateExam4Cartel find the row.
        	String esame = name + ";;;" + data + ";;;" + evento + ";;;" + tipology + ";;;" + (exam_date.equals(data_vecchia) ? data : exam_date) + ";;;" + comment + ";;;" + type + ";;;"
					+ values + ";;;" + range + ";;;" + esito + ";;;" + location + ";;;" + evento_vecchio + ";;;" + exam_date;
    		
    		updateExam4Cartel(esame);
    	}
    }
    
  //Metodo per aggiornare una riga negli esami
    ////////////////////////////////////////////////////////////////////////////
    public int updateExam4Cartel(String esame) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues v = new ContentValues();
    	 
    	 // Expects 13 ";;;" fields. The twelfth, the old event, is skipped, and the thirteenth,
    	 // the exam's stored date, matches Data_esame.
    	 Iterator<String> stk = Arrays.asList(esame.split(";;;", -1)).iterator();
    	 
    	 String nome = stk.next();
     	String event_date = stk.next();
     	String event = stk.next();
     	String tipology = stk.next();
     	String exam_date = stk.next();
     	String comment = stk.next();
     	String type = stk.next();
     	String values = stk.next();
     	String range = stk.next();
     	String esito = stk.next();
     	String location = stk.next();
     	stk.next();
     	String data_vecchia = stk.next();
    	 
 		// The match uses the original exam date while the new one is written, so a row can move to
 		// a new date in one update.
 		v.put(COLUMN_EXAM_IDENTIFICATION, nome); 
 		v.put(COLUMN_EXAM_EVENT_DATE, event_date); 
 		v.put(COLUMN_EXAM_EVENT, event); 
 		v.put(COLUMN_EXAM_TIPOLOGY, tipology);
 		v.put(COLUMN_EXAM_DATE, exam_date); 
 		v.put(COLUMN_EXAM_COMMENT, comment); 
 		v.put(COLUMN_EXAM_TYPE, type); 
 		v.put(COLUMN_EXAM_VALUES, values); 
 		v.put(COLUMN_EXAM_RANGE, range); 
 		v.put(COLUMN_EXAM_ESITO, esito); 
 		v.put(COLUMN_EXAM_LOCATION, location);
    	 
    	// updating row
        return db.update(TABLE_ESAMI, v, COLUMN_EXAM_IDENTIFICATION + " = ? and "
        		+ COLUMN_EXAM_TIPOLOGY + " = ? and " +  COLUMN_EXAM_DATE + " = ? and " + COLUMN_EXAM_TYPE + " = ?",
                new String[] { nome, tipology, data_vecchia, type });
    }
    
  //Metodo che legge la tabella alimentazione
    public List<String> getPesoAlimOfAnimals(String nome_animale ) {
        // The stored name at index 0 is not read; the argument is used instead.
        List<String> peso_alim_list = new ArrayList<String>();
        String selectQuery = "SELECT * " + 
        		" FROM " + TABLE_ALIMENTAZIONE + " WHERE " + COLUMN_ALIMENTATION_IDENTIFICATION + " = ? ";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(1);
            	String peso = cursor.getString(2);
            	String marca = cursor.getString(3);
            	String nome = cursor.getString(4);
            	String quantita = cursor.getString(5);
            	String num_pasti = cursor.getString(6);
            	String note = cursor.getString(7);
            	
            	// Builds the eight-field layout date, brand, food name, animal name, note, meals,
            	// quantity, weight, as addPesoAlim expects.
            	String peso_alim = data + ";;;" + marca + ";;;" + nome + ";;;" + nome_animale + ";;;" + note + ";;;" + num_pasti + ";;;" +
            					 quantita + ";;;" + peso;
            	
                peso_alim_list.add(peso_alim);
            } while (cursor.moveToNext());
        }

        return peso_alim_list;
    }
    
  //Metodo che legge le date della tabella alimentazione
    public List<String> getAllPesoDate(String nome_animale ) {
        // Dates of every feeding row of the animal, in scan order.
        List<String> date_list = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_ALIMENTATION_DATE + 
        		" FROM " + TABLE_ALIMENTAZIONE + " WHERE " + COLUMN_ALIMENTATION_IDENTIFICATION + " = ? ";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);
                date_list.add(data);
            } while (cursor.moveToNext());
        }
        return date_list;
    }
    
  //Metodo per aggiornare una riga nell'alimentazione
    ////////////////////////////////////////////////////////////////////////////
    public int updateAlimentation(String valori_finali) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // Layout: 0 name, 1 new date, 2 weight, 3 food name, 4 brand, 5 quantity, 6 note, 7
    	 // meals, 8 old date. This is not the addPesoAlim order.
    	 String[] v = valori_finali.split(";;;");
    	 
    	 // The name is written with the same value it is matched by, so only the date and the
    	 // other fields can change.
    	 values.put(COLUMN_ALIMENTATION_DATE, v[1]); 
         values.put(COLUMN_ALIMENTATION_FOOD, v[4]); 
         values.put(COLUMN_ALIMENTATION_FOOD_NAME, v[3]); 
    	 values.put(COLUMN_ALIMENTATION_IDENTIFICATION, v[0]);
         values.put(COLUMN_ALIMENTATION_NOTE, v[6]); 
         values.put(COLUMN_ALIMENTATION_NUMBER, v[7]); 
         values.put(COLUMN_ALIMENTATION_QUANTITY, v[5]); 
         values.put(COLUMN_ALIMENTATION_WEIGHT, v[2]); 
    	 
    	// updating row
        return db.update(TABLE_ALIMENTAZIONE, values, COLUMN_ALIMENTATION_IDENTIFICATION + " = ? and "
        		+ COLUMN_ALIMENTATION_DATE + " = ? ",
                new String[] { v[0], v[8] });
    }
    
  //Metodo per aggiornare una riga nel parto
    ////////////////////////////////////////////////////////////////////////////
    public int updateParto(String valori_finali) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // Layout is the addParto order, name, type, males, females, puppies, note, new date, plus
    	 // the old date at index 7.
    	 String[] v = valori_finali.split("<<<");	
    	 
    	 values.put(COLUMN_PARTO_DATE, v[6]); 
         values.put(COLUMN_PARTO_IDENTIFICATION, v[0]); 
         values.put(COLUMN_PARTO_NOTE, v[5]); 
    	 values.put(COLUMN_PARTO_NUMBER_CHILD, v[4]);
         values.put(COLUMN_PARTO_NUMBER_FEMALE, v[3]); 
         values.put(COLUMN_PARTO_NUMBER_MALE, v[2]); 
         values.put(COLUMN_PARTO_TYPE, v[1]); 
    	 
    	// updating row
        return db.update(TABLE_PARTO, values, COLUMN_PARTO_IDENTIFICATION + " = ? and "
        		+ COLUMN_PARTO_DATE + " = ? ",
                new String[] { v[0], v[7]});
    }
    
    //Metodo per aggiornare una riga nel calore
    ////////////////////////////////////////////////////////////////////////////
    public int updateCalore(String valori_finali) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // Layout is name, type, start, end, note, as in addCalore, plus the old start date at
    	 // index 5.
    	 String[] v = valori_finali.split("<<<");	
    	 
    	 values.put(COLUMN_CALORI_END_DATE, v[3]); 
         values.put(COLUMN_CALORI_IDENTIFICATION, v[0]); 
         values.put(COLUMN_CALORI_NOTE, v[4]); 
    	 values.put(COLUMN_CALORI_START_DATE, v[2]);
         values.put(COLUMN_CALORI_TYPE, v[1]); 
    	 
    	// updating row
        return db.update(TABLE_CALORI, values, COLUMN_CALORI_IDENTIFICATION + " = ? and "
        		+ COLUMN_CALORI_START_DATE + " = ? ",
                new String[] { v[0], v[5]});
    }
    
  //Metodo per aggiornare un veterinario
    ////////////////////////////////////////////////////////////////////////////
    public int updateVet(String valori_finali, String cognome_vecchio) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // Seven fields in addVet order: name, surname, address, phone, mobile, e-mail, title;
    	 // every vet with the old surname is updated.
    	 String[] v = valori_finali.split("<<<");	
    	 
    	 values.put(COLUMN_VET_NAME, v[0]);
         values.put(COLUMN_VET_LASTNAME, v[1]);
         values.put(COLUMN_VET_ADDRESS, v[2]); 
    	 values.put(COLUMN_VET_TEL_1, v[3]);
         values.put(COLUMN_VET_TEL_2, v[4]);
         values.put(COLUMN_VET_MAIL, v[5]);
         values.put(COLUMN_VET_TITLE, v[6]);
    	 
    	// updating row
        return db.update(TABLE_VETERINARIO, values, COLUMN_VET_LASTNAME + " = ? ",
                new String[] { cognome_vecchio});
    }
    
    //Metodo per prendere tutto il peso ed alim
    public String[] getSpecificPesoAlim( String nome_animale, String peso, String data, String nome, String marca ) {
        // Each slot stays null when nothing matches; otherwise the first match is copied in table
        // column order.
        String[] peso_alim_list = new String[8];
        String selectQuery = "SELECT * " + 
        		" FROM " + TABLE_ALIMENTAZIONE + " WHERE " + COLUMN_ALIMENTATION_IDENTIFICATION + " = ? " + "AND"
        		+ " " + COLUMN_ALIMENTATION_DATE + " = ? " + "AND" + " "
        		+ COLUMN_ALIMENTATION_WEIGHT + " = ? " + "AND" + " " + COLUMN_ALIMENTATION_FOOD + " = ? "
        		+ "AND" + " " + COLUMN_ALIMENTATION_FOOD_NAME + " = ? ";
    		

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale, data, peso, marca, nome} );

        if (cursor.moveToFirst()) {
            	peso_alim_list[0] = cursor.getString(0);
            	peso_alim_list[1] = cursor.getString(1);
            	peso_alim_list[2] = cursor.getString(2);
            	peso_alim_list[3] = cursor.getString(3);
            	peso_alim_list[4] = cursor.getString(4);
            	peso_alim_list[5] = cursor.getString(5);
            	peso_alim_list[6] = cursor.getString(6);
            	peso_alim_list[7] = cursor.getString(7);
        }
        
        return peso_alim_list;
    }
    
    /**
     * True when the animal has at least one exam on the given exam date; only name and date are
     * matched.
     */
    public boolean checkExamForClinicCartel( String nome, String datas, String evento )
    {
    	String selectQuery = "SELECT " + COLUMN_EXAM_TIPOLOGY	+ 
				" FROM " + TABLE_ESAMI + 
				" WHERE " + COLUMN_EXAM_IDENTIFICATION + " = ? " + "AND" + " "
				+ COLUMN_EXAM_DATE + " = ?";
    	
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome, datas});

        return cursor.moveToFirst();
    }
    
 // Metodo che legge la tabella veterinario e restituisce lista di stringhe di soli nomi e cognomi
    /////////////////////////////////////////////////////////////////////////////////////
    public List<String> getAllVetName() {
        // Entries are "title;;;surname", in scan order.
        List<String> name_list = new ArrayList<String>();

        String selectQuery = "SELECT " + COLUMN_VET_TITLE + ", " + COLUMN_VET_LASTNAME + " FROM " + TABLE_VETERINARIO;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
            	String titolo = cursor.getString(0);
                String nome = cursor.getString(1);
                
                
                
                name_list.add(titolo+";;;"+nome);
            } while (cursor.moveToNext());
        }

        return name_list;
    }
    
    // Il metodo aggiunge un nuovo veterinario al database
    ///////////////////////////////////////////////////////////////////////////
    public void addVet(String vet) {
    	SQLiteDatabase db = this.getWritableDatabase();
	    	 
    	ContentValues values = new ContentValues();
    	// Expects name, surname, address, phone, mobile, e-mail, title. split drops trailing empty
    	// fields, so an empty title at the end leaves six parts and v[6] throws.
    	String[] v = vet.split("<<<");
    	
    	 // With seven fields one pass leaves i at 7 and the loop's i++ at 8, so the body runs
    	 // once; the single insert after the loop stores whatever the last pass put.
    	 for( int i = 0; i < v.length; i++ )
 		{ 	
    		values.put(COLUMN_VET_NAME, v[i++]); 
    		values.put(COLUMN_VET_LASTNAME, v[i++]); 
    		values.put(COLUMN_VET_ADDRESS, v[i++]); 
    		values.put(COLUMN_VET_TEL_1, v[i++]); 
    		values.put(COLUMN_VET_TEL_2, v[i++]); 
    		values.put(COLUMN_VET_MAIL, v[i++]); 
    		values.put(COLUMN_VET_TITLE, v[i++]); 
 		}
    	 
    	db.insert(TABLE_VETERINARIO, null, values);
	    db.close();
	}
    
    // Il metodo aggiunge un nuovo vaccino al database
    ///////////////////////////////////////////////////////////////////////////
    public void addVaccino(String vaccino) {
    	SQLiteDatabase db = this.getWritableDatabase();
	    	 
    	ContentValues values = new ContentValues();
    	// Field order: animal, vaccine name, note, date, richiamo, which differs from the column
    	// order.
    	String[] v = vaccino.split("<<<");
    	
    	 for( int i = 0; i < v.length; i++ )
 		{ 	
    		values.put(COLUMN_VACCINO_IDENTIFICATION, v[i++]); 
    		values.put(COLUMN_VACCINO_TYPE, v[i++]); 
    		values.put(COLUMN_VACCINO_NOTE, v[i++]); 
    		values.put(COLUMN_VACCINO_DATE, v[i++]); 
    		values.put(COLUMN_VACCINO_RICHIAMO, v[i++]); 
 		}
    	 
    	// A repeat of animal, date and vaccine name breaks the key, so insert returns -1 and
    	// stores nothing.
    	db.insert(TABLE_VACCINO, null, values);
	    db.close();
	}
    
    // Il metodo aggiunge un parto al database
    ///////////////////////////////////////////////////////////////////////////
    public void addParto(String parto) {
    	SQLiteDatabase db = this.getWritableDatabase();
	    	 
    	ContentValues values = new ContentValues();
    	// Field order: animal, type, males, females, puppies, note, date.
    	String[] v = parto.split("<<<");
    	
    	 for( int i = 0; i < v.length; i++ )
 		{ 	
    		values.put(COLUMN_PARTO_IDENTIFICATION, v[i++]); 
    		values.put(COLUMN_PARTO_TYPE, v[i++]); 
    		values.put(COLUMN_PARTO_NUMBER_MALE, v[i++]); 
    		values.put(COLUMN_PARTO_NUMBER_FEMALE, v[i++]); 
    		values.put(COLUMN_PARTO_NUMBER_CHILD, v[i++]); 
    		values.put(COLUMN_PARTO_NOTE, v[i++]); 
    		values.put(COLUMN_PARTO_DATE, v[i++]); 
 		}
    	 
    	db.insert(TABLE_PARTO, null, values);
	    db.close();
	}
    
 // Il metodo aggiunge un calore al database
    ///////////////////////////////////////////////////////////////////////////
    public void addCalore(String calore) {
    	SQLiteDatabase db = this.getWritableDatabase();
	    	 
    	ContentValues values = new ContentValues();
    	// Field order: animal, type, start date, end date, note.
    	String[] v = calore.split("<<<");
    	
    	 for( int i = 0; i < v.length; i++ )
 		{ 	
    		values.put(COLUMN_CALORI_IDENTIFICATION, v[i++]); 
    		values.put(COLUMN_CALORI_TYPE, v[i++]); 
    		values.put(COLUMN_CALORI_START_DATE, v[i++]); 
    		values.put(COLUMN_CALORI_END_DATE, v[i++]); 
    		values.put(COLUMN_CALORI_NOTE, v[i++]); 
 		}
    	 
    	db.insert(TABLE_CALORI, null, values);
	    db.close();
	}
    
    //Metodo per cancellare un veterinario
    ///////////////////////////////////////////////////////////////////////////
    public void deleteVet(String nome) {
        // Deletes by surname, so every vet with that surname is removed.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_VETERINARIO, COLUMN_VET_LASTNAME + " = ?",
                new String[] { nome });
        db.close();
    }
    
  //Metodo per prendere tutte le info relative al vet
    public String[] getSpecificVet( String cognome ) {
        // Filled in table order name, surname, address, phone, mobile, e-mail, title; all null
        // when no vet has the surname.
        String[] vet_details = new String[7];
        String selectQuery = "SELECT * " + 
        		" FROM " + TABLE_VETERINARIO + " WHERE " + COLUMN_VET_LASTNAME + " = ? ";
    		

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {cognome} );

        if (cursor.moveToFirst()) {
            	vet_details[0] = cursor.getString(0);
            	vet_details[1] = cursor.getString(1);
            	vet_details[2] = cursor.getString(2);
            	vet_details[3] = cursor.getString(3);
            	vet_details[4] = cursor.getString(4);
            	vet_details[5] = cursor.getString(5);
            	vet_details[6] = cursor.getString(6);
        }
        return vet_details;
    }
    
    //Metodo per prendere il vaccino
    public String[] getSpecificVaccino( String nome,String data, String nome_a ) {
        // The first parameter is the vaccine name and the third the animal; they are bound as
        // animal, date, vaccine name to match the query.
        String[] vacc_det = new String[4];
        String selectQuery = "SELECT " + COLUMN_VACCINO_DATE + 
        		", " + COLUMN_VACCINO_NOTE + "," + COLUMN_VACCINO_RICHIAMO + "," + COLUMN_VACCINO_TYPE +
        		" FROM " + TABLE_VACCINO + " WHERE " + COLUMN_VACCINO_IDENTIFICATION + " = ? " + "AND"
        		+ " " + COLUMN_VACCINO_DATE + " = ? " + "AND" + " "
        		+ COLUMN_VACCINO_TYPE + " = ? ";
    		

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_a, data, nome} );

        if (cursor.moveToFirst()) {
            	vacc_det[0] = cursor.getString(0);
            	vacc_det[1] = cursor.getString(1);
            	vacc_det[2] = cursor.getString(2);
            	vacc_det[3] = cursor.getString(3);
        }
        
        return vacc_det;
    }
    
  //Metodo per prendere la profilassi
    public String[] getSpecificProfilassi( String nome,String data, String nome_a ) {
        // Same argument handling as getSpecificVaccino; slots are date, note, richiamo, name, or
        // null when nothing matches.
        String[] vacc_det = new String[4];
        String selectQuery = "SELECT " + COLUMN_PROFILASSI_DATE + 
        		", " + COLUMN_PROFILASSI_NOTE + "," + COLUMN_PROFILASSI_RICHIAMO + "," + COLUMN_PROFILASSI_TYPE +
        		" FROM " + TABLE_PROFILASSI + " WHERE " + COLUMN_PROFILASSI_IDENTIFICATION + " = ? " + "AND"
        		+ " " + COLUMN_PROFILASSI_DATE + " = ? " + "AND" + " "
        		+ COLUMN_PROFILASSI_TYPE + " = ? ";
    		

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_a, data, nome} );

        if (cursor.moveToFirst()) {
            	vacc_det[0] = cursor.getString(0);
            	vacc_det[1] = cursor.getString(1);
            	vacc_det[2] = cursor.getString(2);
            	vacc_det[3] = cursor.getString(3);
        }
        
        return vacc_det;
    }
    
    //Metodo per prendere il calore
    public String[] getSpecificCalore( String nome,String data ) {
        // Slots follow the calori column order: animal, type, start, end, note.
        String[] calore_details = new String[5];
        String selectQuery = "SELECT * " + 
        		" FROM " + TABLE_CALORI + " WHERE " + COLUMN_CALORI_IDENTIFICATION + " = ? " + "AND"
        		+ " " + COLUMN_CALORI_START_DATE + " = ?";
    		

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome, data} );

        if (cursor.moveToFirst()) {
            	calore_details[0] = cursor.getString(0);
            	calore_details[1] = cursor.getString(1);
            	calore_details[2] = cursor.getString(2);
            	calore_details[3] = cursor.getString(3);
            	calore_details[4] = cursor.getString(4);
        }
        
        return calore_details;
    }
    
    //Metodo per prendere il parto
    public String[] getSpecificParto( String nome,String data ) {
        // Slots follow the parto column order: animal, type, females, males, date, puppies, note.
        String[] parto_details = new String[7];
        String selectQuery = "SELECT * " + 
        		" FROM " + TABLE_PARTO + " WHERE " + COLUMN_PARTO_IDENTIFICATION + " = ? " + "AND"
        		+ " " + COLUMN_PARTO_DATE + " = ?";
    		

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome, data} );

        if (cursor.moveToFirst()) {
            	parto_details[0] = cursor.getString(0);
            	parto_details[1] = cursor.getString(1);
            	parto_details[2] = cursor.getString(2);
            	parto_details[3] = cursor.getString(3);
            	parto_details[4] = cursor.getString(4);
            	parto_details[5] = cursor.getString(5);
            	parto_details[6] = cursor.getString(6);
        }
        
        return parto_details;
    }
    
    //Metodo per prendere calori e parti di un animale
    public List<String> getCalori( String nome ) {
        // Heats come first, newest start date first by text, then getParto appends births in their
        // own order, so the combined list is not sorted as a whole.
        List<String> cal_par_list = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_CALORI_START_DATE + ", " + COLUMN_CALORI_TYPE +
        		" FROM " + TABLE_CALORI + " WHERE " + COLUMN_CALORI_IDENTIFICATION + " = ? ORDER BY "
        		+ COLUMN_CALORI_START_DATE + " DESC";
    		

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome} );

        if (cursor.moveToFirst()) {
            do {
            	String date = cursor.getString(0);
            	String avvenimento = cursor.getString(1);
            
            	String calori = date + ";;;" + avvenimento;
            	
                cal_par_list.add(calori);
            } while (cursor.moveToNext());
        }
        
        // The heat list is passed on and filled further, and that same list is returned.
        return getParto(nome, cal_par_list);
    }
    
    //Metodo per aggiungere i parti alla lista passata
    public List<String> getParto( String nome, List<String> cal_par_list ) {
        // Adds "date;;;type" entries to the given list and returns it, so the caller's list is
        // changed in place.
        String selectQuery = "SELECT " + COLUMN_PARTO_DATE + ", " + COLUMN_PARTO_TYPE +
        		" FROM " + TABLE_PARTO + " WHERE " + COLUMN_PARTO_IDENTIFICATION + " = ? ORDER BY "
        		+ COLUMN_PARTO_DATE + " DESC";
    		

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome} );

        if (cursor.moveToFirst()) {
            do {
            	String date = cursor.getString(0);
            	String avvenimento = cursor.getString(1);
            	
            	String parto = date + ";;;" + avvenimento;
            	
                cal_par_list.add(parto);
            } while (cursor.moveToNext());
        }
        
        return cal_par_list;
    }
    
  //Metodo per prendere il peso nel tempo
    public List<String> getPesoAlimForGraphics( String nome ) {
        // Entries are "date>>>weight", oldest first by date text, one point per feeding row.
        List<String> d_k_list = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_ALIMENTATION_DATE + ", " + COLUMN_ALIMENTATION_WEIGHT +
        		" FROM " + TABLE_ALIMENTAZIONE + " WHERE " + COLUMN_ALIMENTATION_IDENTIFICATION + " = ? ORDER BY "
        		+ COLUMN_ALIMENTATION_DATE + " ASC";
    		

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);
            	String peso = cursor.getString(1);
            	
            	String v = data + ">>>" + peso;
            	
                d_k_list.add(v);
            } while (cursor.moveToNext());
        }

        return d_k_list;
    }
    
    //Metodo per prendere gli esami di un certo tipo
    public List<String> getGraphicExam( String nome, String tipologia ) {
        // Only types with more than one row for this animal and tipology are listed, as
        // "type>>>count"; three rows of type X give "X>>>3", and a single row is left out.
        List<String> exam_graf_list = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_EXAM_TYPE + ", COUNT( " + COLUMN_EXAM_TYPE + 
        		") FROM " + TABLE_ESAMI + " WHERE " + COLUMN_EXAM_IDENTIFICATION + " = ? AND "
        		+ COLUMN_EXAM_TIPOLOGY + " = ? GROUP BY " + COLUMN_EXAM_TYPE +
        		" HAVING COUNT( " + COLUMN_EXAM_TYPE + " ) > 1";
    		

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome, tipologia} );

        if (cursor.moveToFirst()) {
            do {
            	String name = cursor.getString(0);
            	String num = cursor.getString(1);
            	
            	String v = name + ">>>" + num;
            	
                exam_graf_list.add(v);
            } while (cursor.moveToNext());
        }

        return exam_graf_list;
    }
    
    //Metodo per prendere il valore ed il tempo di un tipo di esame
    public List<String> getExamForGraphics( String nome_animale, String nome_esame ) {
        // Entries are "exam date>>>value" for one exam type, oldest first by text.
        List<String> d_v_list = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_EXAM_DATE + ", " + COLUMN_EXAM_VALUES +
        		" FROM " + TABLE_ESAMI + " WHERE " + COLUMN_EXAM_IDENTIFICATION + " = ? AND "
        		+ COLUMN_EXAM_TYPE + " = ? ORDER BY "
        		+ COLUMN_EXAM_DATE + " ASC";
    		

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale, nome_esame} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);
            	String peso = cursor.getString(1);
            	
            	String v = data + ">>>" + peso;
            	
                d_v_list.add(v);
            } while (cursor.moveToNext());
        }

        return d_v_list;
    }
    
    /******* NOTIFICHE AVANZATE *******/
    
    /**
     * Create a new reminder using the title and body provided
     * @param nome_a
     * @param title
     * @param body
     * @param reminderDateTime
     * @return id
     */
    public long createReminder( String nome_a, String title, String body, String reminderDateTime) {
        // Returns the new _id, or -1 when the insert fails, for example when any argument is null.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        initialValues.put(COLUMN_NOTIFIC_TITLE, title);
        initialValues.put(COLUMN_NOTIFIC_BODY, body);
        initialValues.put(COLUMN_NOTIFIC_TIME, reminderDateTime);
        initialValues.put(COLUMN_NOTIFIC_IDENTIFICATION, nome_a);
        return db.insert(TABLE_NOTIFICHE, null, initialValues);
    }

    /**
     * Delete the reminder with the given id
     * @param rowId
     * @return number of deleted rows
     */
    public int deleteReminder(long rowId) {
        // Returns the number of rows removed, 0 or 1 since _id is unique.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NOTIFICHE, COLUMN_NOTIFIC_ROWID + " = ? ", new String[] { String.valueOf(rowId) });
    }

    /**
     * Delete all reminders with the given title for the given animal
     * @param title
     * @param nome_a
     * @return number of deleted rows
     */
    public int deleteAllReminder(String title, String nome_a) {
        // Removes every reminder of that animal with that title, however many dates it has.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NOTIFICHE, COLUMN_NOTIFIC_TITLE + " = ? AND " + COLUMN_NOTIFIC_IDENTIFICATION + " = ? ", new String[] { title, nome_a });
    }
    
    /**
     * Delete all reminders of the given animal
     * @param nome_a
     * @return number of deleted rows
     */
    public int deleteAllReminder(String nome_a) {
        // Removes every reminder of the animal, whatever its title.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NOTIFICHE, COLUMN_NOTIFIC_IDENTIFICATION + " = ? ", new String[] {  nome_a });
    }

    /**
     * Return a Cursor over the list of all reminders in the database
     * @return Cursor over all notes
     */
    public Cursor fetchAllReminders() {
        // The returned cursor covers every animal's reminders and is left open for the caller.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.query(TABLE_NOTIFICHE, new String[] {COLUMN_NOTIFIC_ROWID, COLUMN_NOTIFIC_TITLE,
                COLUMN_NOTIFIC_BODY, COLUMN_NOTIFIC_TIME}, null, null, null, null, null);
    }
    
    //Metodo per prendere l'insieme di title e data
    public List<String> getTitleAndDate( String nome_a, String nome_n, String time ) {
    	SQLiteDatabase db = this.getWritableDatabase();
        List<String> name_list = new ArrayList<String>();
        // The time comparison is on text, with the stored midnight hour "24" (kk) read as "00", so
        // time must have the hour 00-23. Entries are "time;;;title", latest first.
        String selectQuery = "SELECT " + COLUMN_NOTIFIC_TIME + ", " + COLUMN_NOTIFIC_TITLE +
        		" FROM " + TABLE_NOTIFICHE + " WHERE " + COLUMN_NOTIFIC_IDENTIFICATION + " = ? AND replace(" + COLUMN_NOTIFIC_TIME +
        		", ' 24:', ' 00:') > ? and " + COLUMN_NOTIFIC_TITLE + " = ? ORDER BY " + COLUMN_NOTIFIC_TIME + " DESC";
    		
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_a, time, nome_n} ); //viene passato così perchè time è più di ora

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);
            	String nome = cursor.getString(1);
            	
            	String v = data + ";;;" + nome;
            	
                name_list.add(v);
            } while (cursor.moveToNext());
        }

        return name_list;
    }
    
  //Metodo per prendere l'insieme di title e data senza duplicati
    public List<String> getTitleAndDate4Global( String nome_a, String time ) {
    	SQLiteDatabase db = this.getWritableDatabase();
        List<String> name_list = new ArrayList<String>();
        // One entry per title, counting that animal's reminders whose time sorts after time as
        // text, compared as in getTitleAndDate. Entries are "count;;;title".
        String selectQuery = "SELECT COUNT( " + COLUMN_NOTIFIC_ROWID + "), " + COLUMN_NOTIFIC_TITLE +
        		" FROM " + TABLE_NOTIFICHE + " WHERE " + COLUMN_NOTIFIC_IDENTIFICATION + " = ? AND replace(" + COLUMN_NOTIFIC_TIME +
        		", ' 24:', ' 00:') > ? GROUP BY " + COLUMN_NOTIFIC_TITLE;
    		
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_a, time} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);
            	String nome = cursor.getString(1);
            	
            	String v = data + ";;;" + nome;
            	
                name_list.add(v);
            } while (cursor.moveToNext());
        }

        return name_list;
    }
    
  //Metodo che prende tutti gli identificatori delle notifiche da eliminare in clock
    ///////////////////////////////////////////////////////////////////////////////
    public int[] getAllidsDeletable(String title, String nome_a)
    {
    	// The array is sized from the cursor's row count, so each row has exactly one slot and an
    	// empty result gives a zero-length array.
    	SQLiteDatabase db = this.getWritableDatabase();
    	String selectQuery = "SELECT " + COLUMN_NOTIFIC_ROWID + " FROM " + TABLE_NOTIFICHE + " WHERE " +
    			COLUMN_NOTIFIC_TITLE + " = ? AND " + COLUMN_NOTIFIC_IDENTIFICATION + " = ?";
    	
    	Cursor cursor = db.rawQuery(selectQuery, new String[] {title, nome_a} );

    	int [] ids = new int[cursor.getCount()];
    	int i = 0;
    	
        if (cursor.moveToFirst()) {
            do {
            	// _id is read as text and parsed, which works because the column holds integers.
            	ids[i++] = Integer.parseInt(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        
        return ids;
    }
    
    //Metodo che prende tutti gli identificatori delle notifiche da eliminare in clock
    ///////////////////////////////////////////////////////////////////////////////
    public int[] getAllidsDeletable(String nome_a)
    {
    	// Same as the overload above but for every title of the animal.
    	SQLiteDatabase db = this.getWritableDatabase();
    	String selectQuery = "SELECT " + COLUMN_NOTIFIC_ROWID + " FROM " + TABLE_NOTIFICHE + " WHERE " +
    			COLUMN_NOTIFIC_IDENTIFICATION + " = ?";
    	
    	Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_a} );

    	int [] ids = new int[cursor.getCount()];
    	int i = 0;
    	
        if (cursor.moveToFirst()) {
            do {
            	ids[i++] = Integer.parseInt(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        
        return ids;
    }
    
    //Metodo che restituisce l'id unica data i parametri di formazione
    //////////////////////////////////////////////////////////////////////
    public long getIdWithTitleAndDate( String title, String data, String nome_a )
    {
    	// Returns -1 when no reminder has that title, time and animal; otherwise the first match's
    	// _id.
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	System.out.println(title);
    	System.out.println(data);
    	System.out.println(nome_a);
    	String selectQuery = "SELECT " + COLUMN_NOTIFIC_ROWID + " FROM " + TABLE_NOTIFICHE + " WHERE " + 
    						COLUMN_NOTIFIC_TITLE + " = ? AND " + COLUMN_NOTIFIC_TIME + " = ? AND "
				+ COLUMN_NOTIFIC_IDENTIFICATION + " = ?";
    	
    	Cursor cursor = db.rawQuery(selectQuery, new String[] {title, data, nome_a} );

    	long id = -1;
    	
        if (cursor.moveToFirst()) {
        	id = Long.parseLong(cursor.getString(0));
        }
        
        return id;
    }
    
    //Metodo per prendere titolo e corpo della notifica data l'id
    public List<String> getTitBodyName( long id ) {
    	SQLiteDatabase db = this.getWritableDatabase();
        List<String> name_list = new ArrayList<String>();
        // At most one row can match because _id is the key.
        String selectQuery = "SELECT " + COLUMN_NOTIFIC_TITLE + ", " + COLUMN_NOTIFIC_BODY + ", " +
        		COLUMN_NOTIFIC_IDENTIFICATION +
        		" FROM " + TABLE_NOTIFICHE + " WHERE " + COLUMN_NOTIFIC_ROWID + " = ? ";
    		
        
        Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(id)} );

        if (cursor.moveToFirst()) {
            do {
            	String t = cursor.getString(0);
            	String b = cursor.getString(1);
            	String n = cursor.getString(2);
            	
            	// Built as "title>>>animal>>>body", not in the order the columns are selected.
            	String v = t + ">>>" + n + ">>>" + b;
            	
                name_list.add(v);
            } while (cursor.moveToNext());
        }

        return name_list;
    }
    
  //Metodo per vedere se esiste l'esame
    public int ExistExam( String tipo_esame, String data_esame, String nome_a )
    {
    	// Returns the Numero of the first row with that animal, exam date and tipology, or 0 when
    	// there is none.
    	String selectQuery = "SELECT " + COLUMN_EXAM_NUMBER	+ 
				" FROM " + TABLE_ESAMI + 
				" WHERE " + COLUMN_EXAM_IDENTIFICATION + " = ?" + 
				" and " + COLUMN_EXAM_DATE + " = ? and " + COLUMN_EXAM_TIPOLOGY + " = ? ";
    	
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_a, data_esame, tipo_esame});

        if (cursor.moveToFirst()) {
            return Integer.valueOf(cursor.getString(0));
        }
        
        return 0;
    }
    
  //Metodo che aggiorna un esame
    /////////////////////////////////////////////////////////////////////////////////////
    public void UpdateExam(String esame, String nome_vecchio, String tipo_esame, String id, String nome_a) {
       
    	SQLiteDatabase db = this.getWritableDatabase();
   	 	ContentValues values = new ContentValues();
   	 	
    	 	// Same 13-field layout as addExam: name, event date, event, tipology, exam date,
    	 	// comment, type, value, range, esito, location, alterato, numero.
    	 	String [] v = esame.split(";;;");
    	 	values.put(COLUMN_EXAM_IDENTIFICATION, v[0]); 
    	 	values.put(COLUMN_EXAM_EVENT_DATE, v[1]); 
    	 	values.put(COLUMN_EXAM_EVENT, v[2]);
    	 	values.put(COLUMN_EXAM_TIPOLOGY, v[3]); 
    	 	values.put(COLUMN_EXAM_DATE, v[4]); 
    	 	values.put(COLUMN_EXAM_COMMENT, v[5]); 
    		
    	 	// Only a type field other than the inserito resource leads to an update; in that case
    	 	// the row is found by animal, old type, tipology and number.
    	 	if( !v[6].equals(context.getString(R.string.inserito)))
    	 	{ 
    	 		values.put(COLUMN_EXAM_TYPE, v[6]); 
    			values.put(COLUMN_EXAM_VALUES, v[7]); 
    			values.put(COLUMN_EXAM_RANGE, v[8]); 
    			values.put(COLUMN_EXAM_ESITO, v[9]); 
    			values.put(COLUMN_EXAM_LOCATION, v[10]);
    			values.put(COLUMN_EXAM_ALTERATE, v[11]);
    			values.put(COLUMN_EXAM_NUMBER, v[12]); 
        	 
    			// updating row
    		    db.update(TABLE_ESAMI, values, COLUMN_EXAM_IDENTIFICATION + " = ? and " + COLUMN_EXAM_TYPE + " = ? and " + COLUMN_EXAM_TIPOLOGY + " = ? and "
    		        		+ COLUMN_EXAM_NUMBER + " = ?",
    		                new String[] { nome_a, nome_vecchio, tipo_esame, id });
    	 	}
    	 	else 
    	 	{ 
    	 		// When the type field equals inserito the values are filled in but no update call
    	 		// follows.
    	 		values.put(COLUMN_EXAM_TYPE, v[6]); 
	 			values.put(COLUMN_EXAM_VALUES, v[7]); 
	 			values.put(COLUMN_EXAM_RANGE, v[8]); 
	 			values.put(COLUMN_EXAM_ESITO, v[9]); 
	 			values.put(COLUMN_EXAM_LOCATION, v[10]);
	 			values.put(COLUMN_EXAM_ALTERATE, v[11]); 
	 			values.put(COLUMN_EXAM_NUMBER, v[12]); 
    	 	}
	 		
    }
   
    //Metodo che restituisce dell'ultimo calore la data formata da 3 stringhe
    public String[] getLastCalore( String nome )
    {
    	 // The rows are sorted by start-date text, newest first, and only the first is used.
    	 String selectQuery = "SELECT " + COLUMN_CALORI_START_DATE + " FROM " + TABLE_CALORI +
    			 " WHERE " + COLUMN_CALORI_IDENTIFICATION + " = ? ORDER BY " + COLUMN_CALORI_START_DATE + " DESC ";
    	 
    	 SQLiteDatabase db = this.getWritableDatabase();
         Cursor cursor = db.rawQuery(selectQuery, new String[] { nome });
         
         if( cursor.moveToFirst() )
         {
        	 // Returns the date text split on "/", so "a/b/c" becomes three parts; null when the
        	 // animal has no heat.
        	 return cursor.getString(0).split("/");
         }

         return null;
    }
    
    //Metodo per aggiornare una riga nel vaccino
    ////////////////////////////////////////////////////////////////////////////
    public int updateVaccino(String vaccino) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // Expects seven fields: name, new date, new vaccine name, note, richiamo, old vaccine
    	 // name, old date, separated by "<<<". A single '<' in a field is not a separator.
    	 Iterator<String> stk = Arrays.asList(vaccino.split("<<<", -1)).iterator();
    	 
    	 String nome = stk.next();
     	 String data = stk.next();
     	 String nome_vaccino = stk.next();
     	 String note = stk.next();
     	 String richiamo = stk.next();
     	 String nome_vaccino_vecchio = stk.next();
     	 String data_vecchia = stk.next();
    	 
    	 // The animal name is written with the value it is matched by, so only date, note,
    	 // richiamo and vaccine name change.
    	 values.put(COLUMN_VACCINO_DATE, data); 
         values.put(COLUMN_VACCINO_IDENTIFICATION, nome); 
         values.put(COLUMN_VACCINO_NOTE, note); 
    	 values.put(COLUMN_VACCINO_RICHIAMO, richiamo);
         values.put(COLUMN_VACCINO_TYPE, nome_vaccino); 
    	 
    	// updating row
        return db.update(TABLE_VACCINO, values, COLUMN_VACCINO_IDENTIFICATION + " = ? and "
        		+ COLUMN_VACCINO_TYPE + " = ? and " + COLUMN_VACCINO_DATE + " = ? ",
                new String[] { nome, nome_vaccino_vecchio, data_vecchia});
    }
    
  //Metodo che controlla se esiste una notifica di richiamo con stessi nome, data e titolo
    public boolean checkRichiamo( String nome, String nome_vaccino_vecchio,
    		String data_vecchia )
    {
    	// Looks for a reminder of the animal whose time equals the old date and whose title equals
    	// the old vaccine name.
    	String selectQuery = "SELECT " + COLUMN_NOTIFIC_TITLE	+ 
				" FROM " + TABLE_NOTIFICHE + 
				" WHERE " + COLUMN_NOTIFIC_IDENTIFICATION + " = ? and " + COLUMN_NOTIFIC_TIME + " = ? and " +
				COLUMN_NOTIFIC_TITLE + " = ? " ;
    	
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] 
        		{nome, data_vecchia, nome_vaccino_vecchio});

        return cursor.moveToFirst();
    }
    
  //Metodo per cancellare tutte le vaccinazioni date ad un animale
    ///////////////////////////////////////////////////////////////////////////
    public void deleteAllVaccino(String nome) {
        // Removes every vaccine row of the animal.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_VACCINO, COLUMN_VACCINO_IDENTIFICATION + " = ?",
                new String[] { nome });
        db.close();
    }
    
  //Metodo che aggiorna nella tabella vaccino il nome dell'animale
    /////////////////////////////////////////////////////////////////////////////////////
    public void updateVaccinoWhenUpdateAnimal(String nome, String nome_vecchio) {
       
    	// Each vaccine row is rebuilt with the new name first and the old name last for
    	// updateVaccino4Animal.
    	List<String> cc = getVaccinoOfAnimals(nome_vecchio);
    	
    	for( int i = 0; i < cc.size(); i++ )
    	{
    		Iterator<String> stk = Arrays.asList(cc.get(i).split(";;;", -1)).iterator();
    		
    		stk.next();
        	String data = stk.next();
        	String note = stk.next();
        	String richiamo = stk.next();
        	String nome_vaccino = stk.next();
    		
        	String vaccino = nome + ";;;" + data + ";;;" + note + ";;;" + richiamo + ";;;" + nome_vaccino
        		+ ";;;" + nome_vecchio;
        	System.out.println(vaccino);
    		updateVaccino4Animal(vaccino);
    	}
    }
    
  //Metodo per aggiornare una riga nel vaccino
    ////////////////////////////////////////////////////////////////////////////
    public int updateVaccino4Animal(String vaccino) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // Expects animal, date, note, richiamo, vaccine name, old animal name.
    	 Iterator<String> stk = Arrays.asList(vaccino.split(";;;", -1)).iterator();
    	 
    	 String nome_animale = stk.next();
     	 String data = stk.next();
     	 String note = stk.next();
     	 String richiamo = stk.next();
     	 String nome_vaccino = stk.next();
    	 String nome_vecchio = stk.next();
    	 
    	 // Match is on old name, date and vaccine name, the full key, so one row changes.
    	 values.put(COLUMN_VACCINO_DATE, data);
         values.put(COLUMN_VACCINO_IDENTIFICATION, nome_animale);
         values.put(COLUMN_VACCINO_NOTE, note); 
    	 values.put(COLUMN_VACCINO_RICHIAMO, richiamo);
         values.put(COLUMN_VACCINO_TYPE, nome_vaccino);
    	 
    	// updating row
        return db.update(TABLE_VACCINO, values, COLUMN_VACCINO_IDENTIFICATION + " = ? and "
        		+ COLUMN_VACCINO_DATE + " = ? and " + COLUMN_VACCINO_TYPE + " = ?",
                new String[] { nome_vecchio, data, nome_vaccino });
    }
    
    //Metodo che controlla se nel database esiste un altro vaccino con stessi nome animale, data e nome
    public boolean checkVaccino( String nome_animale, String data, String nome_vaccino,
    		String data_vecchia, String nome_vaccino_vecchio )
    {
    	// Only the row being edited, the one with both the old date and the old name, is ignored.
    	// True means another row already has the new key.
    	String selectQuery = "SELECT " + COLUMN_VACCINO_DATE	+ 
				" FROM " + TABLE_VACCINO + 
				" WHERE " + COLUMN_VACCINO_IDENTIFICATION + " = ? and " + COLUMN_VACCINO_DATE + " = ? and " +
				COLUMN_VACCINO_TYPE + " = ? " + " and (" + COLUMN_VACCINO_DATE + " != ? " + 
				" or " + COLUMN_VACCINO_TYPE + " != ?) " ;
    	
        // Example: moving Fido's vaccine A from d1 to d2 returns true only if a row Fido, d2, A
        // exists that is not the edited one.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] 
        		{nome_animale, data, nome_vaccino, data_vecchia, nome_vaccino_vecchio});

        return cursor.moveToFirst();
    }
    
  //Metodo che controlla se nel database esiste un'altra profilassi con stessi nome animale, data e nome
    public boolean checkProfilassi( String nome_animale, String data, String nome_profilassi,
    		String data_vecchia, String nome_profilassi_vecchio )
    {
    	// Same check as checkVaccino on the profilassi table: the edited row, with both old date
    	// and old name, is left out, and true means another row has the new key.
    	String selectQuery = "SELECT " + COLUMN_PROFILASSI_DATE	+ 
				" FROM " + TABLE_PROFILASSI + 
				" WHERE " + COLUMN_PROFILASSI_IDENTIFICATION + " = ? and " + COLUMN_PROFILASSI_DATE + " = ? and " +
				COLUMN_PROFILASSI_TYPE + " = ? " + " and (" + COLUMN_PROFILASSI_DATE + " != ? " + 
				" or " + COLUMN_PROFILASSI_TYPE + " != ?) " ;
    	
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] 
        		{nome_animale, data, nome_profilassi, data_vecchia, nome_profilassi_vecchio});

        return cursor.moveToFirst();
    }
    
  //Metodo per aggiornare una riga nelle profilassi
    ////////////////////////////////////////////////////////////////////////////
    public int updateProfilassi(String profilassi) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // Same seven-field layout as updateVaccino, applied to the profilassi table.
    	 Iterator<String> stk = Arrays.asList(profilassi.split("<<<", -1)).iterator();
    	 
    	 // Fields: animal, new date, new name, note, richiamo, old name, old date.
    	 String nome = stk.next();
     	 String data = stk.next();
     	 String nome_profilassi = stk.next();
     	 String note = stk.next();
     	 String richiamo = stk.next();
     	 String nome_profilassi_vecchio = stk.next();
     	 String data_vecchia = stk.next();
    	 
    	 // The animal name is written with the value it is matched by, so the row stays with the
    	 // same animal.
    	 values.put(COLUMN_PROFILASSI_DATE, data); 
         values.put(COLUMN_PROFILASSI_IDENTIFICATION, nome); 
         values.put(COLUMN_PROFILASSI_NOTE, note); 
    	 values.put(COLUMN_PROFILASSI_RICHIAMO, richiamo);
         values.put(COLUMN_PROFILASSI_TYPE, nome_profilassi); 
    	 
    	// updating row
        return db.update(TABLE_PROFILASSI, values, COLUMN_PROFILASSI_IDENTIFICATION + " = ? and "
        		+ COLUMN_PROFILASSI_TYPE + " = ? and " + COLUMN_PROFILASSI_DATE + " = ? ",
                new String[] { nome, nome_profilassi_vecchio, data_vecchia});
    }
    
  //Metodo per prendere tutti i nomi delle profilassi
    public List<String> getAllProfilassiName(String nome_animale ) {
        // Prophylaxis names of one animal, one per row.
        List<String> avv = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_PROFILASSI_TYPE +
        		" FROM " + TABLE_PROFILASSI + " WHERE " + COLUMN_PROFILASSI_IDENTIFICATION + " = ? " ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);
            	
                avv.add(data);
            } while (cursor.moveToNext());
        }

        return avv;
    }
    
  //Metodo per prendere tutte le date delle profilassi
    public List<String> getAllProfilassiDate(String nome_animale ) {
        // Prophylaxis dates of one animal, one per row.
        List<String> avv = new ArrayList<String>();
        String selectQuery = "SELECT " + COLUMN_PROFILASSI_DATE +
        		" FROM " + TABLE_PROFILASSI + " WHERE " + COLUMN_PROFILASSI_IDENTIFICATION + " = ? " ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);

            	
                avv.add(data);
            } while (cursor.moveToNext());
        }

        return avv;
    }
    
 // Il metodo aggiunge una profilassi al database
    ///////////////////////////////////////////////////////////////////////////
    public void addProfilassi(String profilassi) {
    	SQLiteDatabase db = this.getWritableDatabase();
	    	 
    	ContentValues values = new ContentValues();
    	// Field order: animal, name, note, date, richiamo, as in addVaccino.
    	String[] v = profilassi.split("<<<");
    	
    	 for( int i = 0; i < v.length; i++ )
 		{ 	
    		values.put(COLUMN_PROFILASSI_IDENTIFICATION, v[i++]); 
    		values.put(COLUMN_PROFILASSI_TYPE, v[i++]); 
    		values.put(COLUMN_PROFILASSI_NOTE, v[i++]); 
    		values.put(COLUMN_PROFILASSI_DATE, v[i++]); 
    		values.put(COLUMN_PROFILASSI_RICHIAMO, v[i++]); 
 		}
    	 
    	db.insert(TABLE_PROFILASSI, null, values);
	    db.close();
	}
    
    //Metodo per cancellare una profilassi
  	///////////////////////////////////////////////////////////////////////////
  	public void deleteProfilassi(String nome_a, String data, String nome_v) {
  	    // The three values form the full key, so at most one row is removed.
  	    SQLiteDatabase db = this.getWritableDatabase();
  	    
  	    db.delete(TABLE_PROFILASSI, COLUMN_PROFILASSI_IDENTIFICATION + " = ? and " + COLUMN_PROFILASSI_DATE + " = ? and " +
  	    				 COLUMN_PROFILASSI_TYPE + " = ? ", new String[] { nome_a, data, nome_v });
  	    db.close();
  	}
    
    //Metodo per prendere tutte le profilassi di un animale
    public List<String> getProfilassi(String nome ) {
        List<String> cartel_list = new ArrayList<String>();
        // Entries are "data<<<nome", newest first by text.
        String selectQuery = "SELECT " + COLUMN_PROFILASSI_DATE + ", " + COLUMN_PROFILASSI_TYPE +
        		" FROM " + TABLE_PROFILASSI + " WHERE " + COLUMN_PROFILASSI_IDENTIFICATION + " = ? "+
        		" ORDER BY " + COLUMN_PROFILASSI_DATE + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome} );

        if (cursor.moveToFirst()) {
            do {
            	String data = cursor.getString(0);
            	String evento = cursor.getString(1);
            	
            	String animal = data + "<<<" + evento;
                cartel_list.add(animal);
            } while (cursor.moveToNext());
        }

        return cartel_list;
    }
    
  //Metodo che aggiorna nella tabella profilassi il nome dell'animale
    /////////////////////////////////////////////////////////////////////////////////////
    public void updateProfilassiWhenUpdateAnimal(String nome, String nome_vecchio) {
       
    	// Each row from getProfilassiOfAnimals is rebuilt with the new name first and the old name
    	// last.
    	List<String> cc = getProfilassiOfAnimals(nome_vecchio);
    	
    	for( int i = 0; i < cc.size(); i++ )
    	{
    		Iterator<String> stk = Arrays.asList(cc.get(i).split(";;;", -1)).iterator();
    		
    		stk.next();
        	String data = stk.next();
        	String note = stk.next();
        	String richiamo = stk.next();
        	String nome_profilassi = stk.next();
    		
        	String profilassi = nome + ";;;" + data + ";;;" + note + ";;;" + richiamo + ";;;" + nome_profilassi
        		+ ";;;" + nome_vecchio;
        	System.out.println(profilassi);
    		updateProfilassi4Animal(profilassi);
    	}
    }
    
  //Metodo per aggiornare una riga nelle profilassi
    ////////////////////////////////////////////////////////////////////////////
    public int updateProfilassi4Animal(String profilassi) {
    	 SQLiteDatabase db = this.getWritableDatabase();
    	 ContentValues values = new ContentValues();
    	 
    	 // Expects animal, date, note, richiamo, name, old animal name; fewer fields make next
    	 // throw NoSuchElementException.
    	 Iterator<String> stk = Arrays.asList(profilassi.split(";;;", -1)).iterator();
    	 
    	 String nome_animale = stk.next();
     	 String data = stk.next();
     	 String note = stk.next();
     	 String richiamo = stk.next();
     	 String nome_profilassi = stk.next();
    	 String nome_vecchio = stk.next();
    	 
    	 // Old name, date and name are the full key, so each call changes one row.
    	 values.put(COLUMN_PROFILASSI_DATE, data);
         values.put(COLUMN_PROFILASSI_IDENTIFICATION, nome_animale);
         values.put(COLUMN_PROFILASSI_NOTE, note); 
    	 values.put(COLUMN_PROFILASSI_RICHIAMO, richiamo);
         values.put(COLUMN_PROFILASSI_TYPE, nome_profilassi);
    	 
    	// updating row
        return db.update(TABLE_PROFILASSI, values, COLUMN_PROFILASSI_IDENTIFICATION + " = ? and "
        		+ COLUMN_PROFILASSI_DATE + " = ? and " + COLUMN_PROFILASSI_TYPE + " = ?",
                new String[] { nome_vecchio, data, nome_profilassi });
    }
    
    /**
     * Entries are "animal;;;date;;;note;;;richiamo;;;name" in table column order, the layout
     * updateProfilassiWhenUpdateAnimal splits.
     */
    public List<String> getProfilassiOfAnimals(String nome_animale ) {
        List<String> profilassi_list = new ArrayList<String>();
        String selectQuery = "SELECT * " + 
        		" FROM " + TABLE_PROFILASSI + " WHERE " + COLUMN_PROFILASSI_IDENTIFICATION + " = ? ";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] {nome_animale} );

        if (cursor.moveToFirst()) {
            do {
            	String animale = cursor.getString(0);
            	String data = cursor.getString(1);
            	String note = cursor.getString(2);
            	String richiamo = cursor.getString(3);
            	String nome_profilassi = cursor.getString(4);
            	
            	String profilassi = animale + ";;;" + data + ";;;" + note + ";;;" + richiamo + ";;;" + nome_profilassi;
            	
                profilassi_list.add(profilassi);
            } while (cursor.moveToNext());
        }

        return profilassi_list;
    }
    
}

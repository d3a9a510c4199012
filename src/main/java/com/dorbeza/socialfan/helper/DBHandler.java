/*
 * Stores campaign users and campaign prices in a local SQLite database with two tables:
 * campaignUsers, keyed by the pair of media id and service, and campaignPrice, keyed by an integer
 * id. Insert methods first run a private count query and write only when it returns zero, so
 * repeated inserts are dropped silently. Each count query closes the database in its finally
 * block, and the insert then reopens it through getWritableDatabase. Reads map cursor columns by
 * position, so they depend on the column order declared in onCreate.
 */
package com.dorbeza.socialfan.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorbeza.socialfan.Model.CampaignUsersModel;
import com.dorbeza.socialfan.Model.PromotePriceModel;

import java.util.ArrayList;
import java.util.List;

public class DBHandler extends SQLiteOpenHelper{

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "campaignManager";

    // Contacts table name
    private static final String TABLE_CONTACTS = "campaignUsers";
    private static final String TABLE_CAMPAIGN_PRICE= "campaignPrice";

    // Contacts Table Columns names
    private static final String KEY_ID = "media_id";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_SERVICE = "service";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_POST_URL = "post_url";


    // Campaign price table column names
    private static final String KEY_PRICE_ID = "id";
    private static final String KEY_WANTED = "wanted";
    private static final String KEY_POINTS = "points";

    /**
     * Version 1 is passed to the helper; raising DATABASE_VERSION makes the helper run onUpgrade,
     * which discards all stored rows.
     */
    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key lets one media id appear once per service, so ("42","a") and
        // ("42","b") are two distinct rows. IF NOT EXISTS lets onUpgrade and deleteTable call this
        // after their drops without failing.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CONTACTS + "("
                + KEY_ID + " TEXT," + KEY_IMAGE + " TEXT,"+ KEY_SERVICE + " TEXT," + KEY_TYPE + " TEXT,"
                + KEY_TITLE + " TEXT,"+ KEY_POST_URL + " TEXT,"
                +"PRIMARY KEY("+KEY_ID+","+KEY_SERVICE+")"+")";


        // As an INTEGER PRIMARY KEY, id is filled in by SQLite when an insert leaves it out, as
        // addCampaignPrice does.
        String CREATE_CAMPAIGN_PRICE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CAMPAIGN_PRICE + "("
                + KEY_PRICE_ID + " INTEGER PRIMARY KEY," + KEY_WANTED + " TEXT,"+ KEY_POINTS + " TEXT" + ")";



        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(CREATE_CAMPAIGN_PRICE_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAMPAIGN_PRICE);

        // Create tables again
        onCreate(db);
    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */

    // Adding new contact
    public void addContact(CampaignUsersModel contact) {
        // getCount closes the database before returning, so getWritableDatabase below opens a
        // fresh connection. A second call with the same media id and service sees count 1 and
        // inserts nothing.
        if(getCount(contact.getMedia_id(),contact.getService())==0) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_ID, contact.getMedia_id());
            values.put(KEY_IMAGE, contact.getImage());
            values.put(KEY_SERVICE, contact.getService());
            values.put(KEY_TYPE, contact.getType());
            values.put(KEY_TITLE, contact.getTitle());
            values.put(KEY_POST_URL, contact.getPost_url());

            // Inserting Row
            db.insert(TABLE_CONTACTS, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
        }
    }

    // Adding new campaign price
    public void addCampaignPrice(PromotePriceModel promotePriceModel) {
        // Duplicates are judged by wanted alone: a second price with the same wanted value but
        // different points is ignored, not updated.
        if(getCampaignPriceCount(promotePriceModel.getWanted())==0) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            // id is not set, so SQLite assigns the next row id.
            values.put(KEY_WANTED, promotePriceModel.getWanted());
            values.put(KEY_POINTS, promotePriceModel.getVip_points());

            // Inserting Row
            db.insert(TABLE_CAMPAIGN_PRICE, null, values);
            //2nd argument is String containing nullColumnHack
            db.close(); // Closing database connection
        }
    }

    // Getting All Contacts
    public List<CampaignUsersModel> getAllContacts() {
        List<CampaignUsersModel> contactList = new ArrayList<CampaignUsersModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

        // Columns are read by index 0 to 5 in the order of the CREATE TABLE statement: media_id,
        // image, service, type, title, post_url. Reordering the table definition would shift every
        // field.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                CampaignUsersModel campaignUsersModel = new CampaignUsersModel();
                campaignUsersModel.setMedia_id(cursor.getString(0));
                campaignUsersModel.setImage(cursor.getString(1));
                campaignUsersModel.setService(cursor.getString(2));
                campaignUsersModel.setType(cursor.getString(3));
                campaignUsersModel.setTitle(cursor.getString(4));
                campaignUsersModel.setPost_url(cursor.getString(5));

                // Adding contact to list
                contactList.add(campaignUsersModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return contact list
        return contactList;
    }

    // Getting all campaign prices
    public List<PromotePriceModel> getCampaignPriceList() {
        List<PromotePriceModel> promotePriceModelList = new ArrayList<PromotePriceModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CAMPAIGN_PRICE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PromotePriceModel promotePriceModel = new PromotePriceModel();

                // The id column is an INTEGER PRIMARY KEY, so it holds only integers and parsing
                // its text form back to int succeeds.
                promotePriceModel.setId(Integer.parseInt(cursor.getString(0)));
                promotePriceModel.setWanted(cursor.getString(1));
                promotePriceModel.setVip_points(cursor.getString(2));

                // Adding price to list
                promotePriceModelList.add(promotePriceModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return promotionPrice list
        return promotePriceModelList;
    }



    // Updating single contact
    public int updateContact(CampaignUsersModel campaignUsersModel) {
        // Only the service column is written, and rows are matched on media_id alone, so every row
        // with that media id, whatever its service, gets the new service. Returns the number of
        // rows changed, or 0 if none match.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_SERVICE, campaignUsersModel.getService());

        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[]{String.valueOf(campaignUsersModel.getMedia_id())});

    }

    // Deleting single contact
    public void deleteContact(String id) {
        // Matching on media_id alone removes that id's rows under every service, for example both
        // ("42","a") and ("42","b").
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CONTACTS, KEY_ID + " = ?",
                new String[]{id});
        db.close();
    }

    /**
     * Both tables are dropped and created again empty, so later reads and writes still find them.
     */
    public void deleteTable(){
        // Same drop-and-create sequence as onUpgrade, but callable at any time to empty both
        // tables.
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CAMPAIGN_PRICE);
        onCreate(db);
        db.close();
    }



    /**
     * count(*) returns one row even when nothing matches, giving 0; the fallback return covers a
     * cursor with no row. Both the cursor and the database are closed in finally, including when
     * the query throws.
     */
    private int getCount(String media_id,String service) {
        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String countQuery = "select count(*) from " + TABLE_CONTACTS+" where media_id = ? and service=?";
            cursor = db.rawQuery(countQuery,new String[] {media_id,service});
            if ( cursor.moveToFirst() ) {
                return cursor.getInt(0);
            }

            return 0;
        } finally {
            if ( cursor != null )
                cursor.close();
            if ( db != null )
                db.close();
        }
    }

    /**
     * Matches rows by the exact wanted text; addCampaignPrice uses the result to skip duplicates.
     */
    private int getCampaignPriceCount(String wanted) {
        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String countQuery = "select count(*) from "+ TABLE_CAMPAIGN_PRICE +" where wanted = ?";
            cursor = db.rawQuery(countQuery,new String[] {wanted});
            if ( cursor.moveToFirst() ) {
                return cursor.getInt(0);
            }

            return 0;
        } finally {
            if ( cursor != null )
                cursor.close();
            if ( db != null )
                db.close();
        }
    }

}

/*
 * Creates and opens the SQLite file for saved items, which holds one table: an auto-increment key
 * plus four required text columns for item ID, insertion date, top behavior and serialized item.
 * SaveForLaterDataSource builds its queries from the public table and column constants and calls
 * getWritableDatabase on this helper. SQLiteOpenHelper then runs onCreate when no database exists
 * yet, and onUpgrade when the stored version is below the version constant.
 */
package renrovo.sports.services;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;

public class SaveForLaterSQLiteHelper extends SQLiteOpenHelper {
	  
	public static final String TABLE_ITEMS 	     	= "saveditems";
	  
	public static final String COLUMN_ID 	     	= "_id";
	public static final String COLUMN_ITEMID 	 	= "itemid";
	public static final String COLUMN_DATEINSERTED 	= "dateinserted";
	public static final String COLUMN_ITEM 	     	= "saveditem";
	public static final String COLUMN_TOPBEHAVIOR 	= "topbehavior";
	  
	private static final String DATABASE_NAME       = "saveforlater.db";
	/**
	 * Raising this value sends existing installs to onUpgrade rather than onCreate, so a changed
	 * schema here would not reach them.
	 */
	private static final int DATABASE_VERSION       = 1;
	
	 // Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
	  	+ TABLE_ITEMS + "("
        + COLUMN_ID + " integer primary key autoincrement, "
        + COLUMN_ITEMID + " text not null, "
        + COLUMN_DATEINSERTED + " text not null, "
        + COLUMN_TOPBEHAVIOR + " text not null, "
        + COLUMN_ITEM + " text not null"
        + ");";

	/**
	 * Placeholder that the constructor replaces with the caller's logger.
	 */
	private ILogger mLogger = NullLogger.instance;
	
	public SaveForLaterSQLiteHelper(Context context, ILogger logger) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mLogger = logger;
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		try{
			mLogger.info("SaveForLaterSQLiteHelper onCreate creating database");
			
			// Runs only for a new database file; a failure is logged instead of propagating to the
			// getWritableDatabase caller.
			database.execSQL(DATABASE_CREATE);
		
		} catch (Exception e) {
			mLogger.error("SaveForLaterSQLiteHelper onCreate exception = " +  e.getMessage());
		}
		    
	}

    @Override
	public void onOpen(SQLiteDatabase db) {
	    try{
	        // The base hook does nothing by default; any exception is logged so opening continues.
	        super.onOpen(db);
	    }catch (Exception e){
	    	mLogger.error("SaveForLaterSQLiteHelper onOpen exception = " +  e.getMessage());
	    }
	}    
    
	// Upgrades only log the request; existing saved items are kept
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		mLogger.warning("SaveForLaterSQLiteHelper asking for upgrading database from version " + oldVersion + " to " + newVersion);
	}
  
}

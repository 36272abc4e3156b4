package renrovo.sports.services;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.renrovo.common.DateTimeSerializer;
import com.renrovo.common.ILogger;
import com.renrovo.tdmf.Item;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import renrovo.sports.data.DatabaseItem;
import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class SaveForLaterDataSource implements ISQLiteDataSource {
	
	// time serializer/deserializer
    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());

    /**
     * Single handle shared by all methods; each operation opens and closes it, so calls must not
     * overlap.
     */
    private SQLiteDatabase mDatabase;
    private SaveForLaterSQLiteHelper mDBHelper;
    private String[] allColumns = {SaveForLaterSQLiteHelper.COLUMN_ID,
    							   SaveForLaterSQLiteHelper.COLUMN_ITEMID,
    							   SaveForLaterSQLiteHelper.COLUMN_DATEINSERTED,
    							   SaveForLaterSQLiteHelper.COLUMN_TOPBEHAVIOR,
    							   SaveForLaterSQLiteHelper.COLUMN_ITEM};
	
    private Gson mGson;
    private ILogger mLogger;
    private SettingsManager mSettingsManager;
	
	public SaveForLaterDataSource(SettingsManager sm) {
        mSettingsManager = sm;
        mLogger = mSettingsManager.getLogger();
		mDBHelper = new SaveForLaterSQLiteHelper(mSettingsManager.getParentActivity(), mLogger);
        mGson = new GsonBuilder().registerTypeAdapter(DateTime.class, dateSerializer).create();
	}
	
	/**
	 * Creates a DatabaseItem object from a database row
	 * @param cursor
	 * 			The database cursor
	 * @return A DatabaseItem object
	 */
	private DatabaseItem cursorToDatabaseItem(Cursor cursor) {
		DatabaseItem item = new DatabaseItem();
		
		try {
            item.setId(cursor.getLong(0));
            item.setItemId(cursor.getString(1));
            item.setDateinserted(mGson.fromJson(cursor.getString(2), DateTime.class));
            item.setTopBehavior(cursor.getString(3));
            item.setItemFromSerializedItem(mGson, cursor.getString(4));
		} catch (Exception e) {
			mLogger.warning("SaveForLaterDataSource cursorToDatabaseItem exception  = " +  e.getMessage()); 
		}
		
		return item;
	}
	
	/**
	 * Adds an item to the database
	 * @param obj
	 * 			Item to add
	 * @param parameter
	 * 			Top behavior of the page
	 * 
	 */
    @Override
	public void add(Object obj, Object parameter){
		// obj must be an Item, otherwise no row is inserted. parameter is stored as the top
		// behavior text.
		DatabaseItem item = new DatabaseItem((Item) obj, (String) parameter);
		
		try {
			if (obj != null & obj instanceof Item) {
				// This check runs its own query, which opens and then closes mDatabase, so open()
				// must come after it. Items are unique by item id only through this check.
				if (!ifExistsID(item.getItemId())) {
					open();
					
					//	prepare the map and add the row
					ContentValues values = new ContentValues();
					values.put(SaveForLaterSQLiteHelper.COLUMN_ITEMID, item.getItemId());
					values.put(SaveForLaterSQLiteHelper.COLUMN_DATEINSERTED, item.getSerializedDateInserted(dateSerializer));					
					values.put(SaveForLaterSQLiteHelper.COLUMN_TOPBEHAVIOR, item.getTopBehavior());
					values.put(SaveForLaterSQLiteHelper.COLUMN_ITEM, item.getSerializedItem(mGson));
					// insert returns -1 on failure, and that value is only logged.
					long insertId = mDatabase.insert(SaveForLaterSQLiteHelper.TABLE_ITEMS, null, values);
					
					mLogger.debug("SaveForLaterDataSource add inserted item with id  = " +  insertId);
					
					close();
				} else {
					mLogger.warning("SaveForLaterDataSource item with id  = " + item.getItemId() + " already saved!");					
				}
			}
		} catch (Exception e) {
			mLogger.warning("SaveForLaterDataSource add exception  = " +  e.getMessage() + " for item = " + obj + ", parameter = " + parameter); 
		}
	}
	
	/**
	 * Close the database
	 */
    @Override
	public void close(){
		// Requires a prior open(); queryWrapper, add and delete call this themselves.
		mDatabase.close();
	}
	
	/**
	 * Checks if contains a item
	 * @param obj
	 * 			Item object
	 * @return true = item found, false = item not found
	 */
    @Override
	public boolean contains(Object obj){
		boolean contains = false;
		
		try {
			Item tdmfItem = (Item) obj;
			// Matches only rows whose stored item text equals this Gson serialization exactly.
			List<DatabaseItem> itemList = getFiltered(SaveForLaterSQLiteHelper.COLUMN_ITEM, mGson.toJson(tdmfItem));
			
			contains = itemList.size() > 0;
		} catch (Exception e) {
			mLogger.warning("SaveForLaterDataSource contains exception for obj = " +  obj.toString() +	", exception  = " + e.getMessage());
		}
			
		return contains;		
	}
	
	/**
	 * Checks if contains a item
	 * @param parameter_name
	 * 			database field to check
	 * @param parameter_value
	 * 			database field value to look for
	 * @return true = item found, false = item not found
	 */
    @Override
	public boolean contains(String parameter_name, String parameter_value) {
		boolean contains = false;
		
		try {
			List<DatabaseItem> itemList = getFiltered(parameter_name, parameter_value);
			
			contains = itemList.size() > 0;
		} catch (Exception e) {
			mLogger.warning("SaveForLaterDataSource contains exception for parameter_name = " +  parameter_name +
															", parameter_value = " +  parameter_value + 
						   									", exception  = " + e.getMessage());
		}
			
		return contains;		
	}
	
	/**
	 * Deletes the item from the database
	 * @param obj
	 * 			DatabaseItem object to delete
	 */
    @Override
	public void delete(Object obj){
		try {
			if (obj != null & obj instanceof DatabaseItem) {
				DatabaseItem item = (DatabaseItem) obj;
				
				open();
				
				// Removes every row with this item id, not just the row with the object's _id.
				mDatabase.delete(SaveForLaterSQLiteHelper.TABLE_ITEMS, SaveForLaterSQLiteHelper.COLUMN_ITEMID + " = ?", new String[]{item.getItemId()});
				
				close();
			}
		} catch (Exception e) {
			mLogger.warning("SaveForLaterDataSource delete exception = " +  e.getMessage() + " for obj = " + obj.toString()); 
		}
	}

	/**
	 * Returns all the items in the database
	 * @return A list containing all the items
	 */
    @Override
	public List<DatabaseItem> getAll(){
		// Ascending by the stored dateinserted text.
		return queryWrapper(SaveForLaterSQLiteHelper.TABLE_ITEMS, allColumns, null, null, null, null, SaveForLaterSQLiteHelper.COLUMN_DATEINSERTED);
	}
	
	/**
	 * Returns all the items filtered by the parameter name and value
	 * @return A list containing all the filtered items
	 */
    @Override
	public List<DatabaseItem> getFiltered(String fieldName, String fieldValue){
		// fieldName goes into the SQL text and must be a column of the table; only fieldValue is
		// bound as a parameter.
		String where = fieldName + " = ?";
		String[] whereArgs = {fieldValue}; 
		
		mLogger.debug("SaveForLaterDataSource getFiltered selection = " + where + ", value  = " + fieldValue);
		
		return queryWrapper(SaveForLaterSQLiteHelper.TABLE_ITEMS, allColumns, where, whereArgs, null, null, SaveForLaterSQLiteHelper.COLUMN_DATEINSERTED);
	}
	
	/**
	 * Checks if an item with the given id already exists in the database 
	 * @param oid
	 * 			The item id to look for
	 * @return true = item found, false = item not found
	 */
    @Override
	public boolean ifExistsID(Object oid){
		boolean exists = false;
		
		try {
			// A non-String id throws a ClassCastException here, which is caught, and the method
			// returns false.
			List<DatabaseItem> itemList = getFiltered(SaveForLaterSQLiteHelper.COLUMN_ITEMID, (String) oid);
			
			mLogger.debug("SaveForLaterDataSource ifExistsID looking for ID = " + oid.toString() + ", found items size = " + itemList.size());
			
			exists = itemList.size() > 0;
		} catch (Exception e) {
			mLogger.warning("SaveForLaterDataSource ifExistsID exception for ID = " +  oid.toString() + ", exception  = " + e.getMessage());
		}
		
		return exists;
	}

	/**
	 * Open the database
	 */
    @Override
	public void open() throws SQLException {
		// A null result is only logged; later calls on mDatabase then throw inside the callers'
		// catch blocks.
		mDatabase = mDBHelper.getWritableDatabase();
		
		if (mDatabase == null)
			
			mLogger.warning("SaveForLaterDataSource open mDatabase = NULL!"); 
	}
	
	/**
	 * Wrapper around the default database query
	 * @return list containing the results
	 * 
	 */
	public List<DatabaseItem> queryWrapper(String tableName,
										   String[] columns,
									       String selection,
									       String[] selectionArgs,
									       String groupBy,
									       String having,
									       String orderBy) {
		
		Cursor cursor;
		// Never null: on an exception the rows read so far, possibly none, are returned.
		List<DatabaseItem> databaseList = new ArrayList<DatabaseItem>();
		DatabaseItem databaseItem;
		
		try {
			open();
			
			cursor = mDatabase.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
			
			// Returns false on an empty result, and then isAfterLast is already true, so the loop
			// is skipped.
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				databaseItem = cursorToDatabaseItem(cursor);
				databaseList.add(databaseItem);
				cursor.moveToNext();
			}
			
			// make sure to close the cursor
            cursor.close();
			
			close();
			
		} catch (Exception e) {
			mLogger.warning("SaveForLaterDataSource queryWrapper exception  = " + e.getMessage() + ", cause = " + e.getCause());
		}
		
		return databaseList;
	}
}

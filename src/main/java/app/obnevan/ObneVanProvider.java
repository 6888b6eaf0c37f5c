package app.obnevan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import app.discovery.rpc.Service;

import com.amazon.whisperlink.platform.j;
import com.amazon.whisperlink.util.e_2;
import com.amazon.whisperlink.util.ServiceListSerializer;
import com.amazon.whisperlink.util.i;

import java.util.Collections;
import java.util.List;

import org.apache.thrift.TException;

/**
 * ObneVanProvider provides an implementation for storing services against a hash.
 * It reads and updates the hash-services map from/into its internal database.
 */
public class ObneVanProvider extends SQLiteOpenHelper implements j {

  /**
   * Version 1 is the only schema; raising it runs onUpgrade, which drops every stored entry
   * instead of migrating it.
   */
  private static final String LOG_TAG = "AndroidObneVanProvider";

  public ObneVanProvider(Context context) {
    super(context, "obnevan.db", null, SERVICES_HASH_DB_VERION);
  }

  private static final int SERVICES_HASH_DB_VERION = 1;
  private static final String TABLE_HASH_SERVICES = "obnevan";
  private static final String COLUMN_HASH = "hash";
  private static final String COLUMN_SERVICES = "services";
  private static final String[] COLUMNS = {COLUMN_HASH, COLUMN_SERVICES};
  private static final String DATABASE_CREATE = "CREATE TABLE "
      + TABLE_HASH_SERVICES
      + " ("
      + COLUMN_HASH
      + " TEXT PRIMARY KEY,"
      + COLUMN_SERVICES
      + " BLOB"
      + " )";

  private SQLiteDatabase database;

  /**
   * Adds a hash-services entry to the database with a services-hash.
   *
   * @param hash     services-hash.
   * @param services services data.
   */
  @Override
  public long a(String hash, List<Service> services) {
    byte[] serviceBytes;
    try {
      // A services list that cannot be serialized returns -1, the same as the invalid-argument
      // case in insertEntry.
      serviceBytes = ServiceListSerializer.toBytes(services);
    } catch (TException e) {
      e_2.b(LOG_TAG, "Failed to serialize services", e);
      return -1;
    }
    return insertEntry(database, hash, serviceBytes);
  }

  /**
   * Checks to see if there is any services stored for the hash.
   *
   * @param hash services-hash.
   * @return true if there is a services hash on the db, false otherwise.
   */
  @Override
  public boolean b(String hash) {
    Cursor cursor = null;
    try {
      cursor = database.query(TABLE_HASH_SERVICES, new String[] {COLUMN_HASH}, COLUMN_HASH + "=?",
          new String[] {hash}, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        String cursorHash = cursor.getString(0);
        // A row was found, but its hash column still goes through i.a before it counts as present.
        if (i.a(cursorHash)) {
          return false;
        }
        return true;
      }
    } catch (Exception e) {
      e_2.b(LOG_TAG, "Fail to query database", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return false;
  }

  /**
   * Returns the services for a given services-hash from the database
   *
   * @param hash services-hash
   * @return services for a given services-hash, an empty list if the hash was not found
   * in the store or its data could not be read.
   */
  @Override
  public List<Service> c(String hash) {
    Cursor cursor = null;
    try {
      cursor = database.query(TABLE_HASH_SERVICES, COLUMNS, COLUMN_HASH + "=?",
          new String[] {hash}, null, null, null);

      if (cursor != null && cursor.moveToFirst()) {
        byte[] services = cursor.getBlob(1);
        // An empty blob is returned as an empty list without attempting deserialization.
        if (services == null || services.length == 0) {
          return Collections.emptyList();
        }
        try {
          return ServiceListSerializer.fromBytes(services);
        } catch (TException e) {
          e_2.b(LOG_TAG,
              "Failed to de-serialize services hash data", e);
          // The unreadable row is removed so later lookups for this hash miss rather than failing
          // again. A failure in the delete is caught by the outer handler.
          deleteEntry(hash);
          return Collections.emptyList();
        }
      }
    } catch (Exception e) {
      e_2.b(LOG_TAG, "Fail to query database", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return Collections.emptyList();
  }

  /**
   * Deletes a hash-services entry with the hash supplied.
   *
   * @param hash services-hash to delete.
   * @return number of rows affected.
   */
  public int deleteEntry(String hash) {
    // The database is null until openDatabase succeeds and again after closeDatabase.
    if (database == null) {
      e_2.b(LOG_TAG, "Failed to delete the hash, database is null.");
      return 0;
    }
    e_2.c(LOG_TAG, "Deleting entry with hash " + hash);
    return database.delete(TABLE_HASH_SERVICES, COLUMN_HASH + "=?", new String[] {hash});
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL(DATABASE_CREATE);
    // Caps the file at about one million bytes. Going past the cap raises SQLiteFullException,
    // which insertEntry answers by purging. onUpgrade calls this method too, so the cap is
    // reapplied after every purge.
    db.setMaximumSize(1000000);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // This is also the purge path. insertEntry and c(int) call it with 1, 1 to empty the table.
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_HASH_SERVICES);
    onCreate(db);
  }

  /**
   * Initializes the database. This needs to be called before any other methods are
   * called.
   */
  public void openDatabase() {
    try {
      if (database != null) {
        close();
      }
      database = getWritableDatabase();
    } catch (Exception e) {
      e_2.b(LOG_TAG, "Failed to get the database", e);
    }
  }

  /**
   * Closes this instance of ObneVanProvider
   */
  public void closeDatabase() {
    close();
    // Clearing the field makes deleteEntry, c(int) and inserts see the provider as unopened.
    database = null;
  }

  /**
   * Method that adds a hash-services entry to the database.
   *
   * @param db       SQLiteDatabase instance to use while inserting the new entry to
   *                 the table.
   * @param hash     services-hash to be used as the primary key.
   * @param services services data to be stored alongside the hash
   * @return row ID of the inserted row, -2 on an insertion conflict, or -1 if an error occurred
   */
  private long insertEntry(SQLiteDatabase db, String hash,
      byte[] services) {
    // Return if the database, the hash or the services data are invalid
    if (db == null || i.a(hash) || services == null) {
      e_2.b(LOG_TAG, "Fail to add one entry, invalid arguments");
      return -1;
    }
    // Stays -1 if an unexpected exception is swallowed below.
    long res = -1;
    ContentValues values = new ContentValues();
    values.put(COLUMN_HASH, hash);
    values.put(COLUMN_SERVICES, services);

    try {
      // The hash is the primary key and CONFLICT_FAIL keeps the existing row. A second insert for
      // the same hash does not replace its services.
      res = db.insertWithOnConflict(TABLE_HASH_SERVICES, null, values,
          SQLiteDatabase.CONFLICT_FAIL);
    } catch (SQLiteFullException sqe) {
      e_2.b(LOG_TAG, "Database is full, drop all the tables and recreate again");
      // All entries are discarded, not just old ones, and the insert is retried once. An exception
      // from the retry is not caught here.
      onUpgrade(db, 1, 1);
      res = db.insertWithOnConflict(TABLE_HASH_SERVICES, null, values,
          SQLiteDatabase.CONFLICT_FAIL);
    } catch (SQLiteConstraintException ex) {
      // Ignore the insertion conflict.
      e_2.c(LOG_TAG, "Insertion conflict hit, ignore. hash=" + hash);
      // -2 lets callers tell an already-stored hash apart from a failure (-1).
      res = -2;
    } catch (Exception e) {
      e_2.b(LOG_TAG, "Unknown SQLite database exception", e);
    }
    return res;
  }

  /**
   * Count the total number of entries in current database. The table is dropped and
   * recreated when the count exceeds the given limit.
   *
   * @param maxEntries the number of entries above which the entries are purged.
   */
  @Override
  public void c(int maxEntries) {
    if (database == null) {
      e_2.b(LOG_TAG, "Need to start the hash services provider first");
      return;
    }
    // Counting and purging share one transaction. If anything throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the purge back.
    database.beginTransaction();
    Cursor cursor = null;
    try {
      cursor = database.query(
          TABLE_HASH_SERVICES, // table
          new String[] {
              COLUMN_HASH
          }, // Columns to fetch. Use null to fetch all.
          null, // Columns for the where clause
          null, // The values for the where clause
          null, // group the rows
          null, // filter by row groups
          null // The sort order
      );
      e_2.a(LOG_TAG, "count of database=" + cursor.getCount());
      // The comparison is strictly greater, and the whole table is cleared. With maxEntries 100,
      // 100 rows are kept, while 101 rows leave none.
      if (cursor != null && cursor.getCount() > maxEntries) {
        onUpgrade(database, 1, 1);
      }
      database.setTransactionSuccessful();
    } catch (Exception e) {
      e_2.b(LOG_TAG, "Fail to commit transaction to count and purge database", e);
    } finally {
      database.endTransaction();
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}

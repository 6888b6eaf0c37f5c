/*
 * Opens an SQLite database holding one table of device auth records, keyed by uuid with a blob of
 * auth data. start() opens the writable database into a static field shared by all instances and
 * sets the static ready flag, stop() closes it and clears both, and isReady() reports the flag.
 */
package app.platform.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;

public class AuthDataStorage extends SQLiteOpenHelper implements com.amazon.whisperlink.platform.PlatformDiscovery {
    // SQLite database providing persistent storage of device auth records

    private static SQLiteDatabase database = null;
    private static boolean ready = false;

    static {
        new TSerializer(new org.apache.thrift.protocol.TCompactProtocol.Factory());
        new TDeserializer(new org.apache.thrift.protocol.TCompactProtocol.Factory());
    }

    public AuthDataStorage(Context context) {
        super(context, "knownDeviceData.db", null, 1);
        // Because ready is static, a new instance resets it for all instances until start()
        // succeeds again.
        ready = false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE "
                + "deviceAuthRecords"
                + "( uuid TEXT PRIMARY KEY,authdata BLOB )";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so all stored records are lost before onCreate
        // rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + "deviceAuthRecords");
        this.onCreate(db);
    }

    @Override
    public synchronized void start() {
        try {
            // An already open database is closed first, so start() can be called again to reopen.
            if (database != null) {
                close();
            }

            database = this.getWritableDatabase();

            // Cap the total size of the database to 10 MB.
            database.setMaximumSize(10 * 1024 * 1024);
            // Reached only when opening and the size cap both succeed.
            ready = true;
        } catch (Exception e) {
            com.amazon.whisperlink.util.e_2.b("AuthDataStorageProviderImpl",
                    "Error occured attempting to open databse", e);
        }
    }

    @Override
    public synchronized void stop() {
        try {
            close();
        } catch (Exception e) {
            com.amazon.whisperlink.util.e_2.b("AuthDataStorageProviderImpl", "Unable to close database!", e);
        }
        // Cleared even when close() throws, so isReady() reports not ready after every stop().
        database = null;
        ready = false;
    }

    @Override
    public synchronized boolean isReady() {
        return ready;
    }
}

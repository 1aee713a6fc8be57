/*
 * Plugin that, on each open of the database, seeds it from the packaged assets/db/connect.db when
 * the Product table is empty. The asset is copied to a temporary file in the cache directory and
 * attached as "packaged". Nine tables are then copied in one transaction, after which the database
 * is detached and the file deleted. onCreate does nothing because onOpen follows it. The Product
 * table must already exist, and each packaged table needs columns in the same order as its main
 * table, because the copy uses INSERT ... SELECT *.
 */
package au.com.tq.connect.lib.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import au.com.tq.connect.common.dagger.qualifier.ApplicationContext;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import timber.log.Timber;

/**
 * Database enhancer that copies data from a packaged database into the application
 * database when it is opened. If the {@code Product} table is populated already no action is taken.
 * <p/>
 * The packaged database is expected in assets/db/connect.db
 */
public final class PackagedDatabaseInflater implements ConnectDbOpenHelper.OpenHelperPlugin {

    /**
     * Used for the cache directory and the asset manager.
     */
    private final Context context;

    public PackagedDatabaseInflater(@ApplicationContext Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No action required, this catches the data on the next open
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // This runs on every open; once Product has rows, the count query alone decides that
        // nothing is done.
        applyShippedAtlasData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {

    }

    private void applyShippedAtlasData(SQLiteDatabase appDb) {
        // COUNT(*) fails if the Product table does not exist, so the schema scripts must have
        // created it before the first open.
        final long productCount = DatabaseUtils.longForQuery(appDb, "SELECT COUNT(*) FROM Product", null);

        if (productCount > 0) {
            Timber.d("Product data already in app database, not applying packaged data");

        } else {

            Timber.d("Apply packaged database contents");

            final File tempDbFile;
            try {
                File outputDir = context.getCacheDir();
                // The suffix has no leading dot, so the name ends in "db", for example
                // packaged_data123db.
                tempDbFile = File.createTempFile("packaged_data", "db", outputDir);
                BufferedSource packagedDataSource = null;
                BufferedSink tempDbSink = null;
                // On success both streams are closed explicitly before the flag is set. On any
                // failure the finally block closes them quietly and deletes the partial file, and
                // the IOException is rethrown unchecked below.
                boolean copied = false;
                try {
                    packagedDataSource = Okio.buffer(Okio.source(context.getAssets().open("db/connect.db", AssetManager.ACCESS_STREAMING)));
                    tempDbSink = Okio.buffer(Okio.sink(tempDbFile));
                    tempDbSink.writeAll(packagedDataSource);
                    packagedDataSource.close();
                    tempDbSink.close();
                    copied = true;
                } finally {
                    if (!copied) {
                        closeQuietly(packagedDataSource);
                        closeQuietly(tempDbSink);
                        tempDbFile.delete();
                    }
                }
            } catch (IOException ioe) {
                Timber.e(ioe, "Unable to copy packaged database from application assets.");
                throw new RuntimeException(ioe);
            }

            try {
                // Attach the packaged database
                appDb.execSQL("ATTACH DATABASE ? AS packaged", new String[]{tempDbFile.getAbsolutePath()});

                try {
                    // One transaction means either all nine tables are filled or none are. On
                    // failure Product stays empty, so the next open tries again.
                    appDb.beginTransaction();

                    // Columns match by position because of SELECT *. With foreign keys on, any
                    // table that references another must be copied after the table it references.
                    appDb.execSQL("INSERT INTO main.Product SELECT * FROM packaged.Product;");
                    appDb.execSQL("INSERT INTO main.ProductAddress SELECT * FROM packaged.ProductAddress;");
                    appDb.execSQL("INSERT INTO main.ProductMedia SELECT * FROM packaged.ProductMedia;");
                    appDb.execSQL("INSERT INTO main.ProductInternetPoint SELECT * FROM packaged.ProductInternetPoint;");
                    appDb.execSQL("INSERT INTO main.ProductRegion SELECT * FROM packaged.ProductRegion;");
                    appDb.execSQL("INSERT INTO main.ProductCommunication SELECT * FROM packaged.ProductCommunication;");
                    appDb.execSQL("INSERT INTO main.ProductClassification SELECT * FROM packaged.ProductClassification;");
                    appDb.execSQL("INSERT INTO main.RegionMetadata SELECT * FROM packaged.RegionMetadata;");
                    appDb.execSQL("INSERT INTO main.Journey SELECT * FROM packaged.Journey;");

                    appDb.setTransactionSuccessful();
                } finally {

                    // Without setTransactionSuccessful, ending the transaction rolls back every
                    // insert made inside it.
                    appDb.endTransaction();
                }
            } finally {
                // Detach the packaged database
                appDb.execSQL("DETACH DATABASE packaged");
                // The file is deleted only after the detach, so a failed copy does not leave the
                // file attached or on disk.
                tempDbFile.delete();
            }

            Timber.d("Finished applying packaged database contents");
        }
    }

    /**
     * Tolerates null because either stream may not have been opened yet when the copy fails.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Already failing; the original error is reported instead.
        }
    }

}

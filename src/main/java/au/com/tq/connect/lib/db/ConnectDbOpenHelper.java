/*
 * SQLite open helper for connect.db at schema version 3. Creating or upgrading the database
 * replays SQL scripts from assets named db/<from>_<to>.sql, one version step at a time, and then
 * forwards each lifecycle callback to the registered plugins in the order they were added. A
 * single Cupboard instance, built lazily with field converters and entity registrations, is shared
 * through static state. databaseCompartment and cursorCompartment hand that instance out over the
 * writable database or a given cursor. Plugins must be added before the database is first opened,
 * because each callback walks the plugin list at the moment it fires.
 */
package au.com.tq.connect.lib.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import au.com.tq.connect.common.cupboard.convert.DateTimeFieldConverter;
import au.com.tq.connect.common.cupboard.convert.GsonFieldConverter;
import au.com.tq.connect.common.cupboard.convert.LocalDateFieldConverter;
import au.com.tq.connect.common.gson.DateTimeTypeAdapter;
import au.com.tq.connect.common.gson.LatLngTypeAdapter;
import au.com.tq.connect.common.gson.UnmodifiableListTypeAdapterFactory;
import au.com.tq.connect.common.gson.autovalue.AutoParcelAdapterFactory;
import au.com.tq.connect.lib.db.entity.BeaconMetadata;
import au.com.tq.connect.lib.db.entity.Journey;
import au.com.tq.connect.lib.db.entity.JourneySection;
import au.com.tq.connect.lib.db.entity.PrecinctMetadata;
import au.com.tq.connect.lib.db.entity.Product;
import au.com.tq.connect.lib.db.entity.ProductAddress;
import au.com.tq.connect.lib.db.entity.ProductClassification;
import au.com.tq.connect.lib.db.entity.ProductCommunication;
import au.com.tq.connect.lib.db.entity.ProductInternetPoint;
import au.com.tq.connect.lib.db.entity.ProductLink;
import au.com.tq.connect.lib.db.entity.ProductMedia;
import au.com.tq.connect.lib.db.entity.ProductMetadata;
import au.com.tq.connect.lib.db.entity.ProductRegion;
import au.com.tq.connect.lib.db.entity.ProductTip;
import au.com.tq.connect.lib.db.entity.RegionMetadata;
import au.com.tq.connect.lib.db.entity.RegisteredGeofence;
import au.com.tq.connect.lib.db.internal.Common;
import au.com.tq.connect.lib.db.internal.ReflectiveEntityConverterExt;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CursorCompartment;
import nl.qbusict.cupboard.DatabaseCompartment;
import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.EntityConverterFactory;
import nl.qbusict.cupboard.convert.FieldConverterFactory;

import okio.BufferedSource;
import okio.Okio;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import timber.log.Timber;

/**
 * SQLiteOpenHelper extension that can open/upgrade/whatever the connect.db file as required.
 */
public final class ConnectDbOpenHelper extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper; the packaged seed data shipped in assets lives under
     * the same name in the db folder.
     */
    public static final String DB_NAME = "connect.db";

    /**
     * Lazily initialised to the cupboard instance
     */
    private static Cupboard sCupboard;

    /**
     * Application context taken from the constructor argument; runUpgradeScripts uses it to open
     * asset scripts.
     */
    private final Context applicationContext;
    /**
     * Insertion order is the order in which plugins receive callbacks. The list has no
     * synchronisation, so add plugins before the database is opened.
     */
    private final LinkedList<OpenHelperPlugin> openHelperPlugins;

    public ConnectDbOpenHelper(Context context) {
        // Version 3 must match the upper bound passed to runUpgradeScripts in onCreate. Raising it
        // requires new asset scripts that reach the new version.
        super(context, DB_NAME, null, 3);
        applicationContext = context.getApplicationContext();
        openHelperPlugins = new LinkedList<>();
    }

    /**
     * Lazy cupboard initialiser
     *
     * @return Cupboard to access the database
     */
    private synchronized static Cupboard getCupboard() {
        // The method is synchronized and static, so the first caller builds the instance and every
        // later call, from any helper, gets the same one.
        if (sCupboard != null) {
            return sCupboard;
        }

        // This Gson serves the Gson-annotated field converter factory. It handles AutoParcel value
        // types, DateTime in Common.DATE_TIME_FORMAT and unmodifiable lists.
        final Gson fieldGson = new GsonBuilder()
                .registerTypeAdapterFactory(new AutoParcelAdapterFactory())
                .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter(Common.DATE_TIME_FORMAT))
                .registerTypeAdapterFactory(new UnmodifiableListTypeAdapterFactory())
                .create();

        sCupboard = new CupboardBuilder()
                .registerFieldConverter(LocalDate.class, new LocalDateFieldConverter(Common.LOCAL_DATE_FORMAT))
                .registerFieldConverter(DateTime.class, new DateTimeFieldConverter(Common.DATE_TIME_FORMAT))
                .registerFieldConverterFactory(new GsonFieldConverter.GsonFieldAnnotatedFactory(fieldGson))
                .registerFieldConverterFactory(createListConverterFactory())
                .registerEntityConverterFactory(new EntityConverterFactory() {
                                                    @Override
                                                    public <T> EntityConverter<T> create(Cupboard cupboard, Class<T> tClass) {
                                                        // Only ProductTip gets ReflectiveEntityConverterExt.
                                                        // Returning null declines every other class, leaving
                                                        // those to Cupboard's other converter factories.
                                                        if (tClass.equals(ProductTip.class)) {
                                                            return new ReflectiveEntityConverterExt<>(cupboard, tClass);
                                                        }
                                                        return null;
                                                    }
                                                }
                )
                .build();

        // Entities must be registered here before compartments can read or write them; a class
        // missing from this list cannot be used through Cupboard.
        sCupboard.register(Product.class);
        sCupboard.register(ProductLink.class);
        sCupboard.register(ProductInternetPoint.class);
        sCupboard.register(ProductMedia.class);
        sCupboard.register(ProductAddress.class);
        sCupboard.register(ProductCommunication.class);
        sCupboard.register(ProductRegion.class);
        sCupboard.register(ProductClassification.class);
        sCupboard.register(ProductMetadata.class);
        sCupboard.register(ProductTip.class);
        sCupboard.register(Journey.class);
        sCupboard.register(JourneySection.class);

        sCupboard.register(PrecinctMetadata.class);
        sCupboard.register(BeaconMetadata.class);
        sCupboard.register(RegionMetadata.class);

        sCupboard.register(RegisteredGeofence.class);

        return sCupboard;
    }

    /**
     * Separate Gson for plain list fields, covering List<String> and List<LatLng>, with LatLng
     * serialised by LatLngTypeAdapter.
     */
    private static FieldConverterFactory createListConverterFactory() {
        final Gson listsGson = new GsonBuilder()
                .registerTypeAdapter(LatLng.class, new LatLngTypeAdapter())
                .create();

        return new GsonFieldConverter.GsonTypeListFactory(listsGson,
            new TypeToken<List<String>>() {
            }.getType(),
            new TypeToken<List<LatLng>>() {
            }.getType()
        );
    }

    /**
     * Add plugins to this openhelper, they will get callbacks when the openhelper gets them.
     *
     * @param plugin The plugin to add
     */
    public void addOpenHelperPlugin(OpenHelperPlugin plugin) {
        // There is no duplicate check, so a plugin added twice receives every callback twice.
        openHelperPlugins.add(plugin);
    }

    /**
     * Get a database compartment on the writable database
     *
     * @return Database compartment for the writable database
     */
    public DatabaseCompartment databaseCompartment() {
        // The first getWritableDatabase call can trigger onConfigure, onCreate or onUpgrade, and
        // then onOpen, so the plugins may run inside this call.
        return getCupboard().withDatabase(getWritableDatabase());
    }

    public CursorCompartment cursorCompartment(Cursor cursor) {
        // Wraps an existing cursor for entity mapping without opening the database.
        return getCupboard().withCursor(cursor);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // Foreign keys apply per connection. Since onConfigure runs before onCreate and onUpgrade,
        // the schema scripts and the plugins' inserts run with enforcement on.
        db.execSQL("PRAGMA foreign_keys=ON;");

        for (OpenHelperPlugin plugin : openHelperPlugins) {
            plugin.onConfigure(db);
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Starting from 0 replays every step up to 3, so a fresh install ends with the same
            // schema as an upgraded one.
            runUpgradeScripts(db, 0, 3);

        } catch (IOException ioe) {
            // Rethrown unchecked so a failed script read aborts database creation instead of
            // continuing with a partial schema.
            throw new RuntimeException(ioe);
        }

        for (OpenHelperPlugin plugin : openHelperPlugins) {
            plugin.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The plugins' onUpgrade runs only after all scripts have been applied.
            runUpgradeScripts(db, oldVersion, newVersion);

        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }

        for (OpenHelperPlugin plugin : openHelperPlugins) {
            plugin.onUpgrade(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        for (OpenHelperPlugin plugin : openHelperPlugins) {
            plugin.onOpen(db);
        }
    }

    /**
     * Each target version i is tried in turn, looking for db/<lastApplied>_<i>.sql. A missing
     * asset leaves lastAppliedVersion unchanged, so a later step can use a script that spans
     * several versions. With only 0_1.sql and 1_3.sql present, going from 0 to 3: i=1 applies 0_1,
     * i=2 misses 1_2, and i=3 applies 1_3.
     */
    private void runUpgradeScripts(SQLiteDatabase db, int fromVersion, int toVersion) throws IOException {
        AssetManager am = applicationContext.getAssets();
        // The pattern removes everything from "--" to the end of the line, because "." does not
        // match a newline.
        Pattern commentLines = Pattern.compile("(--.*)");

        int lastAppliedVersion = fromVersion;
        for (int i = fromVersion + 1; i <= toVersion; i++) {

            BufferedSource scriptFile = null;

            try {
                Timber.d("Looking for upgrade script from %d to %d.", lastAppliedVersion, i);
                String assetName = "db/" + lastAppliedVersion + "_" + i + ".sql";
                scriptFile = Okio.buffer(Okio.source(am.open(assetName, AssetManager.ACCESS_STREAMING)));

                String upgradeSql = scriptFile.readUtf8();

                Timber.d("Apply upgrade script %s.", assetName);

                // After comments are removed, the text is split on semicolons and each piece is
                // run as one statement.
                String[] statements = commentLines
                        .matcher(upgradeSql)
                        .replaceAll("")
                        .split(";");

                for (int ix = 0; ix < statements.length; ix++) {
                    // Removing CR and LF turns the piece after the final semicolon, usually just a
                    // newline, into an empty string that the check below skips.
                    String statement = statements[ix]
                            .replace("\n", "")
                            .replace("\r", "");

                    if (!TextUtils.isEmpty(statement)) {
                        db.execSQL(statement);
                    }
                }

                // The version advances only after every statement in the script ran; a SQL failure
                // propagates before this point.
                lastAppliedVersion = i;

            } catch (FileNotFoundException ignored) {
                // Raised when the asset does not exist; the loop moves on to the next target
                // version and keeps the same start version.
                Timber.w("No upgrade found from %d to %d.", lastAppliedVersion, i);

            } finally {
                // The stream is closed on success, on a missing script and on failure alike.
                if (scriptFile != null) {
                    scriptFile.close();
                }
            }
        }
    }

    /**
     * Callbacks mirror the helper's lifecycle. onUpgrade carries no version numbers and runs after
     * the upgrade scripts.
     */
    public interface OpenHelperPlugin {
        public void onConfigure(SQLiteDatabase db);

        public void onCreate(SQLiteDatabase db);

        public void onUpgrade(SQLiteDatabase db);

        public void onOpen(SQLiteDatabase db);
    }
}

/*
 * Opens the smartcache database through ORMLite, creating the CachedItemData table on first use
 * and rebuilding it when the schema version rises. Callers reach the table through
 * getCachedItemDao, which builds the DAO once and keeps it until close clears it.
 */
package com.fennofen.amped3.audio.smartcache.datamodel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.fennofen.amped3.audio.smartcache.base.SCConstants;

import java.sql.SQLException;

public class SCDatabaseHelper extends OrmLiteSqliteOpenHelper
{

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String DATABASE_NAME = SCConstants.DB_NAME;
    private static final int DATABASE_VERSION = SCConstants.DB_VERSION;

    /**
     * Null until first requested, and null again after close.
     */
    private Dao<SCCachedItemData, String> cachedItemDao = null;

    // ===========================================================
    // Constructor
    // ===========================================================

    public SCDatabaseHelper(Context context)
    {
        // A null cursor factory keeps SQLite's default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // ===========================================================
    // Override Methods
    // ===========================================================
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        try
        {
            Log.d(SCDatabaseHelper.class.getName(), "onCreate");

            TableUtils.createTable(connectionSource, SCCachedItemData.class);

        }
        catch(SQLException e)
        {
            Log.e(SCDatabaseHelper.class.getName(), "Can't create database", e);
            // Rethrowing makes opening the database fail instead of carrying on without the table.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        try
        {
            Log.d(SCDatabaseHelper.class.getName(), "onUpgrade");
            // The true flag ignores errors such as a missing table, so the upgrade still reaches
            // onCreate; any rows already cached are lost.
            TableUtils.dropTable(connectionSource, SCCachedItemData.class, true);

            // Recreate all database tables
            onCreate(database, connectionSource);

        }
        catch(SQLException e)
        {
            Log.e(SCDatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    // ===========================================================
    // Public Method
    // ===========================================================
    public Dao<SCCachedItemData, String> getCachedItemDao() throws SQLException
    {
        // The DAO comes from the ORMLite helper; holding it here avoids a fresh lookup on each
        // call until close.
        if (cachedItemDao == null)
        {
            cachedItemDao = getDao(SCCachedItemData.class);
        }

        return cachedItemDao;
    }

    @Override
    public void close()
    {
        super.close();
        // Clearing this after super.close makes the next getCachedItemDao fetch a new DAO instead
        // of returning one tied to the closed connection.
        cachedItemDao = null;

    }
}

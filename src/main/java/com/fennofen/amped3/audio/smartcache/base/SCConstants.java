/*
 * Constants shared by the smartcache package; SCDatabaseHelper reads the database name and version
 * from here.
 */
package com.fennofen.amped3.audio.smartcache.base;

/**
 * Centralized storage for constants
 */
public class SCConstants {

    public final static String LOG_TAG = "SmartCache";

    /**
     * Database
     */
    public final static String DB_NAME = "smartcache.sqlite";
    /**
     * Raising this makes SCDatabaseHelper.onUpgrade drop and recreate the cached item table.
     */
    public final static int DB_VERSION = 1;

    /**
     * Encryption
     */
    public final static String ENCRYPT_START = "GDV01";
    public final static int ENCRYPT_SIZE = 50;
}

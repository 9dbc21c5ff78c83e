/*
 * Describes one cached item as an ORMLite row in the CachedItemData table, keyed by its item ID
 * and holding its size and whether it is encrypted.
 */
package com.fennofen.amped3.audio.smartcache.datamodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CachedItemData")
public class SCCachedItemData
{


    @DatabaseField(canBeNull = false, id = true)
    private String itemID;

    @DatabaseField(canBeNull = false)
    public long fileSize;
    
    @DatabaseField(canBeNull = false, defaultValue = "false")
    public boolean encrypted;


    public String getItemID() { return itemID; }



    SCCachedItemData()
    {
        // Needed by ORMLite

    }

    /**
     * The encrypted flag starts false here; callers set it afterwards.
     */
    public SCCachedItemData(String aItemID, long aFileSize)
    {
        itemID = aItemID;
        fileSize = aFileSize;
    }
}

/*
 * Wraps an ORMLite DAO over cached-item rows keyed by item id. The constructor obtains the
 * database helper through OpenHelperManager and the DAO from it, and shutdown releases the helper.
 * Each public operation wraps its DAO call in loadModel and closeModel, which are currently empty.
 */
package com.fennofen.amped3.audio.smartcache.managers;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fennofen.amped3.audio.smartcache.base.SCBaseManager;
import com.fennofen.amped3.audio.smartcache.datamodel.SCCachedItemData;
import com.fennofen.amped3.audio.smartcache.datamodel.SCDatabaseHelper;

import java.sql.SQLException;

public class SCDataManager extends SCBaseManager {
	
	private SCDatabaseHelper databaseHelper = null;
	private Dao<SCCachedItemData, String> cachedItemDao;
	
	public SCDataManager(Context context) {
		super(context);
		initDao();
	}
	
	public void initDao() {
		try {
			// If the DAO lookup throws SQLException, the error is only printed and cachedItemDao
			// keeps its previous value.
			cachedItemDao = getHelper(mContext).getCachedItemDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private synchronized void loadModel() {
		
	}
	
	private synchronized void closeModel() {
		
	}

	@Override
	public void shutdown() {
		// Releases only when a helper was obtained and then clears the field, so repeated shutdown
		// calls release at most once.
		if (databaseHelper != null) {
		    OpenHelperManager.releaseHelper();
		    databaseHelper = null;
		}
	}
	
	/**
	 * Keeps the first helper obtained, so the context argument matters only on the first call.
	 */
	private SCDatabaseHelper getHelper(Context context) {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context, SCDatabaseHelper.class);
	    }
	    
	    return databaseHelper;
	}
	
	/**
	 * Returns the row's encrypted flag, not just whether the row exists. A missing row, a row with
	 * encrypted false, and a query error all give false.
	 */
	public boolean checkItemCached(String itemId) {
		loadModel();
		try {
			SCCachedItemData itemData = cachedItemDao.queryForId(itemId);
			if (itemData!=null) {
				boolean result = itemData.encrypted;
				closeModel();
				return result;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		closeModel();
		return false;
	}
	
	public void saveCachedItem(SCCachedItemData cachedItem) throws SQLException {
		loadModel();
		cachedItemDao.createOrUpdate(cachedItem);
		closeModel();
	}
	
	public void deleteAllCachedItem() throws SQLException {
		loadModel();
		// A delete builder with no where clause matches, and so removes, every row.
		DeleteBuilder<SCCachedItemData, String> deleteBuilder = cachedItemDao.deleteBuilder();
		cachedItemDao.delete(deleteBuilder.prepare());
		closeModel();
	}
	
	public void deleteCachedItem(String itemId) throws SQLException {
		loadModel();
		cachedItemDao.deleteById(itemId);
		closeModel();
	}
	
	public void updateCacheItemFileSize(String itemId, long fileSize) throws SQLException {
		loadModel();
		// Builds a fresh row from only the id and size, so createOrUpdate overwrites an existing
		// row's other columns with whatever this constructor gives them.
		SCCachedItemData cachedItem = new SCCachedItemData(itemId, fileSize);
		cachedItemDao.createOrUpdate(cachedItem);
		closeModel();
	}
	
	public long getItemSize(String itemId) throws SQLException {
		loadModel();
		QueryBuilder<SCCachedItemData, String> queryBuilder = cachedItemDao.queryBuilder();
		Where<SCCachedItemData, String> where = queryBuilder.where();
		where.eq("itemID", itemId);
		SCCachedItemData result = queryBuilder.queryForFirst();
		long fileSize = result != null ? result.fileSize : 0;
		closeModel();
		return fileSize;
	}
}

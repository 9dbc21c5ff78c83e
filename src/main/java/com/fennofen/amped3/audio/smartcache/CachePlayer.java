/*
 * Supplies the smart cache with device and server settings. Stream URLs are built from the device
 * IMEI and the item ID, and that same IMEI is the key the encryption and decryption helpers cycle
 * through. The streaming host comes from the member session, and no item is ever reported as
 * downloaded.
 */
package com.fennofen.amped3.audio.smartcache;

import android.content.Context;

import com.fennofen.amped3.audio.StreamHelper;
import com.fennofen.amped3.audio.smartcache.managers.SCDataManager;
import com.fennofen.amped3.audio.smartcache.managers.SCStorageManager;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;

import org.apache.http.HttpResponse;

public class CachePlayer extends SmartCacheManager {

    String hostName = "";

    public CachePlayer(Context context, SCStorageManager storageManager,
            SCDataManager dataManager) {
		super(context, storageManager, dataManager);
	}

	@Override
    public String getUrlForItem(String itemID) {
        StreamHelper streamHelper = new StreamHelper();
        return streamHelper.getStreamURL(DeviceInfo2.getInstance().getImei(), itemID);
    }

	@Override
	public boolean isItemDownloaded(String itemID) {
		return false;
	}

	@Override
	public String getUDID() {
		return DeviceInfo2.getInstance().getImei();
	}

	@Override
	public SmartCacheEncryption getEncryption() {
		// A new encryptor is created on each call, and its key index starts at 0.
		return new ExampleEncryption(this);
	}

	@Override
	public SmartCacheDecryption getDecryption(String itemID) {
		// Each decryptor is tied to one item and shares this manager's storage and data managers.
		return new ExampleDecryption(storageManager, dataManager, this, itemID);
	}

	@Override
	public String getAPIHostName() {
		return MemberHelper.getStreamingDomain();
	}

	@Override
	public String getErrorCodeFromResponse(HttpResponse response) {
		return null;
	}

}

package com.fennofen.amped3.network.model.json;

/**
 * The Class DeviceInfo.<br>
 * The device description posted for an access token.
 */
public class DeviceInfo {

	public DeviceInfo() {
		super();
	}
}

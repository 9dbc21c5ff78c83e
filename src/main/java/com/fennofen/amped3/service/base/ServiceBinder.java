package com.fennofen.amped3.service.base;

import android.app.Service;
import android.os.Binder;

/**
 * Binder returned by BaseService.onBind: gives the bound service to the caller.
 */
public class ServiceBinder extends Binder {

	private final Service service;

	public ServiceBinder(Service service) {
		this.service = service;
	}

	public Service getService() {
		return service;
	}
}

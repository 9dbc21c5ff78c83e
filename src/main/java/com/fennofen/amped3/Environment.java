package com.fennofen.amped3;

/**
 * Server environments. Each one carries the endpoints that the membership, inbox and gdbmat
 * web services use; all of them are derived from the one base URL in {@link AppConfig.Endpoints}.
 */
public enum Environment {
	STAGING,
	PRODUCTION;

	public final String baseUrl = AppConfig.Endpoints.BASE;
	public final String gdEndpoint = AppConfig.Endpoints.BASE;
	public final String serviceEndpoint = AppConfig.Endpoints.BASE;
	public final String membershipEndpoint = AppConfig.Endpoints.BASE;
}

package com.fennofen.amped3.network;

/**
 * The Interface GDErrorCode.
 */
public interface GDErrorCode {
	
	/** The Constant SESSION_EXPIRED. */
	static final String SESSION_EXPIRED = "1202";
	
	/** The Constant SESSION_MISS_AUTHRONZATION. */
	static final String SESSION_MISS_AUTHRONZATION = "1201";
}

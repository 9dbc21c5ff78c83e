/*
 * Debug level setting with a single value, NODEBUG.
 */
package com.brasavo.tracking;

public enum DebugLevel {
	NODEBUG
}

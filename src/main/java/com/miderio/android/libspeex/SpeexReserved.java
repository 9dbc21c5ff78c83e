/*
 * Empty public class with no fields or methods.
 */
package com.miderio.android.libspeex;

public class SpeexReserved {

}

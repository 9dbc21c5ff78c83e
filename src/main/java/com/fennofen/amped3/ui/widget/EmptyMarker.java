/*
 * Declares no members, so it has no behaviour of its own.
 */
package com.fennofen.amped3.ui.widget;

class EmptyMarker {
}

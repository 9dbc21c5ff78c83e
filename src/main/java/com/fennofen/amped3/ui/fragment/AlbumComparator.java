/*
 * Orders albums alphabetically by name, ignoring case, for sorting the album list of
 * AlbumListFragment.
 */
package com.fennofen.amped3.ui.fragment;

import com.fennofen.amped3.model.content.Album;

import java.util.Comparator;

class AlbumComparator implements Comparator<Album> {
   final AlbumListFragment fragment;

   AlbumComparator(AlbumListFragment albumListFragment) {
      this.fragment = albumListFragment;
   }

   @Override public int compare(Album lhs, Album rhs) {

      int result = -1;

      try {
         // Only the sign of the case-insensitive difference is kept, so "abba" against "ACDC"
         // gives a negative value and the result is -1.
         int thisInt = lhs.getName().compareToIgnoreCase(rhs.getName());
         if (thisInt > 0) {
            result = 1;
         } else if (thisInt == 0) {
            result = 0;
         } else {
            result = -1;
         }
      } catch (NumberFormatException e) {
         e.printStackTrace();
      }

      return result;
   }
}

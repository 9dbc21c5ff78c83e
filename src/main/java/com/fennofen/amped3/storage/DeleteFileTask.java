/*
 * Deletes one file on a background thread through AsyncTask, so the caller's thread does not wait
 * for the delete. FileManager.moveFile uses it to remove the source after a successful copy.
 */
package com.fennofen.amped3.storage;

import android.os.AsyncTask;

import java.io.File;

class DeleteFileTask extends AsyncTask<Void, Void, Void> {

  final FileManager fileManager;
  final String filePath;

  DeleteFileTask(FileManager fileManager, String filePath) {
    this.fileManager = fileManager;
    this.filePath = filePath;
  }

  @Override
  protected Void doInBackground(Void... params) {
    // File.delete returns false instead of throwing when the file is missing or cannot be removed.
    // That result is discarded, so a failed delete goes unnoticed.
    File file = new File(filePath); file.delete();
    return null;
  }
}

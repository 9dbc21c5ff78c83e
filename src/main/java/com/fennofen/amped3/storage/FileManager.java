/*
 * Builds absolute paths in the app's external-storage folders and performs copy, move, delete,
 * gzip and plain-text read/write on files. A static Context anchors every path, and most path
 * getters return "" while it is null. Directory getters create their directory with mkdirs on
 * every call, so reading a path also has a side effect. There are two roots: <external
 * root>/Android/data/<package>/amp for the cache, tmp and purchased folders, and the context's
 * external cache dir for the album, lrc, playlist art and log folders. File helpers report failure
 * by returning false, "" or null and printing the stack trace; they do not throw.
 */
package com.fennofen.amped3.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.session.MemberHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Builds the application's storage paths and performs basic file operations.
 *
 */
public class FileManager {
  /**
   * Shared by all instances. Each constructor call overwrites it, so every path built later uses
   * the last context passed to any constructor.
   */
  static Context appContext = null;
  static FileManager instance = null;

  /**
   * The constructor is public and replaces the static context even when initialize keeps the
   * existing instance. A direct new FileManager(ct) therefore changes the paths that the shared
   * instance returns.
   */
  public FileManager(Context ct) {
    FileManager.appContext = ct;
  }

  /**
   * Only the first call creates the instance. Later calls, even with a different context, leave
   * both the instance and the static context untouched.
   */
  public static void initialize(Context appContext) {
    if (instance == null) {
      instance = new FileManager(appContext);
    }
  }

  /**
   * Passes the current static context. If nothing set it, the instance is created with a null
   * context and path getters return "" until a constructor supplies one.
   */
  public static FileManager getInstance() {
    initialize(appContext);
    return instance;
  }

  /**
   * getExternalCacheDir returns null when shared storage is unavailable; that case also yields "".
   */
  public String getExternalCacheDirPath() {
    String cachePath = "";
    if (appContext == null) {
      return cachePath;
    }

    // Get external cache directory
    File cacheDir = appContext.getExternalCacheDir();

    if (cacheDir != null) {
      cachePath = cacheDir.getAbsolutePath();
    }
    return cachePath;
  }

  /**
   * Only builds the path and does not create it. Example: root /sdcard and package a.b give
   * /sdcard/Android/data/a.b/amp.
   */
  public String getAppDataDirPath() {
    String cachePath = "";
    if (appContext == null) {
      return cachePath;
    }

    // Get app package name
    String appName = appContext.getPackageName();
    // Get sdcard root dir
    File sdcardDir = Environment.getExternalStorageDirectory();
    File appCache = new File(sdcardDir.getAbsolutePath() + "/Android/data/" +
        appName + File.separator + "amp"
    );

    if (appCache != null) {
      cachePath = appCache.getAbsolutePath();
    }
    return cachePath;
  }

  /**
   * Creates the amp directory if it is missing. The mkdirs result is not checked, so the path is
   * returned even if creation failed.
   */
  public String getCacheDirPath() {
    String cachePath = "";
    if (appContext == null) {
      return cachePath;
    }
    final File parentPath = new File(getAppDataDirPath());
    if (!parentPath.exists()) {
      parentPath.mkdirs();
    }
    cachePath = parentPath.getAbsolutePath();
    return cachePath;
  }

  /**
   * Base64 of plan type + "_" + song id, encoded with the platform default charset. NO_WRAP keeps
   * newlines out of the key. Example: plan P and id 42 encode "P_42". The same song gets a
   * different key after the plan type changes.
   */
  public String getSongKey(final Song song) {
    String key = "";
    if (appContext != null && song != null) {
      final String plan = getSessionId();
      final String str = plan + "_" + song.getId();
      key = new String(Base64.encode(str.getBytes(), Base64.NO_WRAP));
    }
    return key;
  }

  /**
   * Builds "Artist - Title" and replaces each of / : * ? < > | with "_". Example: "A/B - C?"
   * becomes "A_B - C_". A backslash or double quote passes through unchanged.
   */
  public String getSongFileName(final Song song) {
    String fileName = "";
    if (appContext != null && song != null) {
      fileName = song.getArtistsName() + " - " + song.getName();
      fileName = fileName.replaceAll("[\\/:*?<>|]", "_");
    }
    return fileName;
  }

  public String getSessionId() {
    return MemberHelper.getPlanType();
  }

  /**
   * Prefix and suffix are joined with no separator, so the suffix carries its own dot. Example:
   * ("log.txt", ".gz") gives <amp>/tmp/log.txt.gz. The result is "" if either part is empty or
   * there is no context. Only the tmp directory is created, not the file.
   */
  public String getTmpFilePath(final String prefix, final String suffix) {
    String fullPath = "";
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
      return fullPath;
    }

    String parentPath = getTmpDirPath();
    if (!TextUtils.isEmpty(parentPath)) {
      fullPath = parentPath + File.separator + prefix + suffix;
    }

    return fullPath;
  }

  /**
   * Returns the same path as getTmpFilePath for the same arguments.
   */
  public String getTmpFile(final String prefix, final String suffix) {
    String fullPath = "";
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
      return fullPath;
    }

    String parentPath = getTmpDirPath();
    if (!TextUtils.isEmpty(parentPath)) {
      fullPath = parentPath + File.separator + prefix + suffix;
    }

    return fullPath;
  }

  /**
   * Joins the file name onto the amp directory, which getCacheDirPath creates if needed.
   */
  public String getCacheFilePath(final String prefix, final String suffix) {
    String fullPath = "";
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
      return fullPath;
    }

    String parentPath = getCacheDirPath();
    if (!TextUtils.isEmpty(parentPath)) {
      fullPath = parentPath + File.separator + prefix + suffix;
    }

    return fullPath;
  }

  /**
   * Unlike the other builders, it never checks for a context and does not return "" when the
   * parent is missing. With a null context the cache path is "", so the parent becomes
   * "/purchased".
   */
  public String getPurchasedFilePath(final String prefix, final String suffix) {
    String fullPath = "";
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
      return fullPath;
    }

    // Same folder as getPurchasedDirPath. It is created here so the caller can open the returned
    // path for writing at once.
    File parentFile = new File(getCacheDirPath() + File.separator + "purchased");
    if (!parentFile.exists()) {
      parentFile.mkdirs();
    }
    fullPath = parentFile + File.separator + prefix + suffix;

    return fullPath;
  }

  public String getPurchasedDirPath() {
    File purchasedDir = new File(getCacheDirPath() + File.separator + "purchased");
    if (!purchasedDir.exists()) {
      purchasedDir.mkdirs();
    }

    String purchasedPath = purchasedDir.getAbsolutePath();

    return purchasedPath;
  }

  /**
   * The album, lrc, playlist and log folders all sit under the external cache dir. If that dir is
   * unavailable its path is "", and the folder resolves from the filesystem root, for example
   * "/album".
   */
  public String getAlbumDirPath() {
    String albumPath = "";
    if (appContext == null) {
      return albumPath;
    }

    File albumDir = new File(getExternalCacheDirPath() + File.separator + "album");
    if (!albumDir.exists()) {
      albumDir.mkdirs();
    }

    albumPath = albumDir.getAbsolutePath();
    return albumPath;
  }

  public String getLrcDirPath() {
    String lrcPath = "";
    if (appContext == null) {
      return lrcPath;
    }

    File lrcDir = new File(getExternalCacheDirPath() + File.separator + "lrc");

    if (!lrcDir.exists()) {
      lrcDir.mkdirs();
    }

    lrcPath = lrcDir.getAbsolutePath();
    return lrcPath;
  }

  public String getCoverArtDirPath() {
    String coverArtPath = "";
    if (appContext == null) {
      return coverArtPath;
    }

    // A single mkdirs call creates both the "playlist" and "cover_art" levels.
    File CoverArtDir = new File(getExternalCacheDirPath() + File.separator +
        "playlist/cover_art");
    if (!CoverArtDir.exists()) {
      CoverArtDir.mkdirs();
    }

    coverArtPath = CoverArtDir.getAbsolutePath();
    return coverArtPath;
  }

  public String getThumbnailDirPath() {
    String thumbnailPath = "";
    if (appContext == null) {
      return thumbnailPath;
    }

    File thumbnailDir = new File(getExternalCacheDirPath() + File.separator +
        "playlist/thumbnail");
    if (!thumbnailDir.exists()) {
      thumbnailDir.mkdirs();
    }

    thumbnailPath = thumbnailDir.getAbsolutePath();
    return thumbnailPath;
  }

  public String getLogDirPath() {
    String logPath = "";
    if (appContext == null) {
      return logPath;
    }

    File logDir = new File(getExternalCacheDirPath() + File.separator + "log");
    if (!logDir.exists()) {
      logDir.mkdirs();
    }

    logPath = logDir.getAbsolutePath();
    return logPath;
  }

  public String getTmpDirPath() {
    String tmpPath = "";
    if (appContext == null) {
      return tmpPath;
    }

    // gzipFile writes its .gz output into this folder.
    File tmpDir = new File(getAppDataDirPath() + File.separator + "tmp");
    if (!tmpDir.exists()) {
      tmpDir.mkdirs();
    }

    tmpPath = tmpDir.getAbsolutePath();
    return tmpPath;
  }

  /**
   * Sits under Android/data/<package>/files, beside the amp folder rather than inside it, because
   * it is built from getAppDataPath.
   */
  public String getFilesDirPath() {
    String filesPath = "";
    if (appContext == null) {
      return filesPath;
    }

    File filesDir = new File(getAppDataPath() + File.separator + "files");
    if (!filesDir.exists()) {
      filesDir.mkdirs();
    }

    filesPath = filesDir.getAbsolutePath();
    return filesPath;
  }

  /**
   * Same as getAppDataDirPath without the trailing amp segment, and likewise does not create the
   * directory.
   */
  public String getAppDataPath() {
    String cachePath = "";
    if (appContext == null) {
      return cachePath;
    }

    // Get app package name
    String appName = appContext.getPackageName();
    // Get sdcard root dir
    File sdcardDir = Environment.getExternalStorageDirectory();
    File appCache = new File(sdcardDir.getAbsolutePath() + "/Android/data/" +
        appName);

    if (appCache != null) {
      cachePath = appCache.getAbsolutePath();
    }
    return cachePath;
  }

  public String getCoverArtFilePath(String prefix, String suffix) {
    String fullPath = "";
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
      return fullPath;
    }

    String parentPath = getCoverArtDirPath();
    if (!TextUtils.isEmpty(parentPath)) {
      // These builders join with a literal "/" rather than File.separator; on Android the two are
      // the same.
      fullPath = parentPath + "/" + prefix + suffix;
    }

    return fullPath;
  }

  public String getThumbnailFilePath(String prefix, String suffix) {
    String fullPath = "";
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
      return fullPath;
    }

    String parentPath = getThumbnailDirPath();
    if (!TextUtils.isEmpty(parentPath)) {
      fullPath = parentPath + "/" + prefix + suffix;
    }

    return fullPath;
  }

  public String getAlbumFilePath(String prefix, String suffix) {
    String fullPath = "";
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
      return fullPath;
    }

    String parentPath = getAlbumDirPath();
    if (!TextUtils.isEmpty(parentPath)) {
      fullPath = parentPath + "/" + prefix + suffix;
    }

    return fullPath;
  }

  /**
   * The external, app and storage builders all return the same path under amp. Unlike
   * getCacheFilePath, they never create the amp directory.
   */
  public String getExternalFilePath(String prefix, String suffix) {
    String fullPath = "";
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
      return fullPath;
    }

    String parentPath = getAppDataDirPath();
    if (!TextUtils.isEmpty(parentPath)) {
      fullPath = parentPath + "/" + prefix + suffix;
    }

    return fullPath;
  }

  public String getAppFilePath(String prefix, String suffix) {
    String fullPath = "";
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
      return fullPath;
    }

    String parentPath = getAppDataDirPath();
    if (!TextUtils.isEmpty(parentPath)) {
      fullPath = parentPath + "/" + prefix + suffix;
    }

    return fullPath;
  }

  public String getStorageFilePath(String prefix, String suffix) {
    String fullPath = "";
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
      return fullPath;
    }

    String parentPath = getAppDataDirPath();
    if (!TextUtils.isEmpty(parentPath)) {
      fullPath = parentPath + "/" + prefix + suffix;
    }

    return fullPath;
  }

  public String getLrcFilePath(String prefix, String suffix) {
    String fullPath = "";
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
      return fullPath;
    }

    String parentPath = getLrcDirPath();
    if (!TextUtils.isEmpty(parentPath)) {
      fullPath = parentPath + "/" + prefix + suffix;
    }

    return fullPath;
  }

  public String getLogFilePath(String prefix, String suffix) {
    String fullPath = "";
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
      return fullPath;
    }

    String parentPath = getLogDirPath();
    if (!TextUtils.isEmpty(parentPath)) {
      fullPath = parentPath + "/" + prefix + suffix;
    }

    return fullPath;
  }

  /**
   * First removes an existing destination, including a whole directory tree. It then tries an
   * in-place rename, which fails with false across filesystems. On failure it copies the file and
   * deletes the source on a background task.
   */
  public boolean moveFile(final String fromPath, final String toPath) {
    boolean success = false;
    if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
      return success;
    }

    DebugLog.debugWithTag("FileManager", "download", "moveFile from: " + fromPath);
    DebugLog.debugWithTag("FileManager", "download", "moveFile to: " + toPath);

    File fromFile = new File(fromPath);
    if (!fromFile.exists()) {
      // A missing source returns false before the destination is touched.
      return success;
    }

    File toFile = new File(toPath);
    if (toFile != null && toFile.exists()) {
      deleteFiles(
          new String[]{
              toFile.getPath()
          }
      );
    }

    boolean isRenamed = false;

    try {
      isRenamed = fromFile.renameTo(toFile);
    } catch (Exception e) {
      e.printStackTrace();
      DebugLog.debugWithTag("FileUtil", "download", "complete rename file FAIL:" + e.toString());
    }

    if (isRenamed) {
      success = true;

    } else {
      // If the copy fails, the source stays where it is and false is returned. By then the old
      // destination is already gone.
      final boolean isCopied = copyFile(fromPath, toPath);
      if (isCopied) {
        // true is returned before the background delete finishes, so the source may still exist
        // for a short time after the call.
        new DeleteFileTask(FileManager.this, fromPath).execute();
        success = true;
      }
    }

    return success;
  }

  /**
   * Overwrites the destination with a byte copy of the source and returns true only if the copy
   * and the output close both succeed. An empty source returns false without creating the
   * destination, but an existing destination has already been deleted by then.
   */
  public boolean copyFile(final String fromPath, final String toPath) {
    boolean success = false;
    if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
      return success;
    }

    File fromFile = new File(fromPath);
    if (!fromFile.exists()) {
      return success;
    }

    File toFile = new File(toPath);
    if (toFile != null && toFile.exists()) {
      deleteFiles(
          new String[]{
              toFile.getPath()
          }
      );
    }

    // The size is read once, before copying. A source that grows during the copy is cut to this
    // length.
    long fileSize = fromFile.length();

    if (fileSize > 0) {
      InputStream is = null;
      OutputStream os = null;

      try {
        is = new FileInputStream(fromFile);
        os = new BufferedOutputStream(new FileOutputStream(toPath, false));

        byte[] data = new byte[1024];
        int len = 0;
        int total = 0;

        // Reads 1024-byte chunks until the bytes copied reach the recorded size. Example: a
        // 2500-byte file typically copies as 1024, 1024 and 452 bytes.
        while (total < fileSize && len != -1) {
          len = is.read(data);
          total += len;
          os.write(data, 0, len);
        }

        success = true;
      } catch (Exception e) {
        e.printStackTrace();

      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        // Closing the buffered output flushes its last bytes. A failure here means the copy may be
        // incomplete, so success turns false; a failure closing the input does not.
        if (os != null) {
          try {
            os.close();
          } catch (Exception e) {
            e.printStackTrace();
            success = false;
          }
        }
      }
    }

    return success;
  }

  /**
   * Deletes each listed file or directory tree. An exception is printed, and the loop moves on to
   * the next path.
   */
  public void deleteFiles(final String... paths) {
    if (paths == null) {
      return;
    }

    for (String path : paths) {
      try {
        File file = new File(path);
        if (!file.exists()) {
          continue;
        }

        if (file.isDirectory()) {
          String[] children = file.list();
          File child;

          for (int i = 0; i < children.length; i++) {
            child = new File(file, children[i]);
            if (child.isDirectory()) {

              deleteFiles(
                  new String[]{
                      child.getPath()
                  }
              );

              // The child directory is emptied by the recursive call first, because File.delete
              // removes only empty directories.
              child.delete();
            } else {
              child.delete();
            }
          }
          // Runs after every child is gone, so the now-empty directory can be removed.
          file.delete();
        } else {
          file.delete();
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Gzips the file into the tmp folder as <name>.gz and returns that path, or null on failure.
   * Example: /x/app.log becomes <amp>/tmp/app.log.gz. A missing or empty file returns null because
   * its length is 0. The source file is left in place.
   */
  public String gzipFile(final String filePath) {
    String outFile = null;
    if (TextUtils.isEmpty(filePath)) {
      return outFile;
    }

    InputStream is = null;
    OutputStream os = null;

    try {
      File file = new File(filePath);
      String fileName = file.getName();
      long fileSize = file.length();
      if (fileSize <= 0) {
        return outFile;
      }

      is = new BufferedInputStream(new FileInputStream(file));
      outFile = getTmpFilePath(fileName, ".gz");
      // With no context, the tmp path is "". Opening it throws, and the catch below then returns
      // null.
      os = new FileOutputStream(outFile, false);

      byte[] data = new byte[1024];
      int len = 0;
      int total = 0;
      GZIPOutputStream gosOutputStream = new GZIPOutputStream(new BufferedOutputStream(os));

      while (total < fileSize && len != -1) {
        len = is.read(data);
        total += len;
        gosOutputStream.write(data, 0, len);
      }

      try {
        // Closing the gzip stream writes the gzip trailer and closes the wrapped output. If that
        // fails the archive is incomplete, so the method returns null.
        gosOutputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
        outFile = null;
      }

    } catch (Exception e) {
      e.printStackTrace();
      outFile = null;

    } finally {
      // The output may already be closed by the gzip stream; closing a FileOutputStream a second
      // time does nothing.
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return outFile;
  }

  /**
   * A null or empty path returns false; otherwise the result matches File.exists.
   */
  public static boolean fileExists(String filePath) {
    boolean result = false;
    if (filePath == null || filePath.length() <= 0) {
      return result;
    }

    File file = new File(filePath);
    if (!file.exists()) {
      return result;
    }
    result = true;

    return result;
  }

  /**
   * Returns false if the file already exists or cannot be created. A missing parent directory
   * makes createNewFile throw, and the method returns false.
   */
  public static boolean createFile(String filePath) {
    boolean result = false;
    if (filePath == null) {
      return result;
    }

    File file = new File(filePath);
    if (file.exists()) {
      return result;
    }

    try {
      file.createNewFile();
      result = true;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Appends when the file exists and creates it otherwise, writing the content as UTF-8. Null
   * content still returns true, and still creates an empty file if none existed.
   */
  public static boolean writeString(String content, String filePath) {
    boolean result = false;
    if (filePath == null || filePath.length() <= 0) {
      return result;
    }

    OutputStream os = null;

    try {
      File file = new File(filePath);

      if (file.exists()) {
        os = new FileOutputStream(file, true);
      } else {
        os = new FileOutputStream(file, false);
      }

      if (content != null) {
        os.write(content.getBytes("UTF-8"));
        os.flush();
      }
      result = true;

    } catch (Exception e) {
      e.printStackTrace();
      result = false;

    } finally {

      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return result;
  }

  /**
   * Returns the whole file decoded as UTF-8, or "" for a null, empty or missing path or on any
   * read error. The buffer is sized to the full file length, so a single read usually returns
   * everything.
   */
  public static String readFile(String filePath) {
    String result = "";
    if (filePath == null || filePath.length() <= 0) {
      return result;
    }

    InputStream is = null;

    try {
      File file = new File(filePath);

      if (!file.exists()) {
        return result;
      }

      is = new FileInputStream(file);
      StringBuffer sb = new StringBuffer();

      long fileSize = file.length();
      int len = 0;
      int total = 0;
      byte[] data = new byte[(int) fileSize];

      while (total < fileSize && len != -1) {
        len = is.read(data);
        if (len > -1) {
          sb.append(new String(data, 0, len, "UTF-8"));
          total += len;
        }
      }

      result = sb.toString();

    } catch (Exception e) {
      e.printStackTrace();

    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return result;
  }

  public static void deleteFile(String filePath) {
    if (filePath == null) {
      return;
    }

    deleteAll(
        new String[]{
            filePath
        }
    );
  }

  /**
   * Unlike deleteFiles, for a directory this deletes only the files inside it, recursively. The
   * directory and its subdirectories are left in place, empty.
   */
  public static void deleteAll(String... paths) {
    if (paths == null) {
      return;
    }

    File[] children;
    File child;

    for (String path : paths) {
      try {
        File file = new File(path);
        if (!file.exists()) {
          continue;
        }

        if (file.isDirectory()) {
          children = file.listFiles();

          // listFiles returns null when the directory cannot be read; the loop is then skipped.
          if (children != null) {
            for (int i = 0; i < children.length; i++) {
              child = children[i];

              if (!child.exists()) {
                continue;
              }

              if (child.isDirectory()) {

                deleteAll(
                    new String[]{
                        child.getAbsolutePath()
                    }
                );
              } else {
                child.delete();
              }
            }
          }

        } else {
          file.delete();
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Creates the amp cache directory if it is absent. The result of mkdirs is not checked.
   */
  public void ensureCacheDir() {
    final String cacheDirPath = getCacheDirPath();

    File cacheDirFile = new File(cacheDirPath);
    if (!cacheDirFile.exists()) {
      cacheDirFile.mkdirs();
    }
  }
}

/*
 * Runs song downloads as one queue whose head is the song being fetched. Songs enter through
 * queueSongs or queuePurchasedSong. A link is requested for the head from a web service. Its
 * listeners either call startDownload, which runs a DownloadTask on the platform DownloadManager,
 * or report the song invalid and call processNextInQueue, which drops the head and starts the next
 * song. The context and DownloadManager are static and shared. The queue and its id list belong to
 * the instance. init must run with a context before getInstance. The class also fetches images and
 * lyrics, and reads progress and status back from DownloadManager.
 */
package com.fennofen.amped3.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.fennofen.amped3.analytics.BmatEventSender;
import com.fennofen.amped3.analytics.BmatEventType;
import com.fennofen.amped3.analytics2.GaTracker;
import com.fennofen.amped3.data.DbManager;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.model.content.Download;
import com.fennofen.amped3.model.content.Song;
import com.fennofen.amped3.network.MyErrorListener;
import com.fennofen.amped3.network.ws.content.GetDirectDownload;
import com.fennofen.amped3.network.ws.content.GetLyricsWS;
import com.fennofen.amped3.network.ws.content.GetPurchasedDownload;
import com.fennofen.amped3.report.MixpanelTracker;
import com.fennofen.amped3.session.DeviceInfo2;
import com.fennofen.amped3.session.MemberHelper;
import com.fennofen.amped3.storage.FileManager;
import com.fennofen.amped3.util.TaskRunner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Downloader {
    /**
     * The single instance created by init; the constructor is public, and every instance shares
     * the static DownloadManager and context.
     */
    private static Downloader instance;
    /**
     * Set by the first constructor that receives a non-null context, and read directly by
     * DownloadTask.
     */
    static DownloadManager downloadManager;
    /**
     * Replaced on every init call even when the instance already exists. It is used for
     * web-service calls, starting DownloadService and sending broadcasts.
     */
    static Context context;
    /**
     * Songs waiting to download, with index 0 being the song in progress; nothing here rejects a
     * song already queued, so one song can appear twice.
     */
    private List<Song> queue = new ArrayList<Song>();
    /**
     * Song ids in the order queued, removed from the front along with the queue head;
     * getDownloadStatus reports 503 for ids listed here that have no Download row.
     */
    private List<String> queuedIds = new ArrayList<String>();
    private static boolean cancelling = false;
    String tag = "";

    
    public Downloader(Context context) {
        if (context!=null) {
            // Only the first non-null context creates the DownloadManager; later constructions
            // reuse it.
            if (downloadManager==null) {
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            }
        }
    }

    
    /**
     * A later call swaps the static context but keeps the existing instance and its queue.
     */
    public static void init(Context context) {
        Downloader.context = context;
        if (instance==null) {
            instance = new Downloader(Downloader.context);  
        }
    }

    
    public static Downloader getInstance() {
        if (instance==null) {
            // If init never ran, the instance is built from whatever static context was stored
            // before.
            Downloader.init(context);
        }
        return instance;
    }
    
    
    /**
     * Sends the link request with the member's plan, unique id and token; DirectDownloadListener
     * and DirectDownloadErrorListener continue the chain. A null song only advances the queue.
     */
    public void downloadSong(Song song) { 
        if (song==null) {
            processNextInQueue();
        } else {
            new GetDirectDownload(context).getDirectDownload(MemberHelper.getPlanType(), "FTD", song.getId(), 
                MemberHelper.getUniqueId(), "MP3-FTD", MemberHelper.getToken(), 
                new DirectDownloadListener(this, song), 
                new DirectDownloadErrorListener(this, context), 
                "DownloadQueue");    
        }
    }
    


    
    /**
     * Same chain as downloadSong but through the purchased-download service, with
     * PurchasedDownloadListener and PurchasedDownloadErrorListener continuing it.
     */
    public void downloadPurchasedSong(Song song) {
        if (song==null) {
            processNextInQueue();
        } else {
            new GetPurchasedDownload(context).getPurchasedDownload("MP3-FTD", song.getId(), "MOBILE", 
                MemberHelper.getToken(), new PurchasedDownloadListener(this, song), 
                new PurchasedDownloadErrorListener(this, context), "DownloadQueue");
        }
    }
    
    
    /**
     * Queues one purchased song and requests its link at once only if the queue was empty;
     * otherwise it waits until processNextInQueue reaches it.
     */
    public synchronized void queuePurchasedSong(Song song) {
        if (song==null) {
            return;
        }
        // The database copy, when present, is what gets queued, so its saved status and file data
        // are used.
        Song savedSong = DbManager.getInstance().getSong(song.getId());
        if (savedSong!=null) {
            song = savedSong;
        }
        // Emptiness is read before the add, because after adding, the queue is never empty.
        boolean noTask = true;
        if (queue!=null) {
            noTask = queue.isEmpty();
        }
        DebugLog.debugWithTag("", "download", "downloadPurchasedSongOnce " + noTask + "/" + queue.size());
        if (queue==null) {
            queue = new ArrayList<Song>();
        }
        queue.add(song);
        if (noTask) {
            downloadPurchasedSong(song);    
        }
        if (queuedIds==null) {
            queuedIds = new ArrayList<String>();
        }
        queuedIds.add(song.getId());
    }
    
    
    /**
     * Appends the songs behind any already queued. If the queue was empty, it starts the new head
     * with the purchased or direct service according to isPurchased. Each non-null song is then
     * reported to analytics and its id recorded.
     */
    public synchronized void queueSongs(List<Song> songs) {
        if (songs==null || songs.isEmpty()) {
            return;
        }
        boolean noTask = true;
        if (queue!=null) {
            noTask = queue.isEmpty();
        }
        DebugLog.debugWithTag("", "download", "download all " + noTask + "/" + queue.size());
        if (queue==null) {
            queue = new ArrayList<Song>();
        }
        queue.addAll(songs);
        // Example: empty queue, songs [A, B]. The head A is looked up in the database; if A is not
        // at 502 its link request goes out, ids become [A, B], and no skip happens.
        Song song = queue.get(0);
        Song savedSong = DbManager.getInstance().getSong(song.getId());
        if (savedSong!=null) {
            song = savedSong;
        }
        // 502: song already downloaded
        if (noTask && song.getDownloadStatus()!=502) {   
            // Purchased songs need the purchased-download service; all others use the direct link
            // service.
            if (song.isPurchased()) {
                downloadPurchasedSong(song);    
            } else {
                downloadSong(song);   
            }
        }
        if (queuedIds==null) {
            queuedIds = new ArrayList<String>();
        }
        // Ids are added after the head's request was sent; a null entry joins the queue but gets
        // no id and no analytics event.
        for (int i=0; i<songs.size(); i++) { 
            if (songs.get(i)!=null) {
                reportDownload(songs.get(i));
                queuedIds.add(songs.get(i).getId());
            }
        }   
        // a head already downloaded starts nothing: move on to the next
        if (noTask && song.getDownloadStatus()==502) {
            processNextInQueue();
        }
    }
        

    
    /**
     * Called by the link listeners. It starts DownloadService, runs a DownloadTask on TaskRunner
     * to enqueue the platform job, then sends analytics events. It does not advance the queue, and
     * an empty URL or null song returns without doing anything.
     */
    void startDownload(Song song, String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl) || song==null) {
            return;
        }
        context.startService(new Intent(context, DownloadService.class));
        TaskRunner.getInstance().execute(new DownloadTask(this, song, downloadUrl));
        
        BmatEventSender.getInstance().sendEvent(BmatEventType.DOWNLOAD, song.getName(), "", "");
        JSONObject mixpanelJsonObject = new JSONObject();
        // A JSONException only loses the analytics event; the download has already been handed to
        // TaskRunner.
        try {
            mixpanelJsonObject.put("track", song.getId() + " - " + song.getName());
            MixpanelTracker.track("download", mixpanelJsonObject, "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Drops the head and starts the next song that still needs a download. It recurses past songs
     * whose file exists or whose saved status is 502, and broadcasts once the last song is
     * removed. Offline mode clears everything instead. Example: queue [A, B, C] with B's file
     * present. A is removed, B is checked and skipped by recursion, B is removed, and C's link is
     * requested.
     */
    public synchronized void processNextInQueue() {
        if (queue==null || queue.isEmpty()) {
            return;
        }
        if (MemberHelper.isOfflineMode()) {
            // Offline mode empties the queue and cancels unfinished platform jobs rather than
            // skipping one song.
            clearAll();
        } else {
            queue.remove(0);
            if (queuedIds==null || queuedIds.isEmpty()) {
                return;
            }
            queuedIds.remove(0);    
            if (queue.isEmpty()) {
                sendQueueEmptyBroadcast();
            } else {
                Song song = queue.get(0);
                Song savedSong = DbManager.getInstance().getSong(song.getId());
                if (savedSong!=null) {
                    song = savedSong;
                }
                // Same files-directory path plus song key that DownloadTask uses as the file name.
                String songKey = FileManager.getInstance().getFilesDirPath() 
                        + File.separator + FileManager.getInstance().getSongKey(song); 
                boolean songFileExists = new File(songKey).exists();
                if (!songFileExists && song.getDownloadStatus()!=502) {
                    if (song.isPurchased()) {
                        downloadPurchasedSong(song);    
                    } else {
                        downloadSong(song);
                    }
                } else {
                    // Each recursive call removes one head, so the recursion ends; its depth
                    // equals the run of consecutive songs being skipped.
                    processNextInQueue();
                }   
            }   
        }
    }   
    
    
    /**
     * Album and artist images are fetched on TaskRunner, off the calling thread; a null song is
     * ignored.
     */
    public void downloadAlbumImage(Song song) {
        if (song!=null) {
            TaskRunner.getInstance().execute(new AlbumImageTask(this, song));
        }
    }
    
    
    public void downloadArtistImage(Song song) {
        if (song!=null) {
            TaskRunner.getInstance().execute(new ArtistImageTask(this, song));
        }
    }
    
    
    /**
     * Lyrics fetching is separate from the queue: LyricsListener saves the result, and errors go
     * only to the base MyErrorListener without advancing anything.
     */
    public void downloadLyrics(Song song) {
        if (song!=null) {
            new GetLyricsWS(context).getLyricsContent(song.getId(), null, MemberHelper.getToken(), 
                new LyricsListener(this, song),
                new MyErrorListener(context),
                "DownloadQueue");
        }
    }
    
    
    /**
     * Returns a DownloadManager status for the job, or -1 when no row matches or the query throws.
     * When the total size is known, reaching 100 percent counts as STATUS_SUCCESSFUL whatever the
     * status column says. Example: 5000 of 5000 bytes gives 100, so successful; 2500 of 5000 gives
     * 50, so the status column is returned.
     */
    public int queryStatus(long downloadId) {
        int status = -1;
        Cursor cursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            cursor = downloadManager.query(query);
            if (cursor!=null && cursor.moveToFirst()) {
                // The reason column is read only for logging and does not affect the result.
                int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                int reason = cursor.getInt(columnReason);
                DebugLog.error("Downloader", "reason:" + reason);
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int columnBytesDL = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                long totalBytes = cursor.getInt(columnIndex);
                long bytesDL = cursor.getInt(columnBytesDL);
                DebugLog.error("Downloader", "downloaded:" + bytesDL + " / " + downloadId);
                // DownloadManager reports -1 while the total size is unknown, so no percentage is
                // computed and the raw status column is used.
                if (totalBytes==-1) {
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                } else {
                    int progress = (int) (bytesDL * 100 / totalBytes);
                    if (progress>=100) {
                        status = DownloadManager.STATUS_SUCCESSFUL;
                    } else {
                        status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return status;
    }
    
    
    /**
     * Percent 0 to 100 for the job recorded in the song's Download row. It stays 0 when there is
     * no row, no matching job, an unknown size, or an exception. Example: 1200 of 4800 bytes gives
     * 25.
     */
    public int getProgress(String songId) {
        int progress = 0;
        Download download = DbManager.getInstance().getDownload(songId);
        if (download!=null) {
            long downloadId = download.getDownloadId();
            Cursor cursor = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                cursor = downloadManager.query(query);
                if (cursor!=null && cursor.moveToFirst()) {
                    int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int reason = cursor.getInt(columnReason);
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int columnBytesDL = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    long totalBytes = cursor.getInt(columnIndex);
                    long bytesDL = cursor.getInt(columnBytesDL);
                    if (totalBytes!=-1) {
                        // Multiplying before dividing keeps whole percents in long arithmetic; a
                        // zero total throws ArithmeticException, which is caught below, leaving 0.
                        progress = (int) (bytesDL * 100 / totalBytes);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor!=null) {
                    cursor.close();
                }
            }
        }
        return progress;
    }
    
    
    public void cancelAll() {
        clearAll();
    }
    
    
    /**
     * Takes the first queued entry with the song's id and that id out of the lists, then cancels
     * the platform job and deletes its Download row if one exists. Removing the head does not
     * start the next song, and the song's own status fields are left as they are.
     */
    public void removeSong(Song song) {
        if (song==null) {
            return;
        }
        String id = song.getId();
        if (queue!=null) {
            for (int i=0; i<queue.size(); i++) {
                Song story = queue.get(i);
                // Queue entries match ignoring case, while queuedIds.remove below matches the
                // exact string.
                if (queue.get(i)!=null && id.equalsIgnoreCase(story.getId())) {
                    queue.remove(story);
                    if (queuedIds!=null) {
                        queuedIds.remove(id);
                    }
                    break;
                }
            }
            DebugLog.debugWithTag("", "download", "Removed " + song.getName() + " " + queue.isEmpty() + "/" + queue.size());
        }
        Download download = DbManager.getInstance().getDownload(id);
        // A song with no Download row was never handed to DownloadManager, so there is nothing to
        // cancel.
        if (download==null || TextUtils.isEmpty(id)) {
            return;
        } else {    
            long downloadId = download.getDownloadId();
            cancelling = true;
            downloadManager.remove(downloadId);
            DbManager.getInstance().deleteDownloadById(downloadId); 
        }   
    }
    
    
    /**
     * Empties the queue and ids, then removes every unfinished DownloadManager job. Each song
     * linked through a Download row is reset to status 500, and the rows are deleted. Jobs with no
     * Download row are still removed.
     */
    private void clearAll() {
        cancelling = true;
        queue.clear();
        if (queuedIds!=null) {
            queuedIds.clear();
        }
        Cursor cursor = null;
        DownloadManager.Query query = new DownloadManager.Query();
        // every download that has not finished yet
        query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                | DownloadManager.STATUS_PAUSED);
        if (downloadManager!=null) {
            try {
                cursor = downloadManager.query(query);
                if (cursor!=null && cursor.moveToFirst()) {
                    do {
                        // The platform id is read as an int and widened to long for the database
                        // lookups.
                        int downloadId = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                        downloadManager.remove(downloadId);
                        List<Download> list = DbManager.getInstance().findDownloadsByDownloadId((long) downloadId);
                        if (list!=null && !list.isEmpty()) {
                            for (int i=0; i<list.size(); i++) {
                                Download download = list.get(i);
                                Song song = DbManager.getInstance().getSong(download.getItemId());
                                if (song!=null) {
                                    song.setDownloadStatus(500);
                                    song.reset();
                                    DbManager.getInstance().updateSong(song);
                                }
                            }
                        }
                        DbManager.getInstance().deleteDownloadById((long) downloadId);  
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor!=null) {
                    cursor.close();
                }
            }
        }
        DebugLog.debugWithTag("", "download", "Removed All download " + queue.isEmpty() + "/" + queue.size());
    }
    
    
    public int getQueueSize() {
        if (queue!=null) {
            return queue.size();
        } else {
            return 0;
        }
    }
    
    
    /**
     * Fetches url with the app's User-Agent and streams the body into filePath in 1 KB chunks. It
     * returns true on success, or at once when the existing file length equals the Content-Length.
     * Any exception returns false. Example: an existing 20480-byte file with Content-Length 20480
     * returns true without reading the body; any other length deletes and rewrites it.
     */
    public boolean downloadFile(String url, String filePath) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null; 
        boolean ret = true;
        try {
            URL downloadUrl = new URL(url);  
            connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setRequestProperty("User-Agent", DeviceInfo2.getInstance().getUserAgent());

            // The connection is opened here; an HTTP error status makes this throw, so the method
            // returns false and the file is left as it was.
            inputStream = connection.getInputStream();  
            bis = new BufferedInputStream(inputStream);
            File file = new File(filePath);
            if (file.exists()) {
                // a file of the same size is taken as already downloaded
                if (file.length()==connection.getContentLength()) {
                    return ret;
                } else {
                    file.delete();
                }
            } else if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            // Append mode has no effect here because the file was just recreated empty.
            fos = new FileOutputStream(filePath, true);
            int currentBytesRead = 0;
            int totalBytesRead = 0;
            byte[] buffer = new byte[1024];
            // The loop stops after read returns -1; only positive counts are written.
            while ((currentBytesRead!=-1)) {
                currentBytesRead = bis.read(buffer);
                if (currentBytesRead>-1) {
                    fos.write(buffer, 0, currentBytesRead);    
                    totalBytesRead += currentBytesRead;
                }
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            // The finally block also runs on the early return for a matching file, so the
            // connection and streams are closed on every path.
            if (connection!=null) {
                connection.disconnect();
            }
            if (inputStream!=null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis!=null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos!=null) {
                try {
                    fos.close();  
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
    

    
    
    /**
     * Sent only from processNextInQueue when removing a head leaves the queue empty.
     */
    private void sendQueueEmptyBroadcast() {
        if (context!=null) {
            Intent intent = new Intent("RECEIVER_SERVICE_GENERAL");
            intent.putExtra("BC_TYPE", "DOWNLOAD_QUEUE_EMPTY");
            context.sendBroadcast(intent);
        }
    }
    
    
    /**
     * Called by the link listeners when no usable link came back. A null song still sends the
     * broadcast, with an empty id and an empty title.
     */
    final void sendInvalidBroadcast(Song song) {
        if (context!=null) {
            String contentId = "";
            if (song!=null) {
                contentId = song.getId();
            }
            String contentTitle = "";
            if (song!=null) {
                contentTitle = song.getName();
            }
            Intent intent = new Intent("RECEIVER_SERVICE_GENERAL");
            intent.putExtra("BC_TYPE", "DOWNLOAD_INVALID");
            intent.putExtra("BC_ID", contentId);
            intent.putExtra("BC_TITLE", contentTitle);
            context.sendBroadcast(intent);
        }
    }
    
    
    /**
     * One analytics event with value 1 per song passed to queueSongs, sent whether or not it is
     * downloaded later.
     */
    private void reportDownload(Song song) {
        if (song!=null) {
            String songInfo = song.getId() + " - " + song.getName();
            GaTracker.sendSongEventWithValue("DOWNLOAD", songInfo, 1L);
        }
    }
    
    
    // Song download states: 500 none, 501 running, 502 done, 503 waiting in the queue
    public int getDownloadStatus(String songId) {
        // Reports nothing but 500 unless the queue is non-empty. With a Download row, the platform
        // status decides: successful gives 502, running gives 501, and pending, paused, failed or
        // -1 give 500. Without a row, a queued id gives 503.
        int ret = 500;
        if (songId==null) {
            DebugLog.debugWithTag("Downloader", "dl status", "no itemId");
        } else if (queue!=null && !queue.isEmpty()) {
            Download download = DbManager.getInstance().getDownload(songId);
            if (download==null) {
                // A queued id without a Download row means the song is waiting or its link request
                // has not yet led to a DownloadTask.
                if (queuedIds.contains(songId)) {
                    DebugLog.debugWithTag("Downloader", "dl status", "contains");
                    ret = 503;
                } else {
                    DebugLog.debugWithTag("Downloader", "dl status", "download null");
                }
            } else {
                int downloadStatus = queryStatus(download.getDownloadId());
                if (DownloadManager.STATUS_SUCCESSFUL==downloadStatus) {
                    DebugLog.debugWithTag("Downloader", "dl status", "STATUS_SUCCESSFUL");
                    ret = 502;
                } else if (DownloadManager.STATUS_RUNNING==downloadStatus) {
                    DebugLog.debugWithTag("Downloader", "dl status", "STATUS_RUNNING");
                    ret = 501;
                } else {
                    DebugLog.debugWithTag("Downloader", "dl status", "else");
                }
            }
        } else {
            DebugLog.debugWithTag("Downloader", "dl status", "queue is empty");
        }   
        return ret;
    }
    
}

/*
 * Runs one download through the system DownloadManager on a background thread and polls it until
 * it ends. Progress percentages found while polling go through publishProgress to
 * onProgressUpdate, which stores them on the DownloadInfo given to the constructor. On success the
 * file's absolute path is written back to that same DownloadInfo, and the object is appended to
 * the app-wide saved list.
 */
package com.torletor.vkontakteaudio;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.torletor.vkontakteaudio.ArrayAdapter.DownloadViewHolder;
import com.torletor.vkontakteaudio.Model.DownloadInfo;

import java.io.File;

public class FileDownloadTask extends AsyncTask<Void, Integer, Void> {
    Context ctx;
    DownloadViewHolder mViewHolder;
    DownloadInfo mInfo;

    public FileDownloadTask(Context c, DownloadInfo info, DownloadViewHolder   viewHolder) {
        Log.d(VKApplication.TAG, "New download task title="+info.title);
        this.mInfo = info;
        this.ctx  = c;
         this.mViewHolder  = viewHolder;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread; only the first value of each publishProgress call is used.
        mInfo.setProgress(values[0]);
    }
    /**
     * Blocks the worker thread for the whole download, one second per poll, and returns null in
     * every case, so the outcome is read from mInfo rather than from the result.
     */
    protected Void doInBackground(Void... params) {
        Log.d(VKApplication.TAG, "doInBackground "+mInfo.title);
        Uri uriSource = Uri.parse(mInfo.url);
        DownloadManager mgr =
                (DownloadManager) ctx.getSystemService(   Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request =
                new DownloadManager.Request(uriSource);

        // The file is named after the last path segment of the URL, so a URL ending in /track.mp3
        // is saved as track.mp3 in the directory named by workDir under the app's external files
        // area.
        request.setDestinationInExternalFilesDir(ctx, VKApplication.workDir, uriSource.getLastPathSegment());

        Long reference = mgr.enqueue(request);
        boolean downloading = true;

        DownloadManager.Query q = new DownloadManager.Query();
        // The query is limited to the id returned by enqueue, so each poll sees at most this one
        // download.
        q.setFilterById(reference);

        // Poll the download manager once a second until the download succeeds, fails or is removed
        while (downloading) {
            try {
                Thread.sleep(1000);
                Cursor cursor = mgr.query(q);
                // A removed download has no row and a failed one does not go on, so both end the
                // loop, as STATUS_SUCCESSFUL does; any other status leads to another poll a second
                // later.
                if (!cursor.moveToFirst() || cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                    downloading = false;
                } else if (cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    downloading = false;
                    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    File mFile = new File(Uri.parse(uriString).getPath());
                    // The entry is added to the saved list only when the file exists locally;
                    // otherwise only a log line is written, but progress is still set to 100
                    // below.
                    if(mFile.exists()){
                        mInfo.uriPath = mFile.getAbsolutePath();
                        mInfo.state =2;
                        VKApplication.songsSavedList.add(mInfo);
                        Log.d(VKApplication.TAG, "Download SUCCESSFUL "+ mInfo.title + " path="+mInfo.uriPath+" songsSavedList.size ="+String.valueOf(VKApplication.songsSavedList.size())  );


                    }
                    else    Log.d(VKApplication.TAG, "Download SUCCESSFUL Error" + mInfo.title + " uriString="+uriString+" filepath ="+Uri.parse(uriString).getPath()  );



                    publishProgress(100);
                } else if (cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING) {
                    long bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // Skips the update while the total size is still zero or unknown, which also
                    // avoids dividing by zero.
                    if(bytes_total>0) {
                        // Casting to double before dividing keeps the fraction, so 512 of 2048
                        // bytes gives 0.25 * 100 = 25 instead of 0.
                        int dl_progress = (int) ((double)bytes_downloaded / bytes_total * 100);
                        publishProgress(dl_progress);
                    }
                }
                cursor.close();
            }catch ( Exception e) {
                Log.d(VKApplication.TAG, "Wait cursor");
            }

        }

        return null;
    }

    protected void onPostExecute(Void result) {
        Log.d(VKApplication.TAG, "onPostExecute "+mInfo.title);
    }


 }

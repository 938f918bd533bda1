/*
 * Static helpers for formatting durations and for song files on external storage. They delete a
 * song's file, remove a path's MediaStore entry through an asynchronous scan, check that storage
 * is mounted, read a text file into one string and write a JSON string to a file. Failures are
 * logged rather than thrown: deleteFile then returns false and readFileSD returns what it had
 * read.
 */
package com.torletor.vkontakteaudio.Common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.torletor.vkontakteaudio.Model.Song;
import com.torletor.vkontakteaudio.VKApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Utils {

	/**
	 * Splits whole seconds into minutes and seconds, each padded to two digits. For example 125
	 * gives "02:05", and 3725 gives "62:05" because minutes are not capped at 60.
	 */
	public static String secondsToString(int pTime) {
		return String.format("%02d:%02d", pTime / 60, pTime % 60);
	}

	/**
	 * The stored uriPath is parsed as a Uri and only its path part is used as the file name. The
	 * result is false if the file was not deleted or if an exception was caught.
	 */
	public static boolean deleteFile(Context ctx, Song song) {
		String pathFile = Uri.parse(song.uriPath).getPath();
		File mFile = new File(pathFile);
		boolean deleted = false;
		try {
			deleted = mFile.delete();
			Log.d(VKApplication.TAG, "deleteFile title=" + song.title + " is=" + String.valueOf(deleted));

		} catch (Exception e) {
			Log.d(VKApplication.TAG, "deleteFile error=" + e.getMessage());
			e.printStackTrace();
		}
		return deleted;
	}

	public static void delFromMediaStore(final Context ctx, String path) {

		try {
			// The scan yields the file's MediaStore uri, which the callback deletes. This runs
			// asynchronously, so the entry is gone only after the callback fires. A file that
			// could not be scanned yields no uri and has no entry to delete.
			MediaScannerConnection.scanFile(ctx, new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {

							if (uri != null) ctx.getContentResolver().delete(uri, null, null);
						}
					});
		} catch (Exception e) {
			Log.d(VKApplication.TAG, "delFromMediaStore error=" + e.getMessage());
		}
	}

	/**
	 * True only for MEDIA_MOUNTED, so read-only or absent storage counts as unavailable.
	 */
	public static boolean checkExternalSD() {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.d(VKApplication.TAG, "SD-карта не доступна: " + Environment.getExternalStorageState());
			return false;
		} else
			return true;
	}

	/**
	 * Lines are joined with no separator, so "ab" then "cd" give "abcd". A missing file yields "".
	 * A read error after some lines returns the lines read so far, and the reader is closed in
	 * either case.
	 */
	public static String readFileSD(String fileName) {
		String result = "";
		String str;
		File sdFile = new File(fileName);
		try {
			BufferedReader br = new BufferedReader(new FileReader(sdFile));
			Log.d(VKApplication.TAG, "читаем содержимое file=" + sdFile);
			try {
				while ((str = br.readLine()) != null) {
					result = result + str;
				}
			} finally {
				br.close();
			}
			Log.d(VKApplication.TAG, "Итого=" + result);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d(VKApplication.TAG, "Ошибка файловой системы " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(VKApplication.TAG, "Ошибка чтения файла" + e.getMessage());
		}

		return result;
	}

	// Saved songs to SD
	public static void saveToFile(String jsonString, String fileName) {

		// Returns silently when storage is not mounted, so the caller cannot tell that nothing was
		// written.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.d(VKApplication.TAG, "SD-карта не доступна: " + Environment.getExternalStorageState());
			return;
		}
		// The write depends on VKApplication.songsSavedList being non-empty, not on jsonString, so
		// an empty list leaves any existing file unchanged.
		if (VKApplication.songsSavedList.size() > 0) {
			File sdFile = new File(fileName);
			try {
				Log.d(VKApplication.TAG, "writeFileSD songsaved=" + jsonString);
				// FileWriter without the append flag truncates the file, so the JSON replaces the
				// file's earlier contents.
				BufferedWriter bw = new BufferedWriter(new FileWriter(sdFile));
				try {
					bw.write(jsonString);
				} finally {
					bw.close();
				}
				Log.d(VKApplication.TAG, "Файл записан на SD: " + sdFile.getAbsolutePath());
			} catch (IOException e) {
				Log.d(VKApplication.TAG, "writeFileSD IOException " + e.getMessage());
			}
		}

	}

	/**
	 * Reports only whether something exists at the path, whether it is a file or a directory.
	 */
	public static Boolean checkFile(String filePath) {

		File file = new File(filePath);

		return file.exists();
	}

}

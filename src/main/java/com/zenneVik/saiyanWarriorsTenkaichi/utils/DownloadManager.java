/*
 * Downloads a file from a URL into the app's private files directory, optionally unzips it, and
 * reports progress and outcome to a ProgressBar, a TextView and a callback. The constructor
 * deletes any leftover temporary file. executeDownload then runs an AsyncTask that streams bytes
 * into a ".path" file and renames it to its final name. For zipped downloads it also extracts the
 * entries into game.iso and deletes the zip. The context must be an Activity, because UI updates
 * are posted through runOnUiThread, and the callback is read only when results arrive.
 */
package com.zenneVik.saiyanWarriorsTenkaichi.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadManager {
	/**
	 * Base directory for every temporary and final file, taken from getFilesDir in the
	 * constructor.
	 */
	private File folder;
	private Context context;
	private String urlDownload;
	/**
	 * Chooses the zip or plain file names and whether extraction runs after the download.
	 */
	private boolean zipped;
	private ProgressBar downloading;
	private TextView downloadText;
	/**
	 * Optional; each notification is skipped while this is null.
	 */
	private DownloadManagerCallback downloadManagerCallback;

	public DownloadManager(Context context, String urlDownload, boolean zipped, ProgressBar downloading, TextView downloadText) {
		this.context = context;
		this.urlDownload = urlDownload;
		this.zipped = zipped;
		this.downloading = downloading;
		this.downloadText = downloadText;
		folder = context.getFilesDir();
		// Creates the directory only when it is missing; a failed mkdirs is ignored, so later
		// writes would fail instead.
		if (!folder.exists()){
			if (folder.mkdirs()){
				Log.i("create folder");
			}
		}
		preparing();
	}


	/**
	 * Removes a temporary file left from an earlier run so the new download starts empty; the path
	 * must match the one executeDownload builds.
	 */
	private void preparing() {
		String game_path = "";
		if (zipped) {
			game_path = new File(folder, "game.zip.path").getAbsolutePath();
		} else {
			game_path = new File(folder, "game.iso.path").getAbsolutePath();
		}
		File file = new File(game_path);
		if (file.exists()) {
			if (file.delete()){
				Log.i("Remove file before downloading");
			}
		}
	}

	/**
	 * Returns at once; the download runs on a background thread via AsyncTaskExecutor, and the
	 * result reaches downloadFinished on the UI thread.
	 */
	public void executeDownload() {
		final String gamePath;
		if (zipped) {
			gamePath = new File(folder, "game.zip.path").getAbsolutePath();
		} else {
			gamePath = new File(folder, "game.iso.path").getAbsolutePath();
		}
		AsyncTaskExecutor.executeConcurrently(new AsyncTask<Void, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... objects) {
				// A null or empty URL ends the task with false, which onPostExecute turns into
				// downloadError.
				if (!StringUtils.valid(urlDownload)) {
					return false;
				}
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Replaces the spinner set in onPreExecute with a percentage bar once the
						// URL is known to be non-empty.
						downloading.setIndeterminate(false);
                    }
				});
				try {

					URL url = new URL(urlDownload);
					URLConnection conexion = url.openConnection();
					conexion.connect();
					// this will be useful to display download percentage
					// might be -1: server did not report the length
					int lengthOfFile = conexion.getContentLength();
					// download the file
					InputStream input = new BufferedInputStream(url.openStream(), 4096);
					File outputFile = new File(gamePath);
					OutputStream output = new FileOutputStream(outputFile);

					// Copies 1 KB at a time; progress is total*100/length, e.g. 512000 of 1024000
					// bytes gives 50.
					byte data[] = new byte[1024];
					long total = 0;
					int count;
					while ((count = input.read(data)) != -1) {
						total += count;
						// With an unknown length of -1 or 0, no progress is published and the bar
						// keeps its last value.
						if (lengthOfFile > 0) {
							publishProgress((int) (total * 100 / lengthOfFile));
						}
						output.write(data, 0, count);
					}

					// flushing output
					output.flush();
					// closing streams
					output.close();
					input.close();

					// The final name only appears after the full copy, because the bytes go to the
					// .path file first; if the rename fails the task returns false.
					if (zipped) {
						File file = new File(folder, "game.zip");
						if (new File(gamePath).renameTo(file)) {
							return unzipData(file.getAbsolutePath());
						}
					} else {
						File file = new File(folder, "game.iso");
						if (new File(gamePath).renameTo(file)) {
							return true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

				// Reached only when the rename returned false.
				return false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						downloading.setIndeterminate(true);
					}
				});
			}

			@Override
			protected void onProgressUpdate(final Integer... values) {
				super.onProgressUpdate(values);
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						downloadText.setText(String.format(Locale.ENGLISH, "%d%%", values[0]));
					}
				});
				// Runs directly here because AsyncTask already calls onProgressUpdate on the UI
				// thread.
				downloading.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				downloadFinished(aBoolean);
			}

		});
	}


	/**
	 * Runs on the UI thread from onPostExecute; on success it reports the game.iso path, where
	 * both the plain rename and the extraction write.
	 */
	private void downloadFinished(boolean success) {
		if (success) {
			if (this.downloadManagerCallback != null) {
				this.downloadManagerCallback.downloadSuccessful(new File(folder, "game.iso").getAbsolutePath());
			}
		} else {
			if (this.downloadManagerCallback != null) {
				this.downloadManagerCallback.downloadError();
			}
		}
	}

	/**
	 * Runs on the background thread, so startUnZip is called off the UI thread; the bar returns to
	 * indeterminate because extraction publishes no percentage.
	 */
	private boolean unzipData(String zipPath) {
		if (this.downloadManagerCallback != null) {
			this.downloadManagerCallback.startUnZip();
		}
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				downloading.setIndeterminate(true);
			}
		});
		try {
			FileInputStream fis = new FileInputStream(zipPath);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
			ZipEntry ze;
			int count;
			byte[] buffer = new byte[1024];
			// Each file entry opens game.iso afresh and writes into it, so the file holds the
			// bytes of the last file entry read.
			while ((ze = zis.getNextEntry()) != null) {

				String filename = ze.getName();

				// Directory entries are created next to the zip path
				if (ze.isDirectory()) {
					// A directory is created only when isInsideFolder confirms its canonical path
					// stays within folder; other directory entries are skipped.
					File fmd = new File(zipPath + filename);
					if (isInsideFolder(fmd)) {
						fmd.mkdirs();
					}
					continue;
				}
				File file = new File(folder, "game.iso");
				FileOutputStream fout = new FileOutputStream(file);
				while ((count = zis.read(buffer)) != -1) {
					fout.write(buffer, 0, count);
				}
				fout.close();
				zis.closeEntry();
			}
			zis.close();
			// The zip is deleted only after every entry is read; a failed delete still returns
			// true.
			File file = new File(zipPath);
			if (file.delete()) {
				Log.i("Remove zip file");
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first; with base
	 * /data/files, /data/files/x passes and /data/filesx fails because a separator is appended.
	 */
	private boolean isInsideFolder(File target) throws IOException {
		String basePath = folder.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * Must be set before the task completes for its results to be delivered.
	 */
	public void setDownloadManagerCallback(DownloadManagerCallback downloadManagerCallback) {
		this.downloadManagerCallback = downloadManagerCallback;
	}

	/**
	 * startUnZip arrives on the worker thread; downloadSuccessful and downloadError arrive on the
	 * UI thread.
	 */
	public interface DownloadManagerCallback {
		void downloadSuccessful(String filePath);

		void downloadError();

		void startUnZip();
	}

}

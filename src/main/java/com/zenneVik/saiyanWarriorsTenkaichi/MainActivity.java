/*
 * Makes sure a game image file exists in the app's private files folder, downloading it if it is
 * missing, and then opens it in the PPSSPP emulator activity. The screen is built only when the
 * key from HashKeyUtils is valid. A tap on the start button goes through onClick and preparing,
 * then either straight to playGame or through a storage permission check to downloadData. The
 * download reports back through the three DownloadManagerCallback methods, which reset the button
 * and then either launch the game or show the error dialog.
 */
package com.zenneVik.saiyanWarriorsTenkaichi;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenneVik.saiyanWarriorsTenkaichi.utils.Connectivity;
import com.zenneVik.saiyanWarriorsTenkaichi.utils.CryptoUtil;
import com.zenneVik.saiyanWarriorsTenkaichi.utils.DownloadManager;
import com.zenneVik.saiyanWarriorsTenkaichi.utils.DownloadManager.DownloadManagerCallback;
import com.zenneVik.saiyanWarriorsTenkaichi.utils.HashKeyUtils;
import com.zenneVik.saiyanWarriorsTenkaichi.utils.ShareUtils;
import com.zenneVik.saiyanWarriorsTenkaichi.utils.SmartUtils;
import com.zenneVik.saiyanWarriorsTenkaichi.utils.StringUtils;

import java.io.File;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements OnClickListener, DownloadManagerCallback {

	/**
	 * Request code that onRequestPermissionsResult matches, so a granted permission resumes the
	 * download.
	 */
	private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 101;
	private AlertDialog.Builder networkDialog, downloadErrorDialog, warningStoragePermission;
	private ImageView startBtn;
	private LinearLayout layoutDownload;
	private ProgressBar downloading;
	private TextView downloadText;
	/**
	 * Decrypts the stored download URL in downloadData, and also decides in onCreate whether the
	 * screen is built at all.
	 */
	private String hashKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hashKey = HashKeyUtils.getHashKey(this);
		// With an invalid key no layout is set and init is skipped, so every view and dialog field
		// stays null.
		if (StringUtils.valid(hashKey)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			SmartUtils.init(this);
			setContentView(R.layout.activity_main);
			init();
		}

	}

	private void init() {
		startBtn = findViewById(R.id.start);
		startBtn.setOnClickListener(this);
		layoutDownload = findViewById(R.id.layout_download);
		// INVISIBLE rather than GONE, so the layout keeps its space and nothing shifts when it
		// appears.
		layoutDownload.setVisibility(View.INVISIBLE);
		downloading = findViewById(R.id.downloading);
		downloading.setProgress(0);
		downloadText = findViewById(R.id.text_download);
		downloadText.setText("0%");
		networkDialog = new AlertDialog.Builder(this);
		networkDialog.setCancelable(false);
		// A null listener means OK only dismisses the dialog.
		networkDialog.setPositiveButton(getString(android.R.string.ok), null);
		networkDialog.setMessage(getString(R.string.network_warrning));
		downloadErrorDialog = new AlertDialog.Builder(this);
		downloadErrorDialog.setMessage(getString(R.string.download_error));
		downloadErrorDialog.setCancelable(false);
		downloadErrorDialog.setPositiveButton(getString(android.R.string.ok), null);
		warningStoragePermission = new AlertDialog.Builder(this);
		warningStoragePermission.setCancelable(false);
		// Cancel closes the activity. The OK button is set later, in checkStoragePermission, each
		// time the dialog is shown.
		warningStoragePermission.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				finish();
			}
		});
		warningStoragePermission.setMessage(getString(R.string.request_permission_storage_message));
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.start:
				// When checkGameEnable is false and the device is online, the tap does nothing at
				// all.
				if (!SmartUtils.checkGameEnable(this)) {
					if (!Connectivity.isConnected(this)) {
						networkDialog.show();
					}
				} else {
					preparing();
				}
				break;
		}
	}

	private void preparing() {
		File folder = getFilesDir();
		// Same path that playGame opens. If any file exists here, the download is skipped,
		// whatever its size or content.
		File file = new File(folder, "game.iso");
		if (file.exists()) {
			playGame();
		} else {
			if (Connectivity.isConnected(this)) {
				// False means the permission dialog is now showing. The download then continues
				// from onRequestPermissionsResult, not from here.
				if (checkStoragePermission()) {
					downloadData();
				}
			} else {
				networkDialog.show();
			}
		}
	}

	private void downloadData() {
		layoutDownload.setVisibility(View.VISIBLE);
		startBtn.setImageResource(R.drawable.downloading);
		// Blocks repeat taps while a download runs. downloadSuccessful or downloadError makes the
		// button clickable again.
		startBtn.setClickable(false);
		ShareUtils shareUtils = new ShareUtils(this);
		String url = shareUtils.getUrl();
		try {
			// DownloadManager gets the decrypted URL, the zipped flag from ShareUtils and the two
			// progress views, which it updates itself.
			DownloadManager downloadManager = new DownloadManager(this, new CryptoUtil().decrypt(hashKey, url),
					shareUtils.getZipped(), downloading, downloadText);
			downloadManager.setDownloadManagerCallback(this);
			downloadManager.executeDownload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void playGame() {
		SmartUtils.showAds(this);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		File folder = getFilesDir();
		try {
			// Explicit intent that names the emulator activity by class name and passes the image
			// as a file URI. finish runs only if startActivity returns without an exception.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(folder, "game.iso")), this, Class.forName("org.ppsspp.ppsspp.PpssppActivity")));
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean checkStoragePermission() {
		boolean write = true;
		// Below API 23 the permission is granted at install time, so the method returns true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					warningStoragePermission.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.M)
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION);
						}
					});
					warningStoragePermission.show();
				} else {
					warningStoragePermission.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
						@TargetApi(Build.VERSION_CODES.M)
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION);
						}
					});
					warningStoragePermission.show();
				}
				// Both branches show the same dialog, and either way the caller must not download
				// yet.
				write = false;

			}
		}
		return write;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
		switch (requestCode) {
			case WRITE_EXTERNAL_STORAGE_PERMISSION:
				// An empty result array, as when the request is interrupted, is treated as a
				// denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					downloadData();
				} else {
					Toast.makeText(MainActivity.this, getString(R.string.permission_storage_denied), Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	@Override
	public void startUnZip() {
		// The image change is posted to the UI thread because this callback may arrive from
		// another thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startBtn.setImageResource(R.drawable.unzip);
			}
		});
	}

	@Override
	public void downloadSuccessful(String path) {
		// Unlike the other two callbacks, this one touches the views directly without posting to
		// the UI thread.
		startBtn.setImageResource(R.drawable.start);
		startBtn.setClickable(true);
		layoutDownload.setVisibility(View.INVISIBLE);
		playGame();
	}

	@Override
	public void downloadError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startBtn.setImageResource(R.drawable.start);
				startBtn.setClickable(true);
				downloadErrorDialog.show();
			}
		});
		// Runs on the calling thread, possibly before the posted dialog appears.
		SmartUtils.getConfig(this);
	}
}

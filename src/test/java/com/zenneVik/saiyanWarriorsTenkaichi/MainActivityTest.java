/*
 * Checks what the Start screen does without a game download: the launch layout, the missing layout
 * for an unsigned package, and each branch of the Start tap. Offline with no game, the tap shows
 * the network dialog. With game.iso in the files directory, an ad is shown and the game goes to
 * the emulator, with the Unity ad as the fallback when the AdMob stub has no fill. Otherwise the
 * storage permission is asked for first, and both its denial and a refused prompt are checked.
 */
package com.zenneVik.saiyanWarriorsTenkaichi;

import static com.zenneVik.saiyanWarriorsTenkaichi.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void signPackage() {
		AppHost.sign(AppHost.CERTIFICATE);
	}

	private static void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what Connectivity.isConnected reads as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	@Test
	public void launchShowsTheStartScreen() throws Exception {
		MainActivity activity = AppHost.launch();

		assertEquals(R.drawable.start, AppHost.buttonImage(activity));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_download).getVisibility());
		assertEquals("0%", ((TextView) activity.findViewById(R.id.text_download)).getText().toString());
		// The keep-screen-on bit must be set in the window flags.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void unsignedPackageShowsNoLayout() throws Exception {
		// Signing with nothing leaves the package without signatures.
		AppHost.sign();

		MainActivity activity = AppHost.launch();

		assertNull(activity.findViewById(R.id.start));
	}

	@Test
	public void startOfflineWithoutGameShowsTheNetworkDialog() throws Exception {
		goOffline();
		MainActivity activity = AppHost.launch();

		activity.findViewById(R.id.start).performClick();

		AlertDialog dialog = AppHost.shownDialog();
		assertNotNull(dialog);
		assertEquals(activity.getString(R.string.network_warrning), AppHost.dialogMessage(dialog));
	}

	private static void putGameIso() throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(app().getFilesDir(), "game.iso"))) {
			// Only the file's presence matters here: with game.iso present, the tap skips the
			// download.
			out.write(new byte[]{1, 2, 3});
		}
	}

	@Test
	public void startWithGameIsoShowsAnAdAndHandsTheGameToTheEmulator() throws Exception {
		// Going offline as well shows that a present game needs no network.
		goOffline();
		putGameIso();
		MainActivity activity = AppHost.launch();

		activity.findViewById(R.id.start).performClick();

		AppHost.assertGameHandedToTheEmulator(activity);
	}

	@Test
	public void unityAdIsShownWhenNoAdmobAdIsLoaded() throws Exception {
		putGameIso();
		// The AdMob stub then fails to load and is never ready; the static is reset in finally so
		// later tests get a loaded ad.
		InterstitialAd.noFill = true;
		try {
			MainActivity activity = AppHost.launch();

			activity.findViewById(R.id.start).performClick();

			assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
			assertFalse(ShadowLog.getLogsForTag("UnityAds").isEmpty());
		} finally {
			InterstitialAd.noFill = false;
		}
	}

	@Test
	public void storagePermissionIsAskedForBeforeTheDownload() throws Exception {
		MainActivity activity = AppHost.launch();
		activity.findViewById(R.id.start).performClick();

		AlertDialog dialog = AppHost.shownDialog();
		assertEquals(activity.getString(R.string.request_permission_storage_message), AppHost.dialogMessage(dialog));
		AppHost.press(dialog, AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

		// A denial shows a toast and leaves the activity open.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(activity.getString(R.string.permission_storage_denied), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// The permission is still missing, so the tap asks again, and refusing the explanation
		// dialog finishes the activity.
		activity.findViewById(R.id.start).performClick();
		AppHost.press(AppHost.shownDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
}

package com.zenneVik.saiyanWarriorsTenkaichi;

import static com.zenneVik.saiyanWarriorsTenkaichi.AppHost.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.zenneVik.saiyanWarriorsTenkaichi.utils.CryptoUtil;
import com.zenneVik.saiyanWarriorsTenkaichi.utils.HashKeyUtils;
import com.zenneVik.saiyanWarriorsTenkaichi.utils.ShareUtils;
import com.zenneVik.saiyanWarriorsTenkaichi.utils.SmartUtils;

import example.config.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private static final byte[] IMAGE = "a small game image".getBytes();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by serve and closed after each test.
	 */
	private ConfigServer server;

	@Before
	public void signPackage() {
		AppHost.sign(AppHost.CERTIFICATE);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.close();
		}
	}

	private void serve(File game) throws Exception {
		server = new ConfigServer(game, HashKeyUtils.getHashKey(app()));
		server.proxyThisJvm();
	}

	private File zippedGame() throws Exception {
		File zip = folder.newFile("game.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The image sits under a folder in the archive, yet the zipped test still expects
			// game.iso directly in the files directory.
			out.putNextEntry(new ZipEntry("image/"));
			out.putNextEntry(new ZipEntry("image/game.iso"));
			out.write(IMAGE);
		}
		return zip;
	}

	/** Taps Start with the storage permission granted, and records the button's images. */
	private static List<Integer> tapStart(MainActivity activity) throws Exception {
		// Granting this first makes the tap go straight to the download instead of the storage
		// prompt.
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		List<Integer> images = new ArrayList<>();
		activity.findViewById(R.id.start).performClick();
		// The step adds an image only when it differs from the last one, so the list holds each
		// distinct image in order, such as downloading, unzip, start.
		images.add(AppHost.buttonImage(activity));
		AppHost.settle(() -> {
			if (images.get(images.size() - 1) != AppHost.buttonImage(activity)) {
				images.add(AppHost.buttonImage(activity));
			}
		});
		return images;
	}

	@Test
	public void configFetchStoresTheEncryptedAddress() throws Exception {
		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM country becomes the config request's code, which is checked at the end as fr.
		shadowOf(telephony).setSimCountryIso("fr");
		serve(zippedGame());

		AppHost.launch();
		AppHost.settle(null);

		ShareUtils shareUtils = new ShareUtils(app());
		String address = server.downloadAddress;
		assertNotEquals(address, shareUtils.getUrl());
		assertEquals(address, new CryptoUtil().decrypt(HashKeyUtils.getHashKey(app()), shareUtils.getUrl()));
		// A different key gives a different AES key, so the GCM tag check fails and decrypt
		// throws.
		assertThrows(Exception.class, () -> new CryptoUtil().decrypt("another key\n", shareUtils.getUrl()));
		assertTrue(shareUtils.getZipped());
		assertTrue(shareUtils.isAllowed());
		assertEquals(List.of("fr"), server.configCodes);
	}

	@Test
	public void configWithoutSimAsksTheCountryLookup() throws Exception {
		TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		serve(zippedGame());

		AppHost.launch();
		AppHost.settle(null);

		String country = Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
		assertEquals(List.of(country), server.configCodes);
		assertEquals(country, SmartUtils.getCountryShortCode());
	}

	@Test
	public void appStartsWhenTheConfigServerIsDown() throws Exception {
		serve(zippedGame());
		// Closing the server before launch makes the config fetch fail, and the app must still
		// show the Start button and stay not allowed.
		server.close();

		MainActivity activity = AppHost.launch();
		AppHost.settle(null);

		assertFalse(new ShareUtils(app()).isAllowed());
		assertEquals(R.drawable.start, AppHost.buttonImage(activity));
	}

	@Test
	public void zippedDownloadIsUnzippedAndPlayed() throws Exception {
		serve(zippedGame());
		MainActivity activity = AppHost.launch();
		AppHost.settle(null);

		List<Integer> images = tapStart(activity);

		assertEquals(List.of(R.drawable.downloading, R.drawable.unzip, R.drawable.start), images);
		assertEquals("100%", ((TextView) activity.findViewById(R.id.text_download)).getText().toString());
		assertArrayEquals(IMAGE, Files.readAllBytes(new File(app().getFilesDir(), "game.iso").toPath()));
		assertFalse(new File(app().getFilesDir(), "game.zip").exists());
		AppHost.assertGameHandedToTheEmulator(activity);
	}

	@Test
	public void plainDownloadIsPlayed() throws Exception {
		File iso = folder.newFile("game.iso");
		Files.write(iso.toPath(), IMAGE);
		serve(iso);
		MainActivity activity = AppHost.launch();
		AppHost.settle(null);

		List<Integer> images = tapStart(activity);

		// There is no unzip image here because a plain image is played as downloaded.
		assertEquals(List.of(R.drawable.downloading, R.drawable.start), images);
		assertArrayEquals(IMAGE, Files.readAllBytes(new File(app().getFilesDir(), "game.iso").toPath()));
		AppHost.assertGameHandedToTheEmulator(activity);
	}

	@Test
	public void downloadErrorShowsTheDialogAndFetchesTheConfigAgain() throws Exception {
		File zip = zippedGame();
		serve(zip);
		MainActivity activity = AppHost.launch();
		AppHost.settle(null);
		// The first config already stored the file's address, so with the file gone that download
		// gets a 404, and a config fetched again will hand out an empty address.
		assertTrue(zip.delete());
		server.downloadAddress = "";

		tapStart(activity);

		AlertDialog dialog = AppHost.shownDialog();
		assertNotNull(dialog);
		assertEquals(activity.getString(R.string.download_error), AppHost.dialogMessage(dialog));
		assertEquals(R.drawable.start, AppHost.buttonImage(activity));
		assertTrue(activity.findViewById(R.id.start).isClickable());
		// One fetch at launch and one more after the failed download.
		assertEquals(2, server.configCodes.size());
		assertFalse(activity.isFinishing());

		// the config fetched again hands out no address: the error is reported once more, once
		AppHost.press(dialog, AlertDialog.BUTTON_POSITIVE);
		// The second attempt uses the empty address from the refetch and fails too, fetching the
		// config a third time.
		tapStart(activity);
		assertEquals(activity.getString(R.string.download_error), AppHost.dialogMessage(AppHost.shownDialog()));
		assertEquals(3, server.configCodes.size());
	}
}

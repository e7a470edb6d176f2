/*
 * Drives the app as a console run. Without the game property it prints the launch screen and
 * stops. With it, the game is served under the app's hash key and the app is launched and left to
 * finish its launch-time config fetch. Start is then tapped, the storage prompt is answered if it
 * appears, and every change of the screen is printed until the app settles. Last it lists the ad
 * logs and, if the app started the emulator, builds that activity from the intent and prints its
 * text.
 */
package com.zenneVik.saiyanWarriorsTenkaichi;

import static com.zenneVik.saiyanWarriorsTenkaichi.AppHost.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenneVik.saiyanWarriorsTenkaichi.utils.HashKeyUtils;

import example.config.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ppsspp.ppsspp.PpssppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * Starts the app in its host, Robolectric, and prints what the screen shows (see README):
 * mvn -q test -Dtest=AppLauncher [-Dgame=/path/to/game.zip]
 * With a game file it also serves it from the config server stand-in and goes through the app
 * as a user would: tap Start, allow storage, wait for the download and the emulator.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	private static void print(String line) {
		System.out.println("[app] " + line);
	}

	@Test
	public void start() throws Exception {
		// Without a signature the activity shows no layout, as MainActivityTest checks.
		AppHost.sign(AppHost.CERTIFICATE);
		String game = System.getProperty("game");
		if (game == null) {
			print(AppHost.screen(AppHost.launch()));
			return;
		}
		// The app's hash key lets the app decrypt the served address, and closing the server on
		// leaving also covers the early return when no game reaches the emulator.
		try (ConfigServer server = new ConfigServer(new File(game).getAbsoluteFile(), HashKeyUtils.getHashKey(app()))) {
			server.proxyThisJvm();
			print("config server stand-in on 127.0.0.1:" + server.port() + ", serving " + game);
			MainActivity activity = AppHost.launch();
			print(AppHost.screen(activity));
			AppHost.settle(null);
			print("config requests: " + server.configCodes.size() + ", code '" + String.join("', '", server.configCodes) + "'");
			// A one-element array lets the lambda keep the last printed screen, so it prints only
			// when the screen changes.
			String[] shown = {""};
			Runnable printChanges = () -> {
				String screen = AppHost.screen(activity);
				if (!screen.equals(shown[0])) {
					shown[0] = screen;
					print(screen);
				}
			};
			print("tap Start");
			activity.findViewById(R.id.start).performClick();
			printChanges.run();
			AlertDialog dialog = AppHost.shownDialog();
			if (dialog != null && AppHost.dialogMessage(dialog).equals(activity.getString(R.string.request_permission_storage_message))) {
				print("answer the storage prompt: OK");
				AppHost.press(dialog, AlertDialog.BUTTON_POSITIVE);
				ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
				// Taking this intent off the queue makes the intent read after settling the
				// emulator's.
				shadowOf(activity).getNextStartedActivity(); // the system's permission prompt
				print("grant " + String.join(", ", request.requestedPermissions));
				shadowOf(app()).grantPermissions(request.requestedPermissions);
				activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
						new int[]{PackageManager.PERMISSION_GRANTED});
			}
			AppHost.settle(printChanges);
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				if (item.tag.equals("InterstitialAd") || item.tag.equals("UnityAds")) {
					print("ad: " + item.tag + " " + item.msg);
				}
			}
			// Null when the app started nothing, as after a download error.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null) {
				print("no game was handed to the emulator");
				return;
			}
			print("start " + intent.getComponent().getClassName() + " with " + intent.getData());
			PpssppActivity emulator = Robolectric.buildActivity(PpssppActivity.class, intent).setup().get();
			ViewGroup content = emulator.findViewById(android.R.id.content);
			print("emulator shows: " + ((TextView) content.getChildAt(0)).getText().toString().replace('\n', ' '));
		}
	}
}

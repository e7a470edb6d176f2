package com.zenneVik.saiyanWarriorsTenkaichi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneVik.saiyanWarriorsTenkaichi.utils.SmartUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/** The host's part of running the app under Robolectric: what a device and its user do. */
final class AppHost {

	/** The certificate that the package is signed with, as an installed app is. */
	static final Signature CERTIFICATE = new Signature("host test certificate".getBytes());

	/**
	 * AsyncTasks handed to the pool and not yet finished; settle waits for this to reach zero.
	 */
	private static final AtomicInteger RUNNING = new AtomicInteger();

	private AppHost() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * With no arguments the package has no signatures at all, and the app then sets no layout.
	 */
	static void sign(Signature... signatures) {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = signatures;
	}

	/** Starts MainActivity as a newly started app process does, so with no ad shown yet. */
	static MainActivity launch() throws ReflectiveOperationException {
		// Static fields can outlive one test in this JVM, so each launch resets oldShow to -1.
		Field oldShow = SmartUtils.class.getDeclaredField("oldShow");
		oldShow.setAccessible(true);
		oldShow.setLong(null, -1);
		// the app's AsyncTasks still run on the pool that it hands them to; this only counts them
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Counted at hand-off, before the pool starts it, so settle never sees zero while a
			// task waits for a thread.
			RUNNING.incrementAndGet();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
				try {
					task.run();
				} finally {
					RUNNING.decrementAndGet();
				}
			});
		});
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Runs the main looper one task at a time, calling onStep after each, until no AsyncTask is
	 * running and nothing is left to do on the main thread.
	 */
	static void settle(Runnable onStep) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Gives up after 30 seconds rather than hang the run.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// Read before draining the looper: a task that ends during the drain posts its result
			// there, so settle returns only after a pass that began and ended with nothing
			// running.
			boolean tasksDone = RUNNING.get() == 0;
			while (!looper.isIdle()) {
				looper.runOneTask();
				if (onStep != null) {
					onStep.run();
				}
			}
			if (tasksDone && RUNNING.get() == 0) {
				return;
			}
			// Gives the pool threads time before the looper is checked again.
			Thread.sleep(10);
		}
		throw new AssertionError("the app did not settle");
	}

	/** The drawable resource that the Start button shows. */
	static int buttonImage(MainActivity activity) {
		ImageView start = activity.findViewById(R.id.start);
		// Robolectric's shadow records the resource id the drawable came from, comparable with
		// R.drawable values.
		return ((ShadowDrawable) Shadow.extract(start.getDrawable())).getCreatedFromResId();
	}

	static AlertDialog shownDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog stays recorded after it is dismissed, so only one that is still
		// showing counts.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Presses a dialog button; the dialog hands the press on through the main looper. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Without this idle the button's handler has not run yet when press returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogMessage(AlertDialog dialog) {
		// valueOf turns a dialog with no message into "null" instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The app showed an ad, started the emulator with game.iso and finished. */
	static void assertGameHandedToTheEmulator(MainActivity activity) {
		assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File(app().getFilesDir(), "game.iso")), intent.getData());
		assertEquals("org.ppsspp.ppsspp.PpssppActivity", intent.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** What the screen shows, in one line. */
	static String screen(MainActivity activity) {
		// An unsigned package sets no layout, so every view lookup gives null.
		if (activity.findViewById(R.id.start) == null) {
			return "no layout";
		}
		StringBuilder screen = new StringBuilder("button: ")
				.append(activity.getResources().getResourceEntryName(buttonImage(activity)))
				.append(activity.findViewById(R.id.start).isClickable() ? "" : " (not clickable)")
				.append(", progress area: ")
				.append(activity.findViewById(R.id.layout_download).getVisibility() == View.VISIBLE ? "shown" : "hidden")
				.append(", text: ")
				.append(((TextView) activity.findViewById(R.id.text_download)).getText());
		AlertDialog dialog = shownDialog();
		if (dialog != null) {
			screen.append(", dialog: ").append(dialogMessage(dialog));
		}
		// The latest toast stays recorded, so an earlier toast keeps appearing in later lines.
		if (ShadowToast.getTextOfLatestToast() != null) {
			screen.append(", toast: ").append(ShadowToast.getTextOfLatestToast());
		}
		return screen.toString();
	}
}

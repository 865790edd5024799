/*
 * Walks the app's own screens in one test: run() resolves each intent to an activity, builds it,
 * then polls in 50 ms steps until the app starts another screen or ten seconds pass. Each poll
 * advances real time and looper time together through run(long). show() captures a screen once,
 * using texts() to collect its readable text. The intent the app started becomes the input of the
 * next pass.
 */
package com.cn.pririlin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app as a phone would, beside the server replacement: starts the manifest's launcher activity and follows
 * each screen the app opens by itself, printing its activity and visible texts and writing target/screens/N-Name.png.
 * Start: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppHost {
	private static final long SETTLE_MS = 2000, WAIT_MS = 10000, STEP_MS = 50;

	@Test
	public void run() throws Exception {
		server.SwineServer.startOnce();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int n = 1; intent != null; n++) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			// A null match or an activity of another package ends the walk, since only this app's
			// classes can be built here.
			if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
				System.out.println("-- the app hands on to another app: " + intent);
				break;
			}
			String name = info.activityInfo.name;
			// Only the first intent gets FLAG_ACTIVITY_NEW_TASK, because it is started from the
			// application as a launcher's would be; setup() creates, starts and resumes the
			// activity.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
					intent.setClassName(app, name).addFlags(n == 1 ? Intent.FLAG_ACTIVITY_NEW_TASK : 0)).setup();
			intent = null;
			boolean shot = false;
			for (long t = 0; t < WAIT_MS && intent == null; t += STEP_MS) {
				run(STEP_MS);
				// Example: a screen that opens the next one after 600 ms ends polling near t=550,
				// before SETTLE_MS, so the fallback below captures it; a slower screen is captured
				// at t=2000 while polling goes on.
				if (!shot && t >= SETTLE_MS) shot = show(n, screen.get(), dir);
				intent = shadowOf(app).getNextStartedActivity();
			}
			if (!shot) show(n, screen.get(), dir);
			if (intent == null) System.out.println("-- no further screen opens by itself; waiting for the user");
			screen.pause().stop();
			// Only a finishing activity is destroyed; the others stay stopped, as entries on a
			// back stack would.
			if (screen.get().isFinishing()) screen.destroy();
		}
	}

	/** Lets time pass on the phone: the app's threads run in real time, its looper and clock keep pace. */
	private static void run(long ms) throws InterruptedException {
		// Sleeping first lets background threads such as network calls make progress; the main
		// looper's clock then catches up by the same amount, so their posted results run.
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static boolean show(int n, Activity a, File dir) throws Exception {
		View root = a.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		File png = new File(dir, n + "-" + a.getClass().getSimpleName() + ".png");
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("== " + a.getClass().getName() + "\n   texts: " + (texts.isEmpty() ? "(none)" : String.join(" | ", texts)) + "\n   screen: " + png);
		return true;
	}

	private static void texts(View v, List<String> out) {
		// isShown also checks ancestors, so a hidden container prunes its whole subtree from the
		// text list.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}
}

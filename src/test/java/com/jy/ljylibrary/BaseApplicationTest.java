/*
 * Checks the application's activity registry under Robolectric: removeActivity finishes only the
 * activity given, and exit finishes every activity still registered, including one added after a
 * removal. Fully set-up instances of both library base activity classes serve as the entries.
 */
package com.jy.ljylibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jy.ljylibrary.custom.YSuperActivity;
import com.jy.ljylibrary.custom.YSuperFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseApplicationTest {

	@Test
	public void removeActivityClosesThatScreenAndExitClosesAll() {
		// The cast holds only because @Config makes BaseApplication the test's application.
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		Activity first = Robolectric.buildActivity(YSuperActivity.class).setup().get();
		Activity second = Robolectric.buildActivity(YSuperFragmentActivity.class).setup().get();
		app.addActivity(first);
		app.addActivity(second);

		app.removeActivity(second);
		assertTrue(second.isFinishing());
		assertFalse(first.isFinishing());

		Activity third = Robolectric.buildActivity(YSuperActivity.class).setup().get();
		app.addActivity(third);
		app.exit();
		assertTrue(first.isFinishing());
		assertTrue(third.isFinishing());
	}
}

package com.stone.accountbook;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;

import com.stone.accountbook.splash.SplashActivity;

/** Runs the app as a user does: from the splash, and on to the screens each one starts. */
public final class AppRun {

	private AppRun() {
	}

	/** Starts the app (not its first start, so no guide) and returns the main screen. */
	public static MainActivity main() {
		RuntimeEnvironment.getApplication().getSharedPreferences("1", 0).edit()
				.putBoolean("isToLead", false).commit();
		return (MainActivity) splash();
	}

	/** Starts the splash, lets it run its 2.5 s and returns the screen it opens. */
	public static Activity splash() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		return next(splash);
	}

	/** Opens the screen that the given one started last (null when none). */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}

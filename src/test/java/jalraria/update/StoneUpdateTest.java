package jalraria.update;

import static com.stone.accountbook.AppRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Update check, at start and from settings' 版本升级, against an update server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class StoneUpdateTest {

	static final byte[] APK = "apk-bytes".getBytes();

	HttpServer server;
	String answer;
	/**
	 * Counts downloads, so a reused file shows as a single fetch.
	 */
	AtomicInteger apkFetches = new AtomicInteger();

	@Before
	public void server() throws Exception {
		// Port 0 picks a free port; base reads the real one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// answer is read at request time, so serve can change it between checks.
		server.createContext("/update", e -> send(e, answer.getBytes("UTF-8")));
		server.createContext("/app.apk", e -> {
			apkFetches.incrementAndGet();
			send(e, APK);
		});
		server.start();
	}

	@After
	public void stop() {
		System.clearProperty("umeng.update.url");
		server.stop(0);
	}

	static void send(HttpExchange e, byte[] body) throws java.io.IOException {
		// The content length is the body's size; closing the stream ends the exchange.
		e.sendResponseHeaders(200, body.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(body);
		}
	}

	String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	void serve(String version, String log) {
		answer = "{\"version\":\"" + version + "\",\"updateLog\":\"" + log + "\",\"url\":\"" + base()
				+ "/app.apk\"}";
		System.setProperty("umeng.update.url", base() + "/update");
	}

	static MainActivity settings() {
		MainActivity main = AppRun.main();
		main.findViewById(R.id.tabbar_fourth_layout).performClick();
		return main;
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps 版本升级 and waits for the answer: the update dialog, or null with a toast. */
	static Dialog check(MainActivity main) throws InterruptedException {
		// Clears earlier toasts, so the latest toast belongs to this check.
		ShadowToast.reset();
		((View) find(main.getWindow().getDecorView(), "版本升级").getParent()).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The progress dialog must show at once; its closing marks the answer.
		waitFor(() -> !progress.isShowing());
		Dialog latest = ShadowDialog.getLatestDialog();
		// Only a shown StoneUpdateDialog counts; the toast cases give null.
		return latest instanceof StoneUpdateDialog && latest.isShowing() ? latest : null;
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionFromSettingsDownloadsThenInstalls() throws Exception {
		MainActivity main = settings();
		serve("1.1", "修复了记账的问题");
		Dialog dialog = check(main);
		assertNotNull(dialog);
		assertEquals("修复了记账的问题", text(dialog, R.id.umeng_update_content));
		assertEquals("暂不更新", text(dialog, R.id.umeng_update_id_cancel));
		for (int id : new int[] { R.id.umeng_update_content, R.id.umeng_update_id_ok, R.id.umeng_update_id_cancel }) {
			TextView shown = (TextView) dialog.findViewById(id);
			assertEquals("whole text on one line", 1, shown.getLineCount());
			// Each text must fit on one line within the space inside its padding.
			assertTrue(shown.getLayout().getLineWidth(0) <= shown.getWidth() - shown.getTotalPaddingLeft()
					- shown.getTotalPaddingRight());
		}
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.umeng_update_id_check).getVisibility());

		dialog.findViewById(R.id.umeng_update_id_ok).performClick();
		assertFalse(dialog.isShowing());
		Intent[] install = new Intent[1];
		// OK closes the dialog and downloads in the background; the install view starts only when
		// the download ends, hence the wait.
		waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(APK, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));

		// the file is there now: 马上更新 installs it at once, with no second download
		Dialog again = check(main);
		again.findViewById(R.id.umeng_update_id_ok).performClick();
		// No wait here: the install starts during the click, and the fetch counter stays at 1.
		Intent second = shadowOf(main).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File(install[0].getData().getPath())), second.getData());
		assertEquals(1, apkFetches.get());
	}

	@Test
	public void notNowKeepsOfferingUnlessIgnored() throws Exception {
		MainActivity main = settings();
		serve("1.1", "新版本");
		Dialog dialog = check(main);
		// 暂不更新 alone closes the dialog without remembering the version.
		dialog.findViewById(R.id.umeng_update_id_cancel).performClick();
		assertFalse(dialog.isShowing());

		dialog = check(main);
		assertNotNull("not ignored: offered again", dialog);
		// Ticking the box before 暂不更新 ignores 1.1 and starts no install.
		dialog.findViewById(R.id.umeng_update_id_check).performClick();
		dialog.findViewById(R.id.umeng_update_id_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());

		assertNull("ignored version: no dialog", check(main));
		assertEquals("当前没有更新版本", ShadowToast.getTextOfLatestToast());

		// The ignore holds for 1.1 only, so 1.2 is offered.
		serve("1.2", "又一个新版本");
		assertNotNull("a later version is offered", check(main));
	}

	@Test
	public void higherMajorVersionAtStartForcesAndExitCloses() throws Exception {
		// Served before start, so the check made by the app's start finds 2.0.
		serve("2.0", "重大更新");
		MainActivity main = AppRun.main();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof StoneUpdateDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("重大更新", text(dialog, R.id.umeng_update_content));
		assertEquals("退出应用", ((Button) dialog.findViewById(R.id.umeng_update_id_cancel)).getText());
		assertEquals(View.GONE, dialog.findViewById(R.id.umeng_update_id_check).getVisibility());
		// A forced update hides the ignore box and can't be dismissed by back or an outside tap.
		assertFalse(shadowOf(dialog).isCancelable());

		dialog.findViewById(R.id.umeng_update_id_cancel).performClick();
		// The cancel button, labelled 退出应用, finishes the main screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void sameVersionOrNoServerToasts() throws Exception {
		MainActivity main = settings();
		serve("1.0", "");
		// 1.0 is not newer than the running app, so there is no dialog, only the no-update toast.
		assertNull(check(main));
		assertEquals("当前没有更新版本", ShadowToast.getTextOfLatestToast());

		System.clearProperty("umeng.update.url");
		// With the property cleared, the check ends in the network toast.
		assertNull(check(main));
		assertEquals("链接超时,请检查网络设置", ShadowToast.getTextOfLatestToast());

		System.setProperty("umeng.update.url", base() + "/update");
		// With the server down, the refused connection gives the same toast.
		server.stop(0);
		assertNull(check(main));
		assertEquals("链接超时,请检查网络设置", ShadowToast.getTextOfLatestToast());
	}
}

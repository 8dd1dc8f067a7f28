/*
 * Tests ImageLoader, HttpJson.getJson and DownLoad.putDownLoad against a local HttpServer that is
 * started before and stopped after each test. The server counts every request in hits, answers any
 * path ending in .jpg with a 20x10 PNG, answers other paths with the JSON registered through
 * json(), and sends 404 with no body for anything else. Asynchronous results are awaited with
 * waitFor. ImageLoader's singleton is reset by reflection in each test, and putDownLoad runs on a
 * paused executor, so tasks end only when the test runs them.
 */
package com.stone.http;

import static com.stone.accountbook.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.stone.accountbook.R;
import com.stone.http.download.DownLoad;
import com.stone.http.download.DownLoadCallBack;
import com.stone.http.download.DownLoadInfo;
import com.stone.http.imageloader.ImageLoader;
import com.stone.http.json.BaseJsonObject;
import com.stone.http.json.HttpJson;
import com.stone.http.json.HttpJsonCallBack;
import com.stone.http.json.StoneNetJsonFiled;
import com.sun.net.httpserver.HttpServer;

/** The library calls: ImageLoader, HttpJson.getJson and DownLoad.putDownLoad, against 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

	HttpServer server;
	/**
	 * Counts requests on every path, so a test can tell a cache hit from a fetch.
	 */
	AtomicInteger hits = new AtomicInteger();
	/**
	 * A concurrent map, because the handler reads it on the server's threads while the test thread
	 * writes it.
	 */
	Map<String, byte[]> json = new ConcurrentHashMap<String, byte[]>();

	@Before
	public void server() throws Exception {
		// Port 0 lets the system pick a free port; url() reads the real port back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", e -> {
			hits.incrementAndGet();
			String path = e.getRequestURI().getPath();
			// Any .jpg path gets the same PNG bytes; other paths are looked up in the json map by
			// exact path.
			byte[] body = path.endsWith(".jpg") ? png(20, 10) : json.get(path);
			// A length of -1 sends the 404 with no body at all.
			e.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = e.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Serves the JSON (single quotes for double) and returns its url. */
	String json(String path, String body) throws Exception {
		// The body is stored as UTF-8 under the path, and the full URL is returned for the call.
		json.put(path, body.replace('\'', '"').getBytes("UTF-8"));
		return url(path);
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	static byte[] png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The loader keeps its SD cache folder from when it was made; each test has new storage. */
	static ImageLoader freshLoader() throws Exception {
		Field f = ImageLoader.class.getDeclaredField("imageLoader");
		f.setAccessible(true);
		// Clearing the static instance makes getInstance build a new loader against this test's
		// storage.
		f.set(null, null);
		return ImageLoader.getInstance();
	}

	static ImageView view() {
		return new ImageView(RuntimeEnvironment.getApplication());
	}

	static String size(ImageView v) {
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b.getWidth() + "x" + b.getHeight();
	}

	static int shownRes(ImageView v) {
		// Robolectric records which drawable resource a drawable was made from, which identifies
		// the fallback picture.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void imageLoaderShowsLocalFileAndHttpImageThroughSdCache() throws Exception {
		ImageLoader loader = freshLoader();
		File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pic.png");
		try (FileOutputStream out = new FileOutputStream(local)) {
			out.write(png(40, 30));
		}
		ImageView v = view();
		loader.disPlayImage(v, local.getPath(), R.drawable.no_pic);
		// A local file is shown at once, with no wait.
		assertEquals("40x30", size(v));
		// a long side four times the 1000 limit is scaled to fit it
		try (FileOutputStream out = new FileOutputStream(local)) {
			out.write(png(4000, 100));
		}
		// The forced call reads the rewritten file again instead of reusing the picture it showed
		// before.
		loader.disPlayImageForce(v, local.getPath(), R.drawable.no_pic);
		assertEquals("1000x25", size(v));

		ImageView web = view();
		loader.disPlayImage(web, url("/img/photo.jpg"), R.drawable.no_pic);
		// HTTP loads finish on another thread, so the test waits until a drawable is set.
		waitFor(() -> web.getDrawable() != null);
		assertEquals("20x10", size(web));
		// The fetched picture is cached under .stone_pic_cache in external storage, with the
		// name's extension changed to .png.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".stone_pic_cache/photo.png").exists());

		// server gone: the forced load skips the memory cache and finds the SD cache
		server.stop(0);
		ImageView again = view();
		loader.disPlayImageForce(again, url("/img/photo.jpg"), R.drawable.no_pic);
		assertEquals("20x10", size(again));
		// Only the first load reached the server; the second was served from the SD cache.
		assertEquals(1, hits.get());
	}

	@Test
	public void imageLoaderShowsFailPictureForMissingImages() throws Exception {
		ImageLoader loader = freshLoader();
		ImageView missing = view();
		loader.disPlayImage(missing, "/no/such/file.png", R.drawable.no_pic);
		// A missing local file falls back to the given resource at once.
		assertEquals(R.drawable.no_pic, shownRes(missing));

		File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.png");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		ImageView notImage = view();
		loader.disPlayImage(notImage, text.getPath(), R.drawable.no_pic);
		// A file that does not decode as a picture falls back the same way.
		assertEquals(R.drawable.no_pic, shownRes(notImage));

		ImageView notFound = view();
		loader.disPlayImage(notFound, url("/img/none.png"), R.drawable.no_pic);
		waitFor(() -> notFound.getDrawable() != null);
		// A 404 also ends with the fallback resource, once the background load is done.
		assertEquals(R.drawable.no_pic, shownRes(notFound));
	}

	/**
	 * BaseJsonObject supplies the status and info fields read below; the annotation maps the JSON
	 * key user_name onto name.
	 */
	public static class Bean extends BaseJsonObject {
		@StoneNetJsonFiled(name = "user_name")
		public String name;
		public int count;
		public boolean paid;
		public long time;
		public double sum;
		/**
		 * The list's element class is named by its binary name, with $ for the nested class.
		 */
		@StoneNetJsonFiled(objClassName = "com.stone.http.LibraryCallsTest$Item")
		public ArrayList<Item> items;
	}

	public static class Item {
		public String title;
		public Long money;
	}

	/**
	 * Records every callback in arrival order: the parsed JSONObject, then the bean on success or
	 * the code on failure.
	 */
	class Calls extends HttpJsonCallBack<Bean> {
		List<Object> got = new ArrayList<Object>();

		@Override
		public void getJsonObject(JSONObject json) {
			got.add(json);
		}

		@Override
		public void onSuccess(Bean bean) {
			got.add(bean);
		}

		@Override
		public void onFail(int code) {
			got.add(code);
		}
	}

	@Test
	public void httpJsonFillsBean() throws Exception {
		Calls calls = new Calls();
		new HttpJson().getJson(json("/bean", "{'status':1,'info':'ok','user_name':'小明','count':3,"
				+ "'paid':true,'time':1500000000000,'sum':2.5,"
				+ "'items':[{'title':'午饭','money':25},{'title':'车费','money':6}]}"), Bean.class, calls);
		// A success gives two entries: the JSONObject first, then the filled bean.
		waitFor(() -> calls.got.size() == 2);
		assertTrue(calls.got.get(0) instanceof JSONObject);
		Bean bean = (Bean) calls.got.get(1);
		assertEquals(1, bean.status);
		assertEquals("ok", bean.info);
		assertEquals("小明", bean.name);
		assertEquals(3, bean.count);
		assertEquals("true 1500000000000 2.5", bean.paid + " " + bean.time + " " + bean.sum);
		assertEquals(2, bean.items.size());
		assertEquals("车费", bean.items.get(1).title);
		// A JSON number reads into the Long field as 6.
		assertEquals(Long.valueOf(6), bean.items.get(1).money);
	}

	@Test
	public void httpJsonSkipsMissingFieldsAndNeedsStatus() throws Exception {
		Calls noCount = new Calls(), noStatus = new Calls(), noItems = new Calls(), notFound = new Calls();
		HttpJson http = new HttpJson();
		// A missing count stays 0, and status 0 still counts as success.
		http.getJson(json("/a", "{'status':0,'info':'','user_name':'a','items':[]}"), Bean.class, noCount);
		// Without status, the JSONObject still arrives but onFail(-1) follows instead of
		// onSuccess.
		http.getJson(json("/b", "{'info':'','user_name':'a','count':1,'items':[]}"), Bean.class, noStatus);
		http.getJson(json("/c", "{'status':0,'info':'','user_name':'c'}"), Bean.class, noItems);
		// A 404 gives onFail(404) alone, one entry with no JSONObject.
		http.getJson(url("/none"), Bean.class, notFound);
		waitFor(() -> noCount.got.size() == 2 && noStatus.got.size() == 2 && noItems.got.size() == 2
				&& notFound.got.size() == 1);
		// The extra wait and looper run let any late callback arrive, so the equality check on the
		// 404 list would catch an extra entry.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		Bean bean = (Bean) noCount.got.get(1);
		assertEquals("a", bean.name);
		assertEquals(0, bean.count);
		// An empty JSON array gives an empty list, not null.
		assertEquals(0, bean.items.size());
		assertEquals("a JSON without status fails", -1, noStatus.got.get(1));
		assertEquals("c", ((Bean) noItems.got.get(1)).name);
		assertEquals(List.of(404), notFound.got);
	}

	@Test
	public void putDownLoadChecksInfoAndNumbersAccepted() {
		final List<Integer> waiting = new ArrayList<Integer>();
		DownLoadCallBack callBack = new DownLoadCallBack() {
			@Override
			public void onWaiting(int id) {
				waiting.add(id);
			}
		};
		// tasks stay started and unfinished until run: DownLoad downloads nothing yet
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		DownLoad downLoad = new DownLoad();
		DownLoadInfo bad = info(callBack);
		bad.savePath = "";
		// An empty savePath is refused with -1, and -1 is also written to the info's id.
		assertEquals(Integer.valueOf(-1), downLoad.putDownLoad(bad, false));
		assertEquals(-1, bad.id);
		// Info with a null callback is refused as well.
		assertEquals(Integer.valueOf(-1), downLoad.putDownLoad(info(null), false));

		DownLoadInfo first = info(callBack), second = info(callBack);
		// Accepted calls are numbered from 0; the two refused calls above did not use a number.
		assertEquals(Integer.valueOf(0), downLoad.putDownLoad(first, false));
		assertEquals(0, first.id);
		assertTrue(waiting.isEmpty());
		assertEquals(Integer.valueOf(1), downLoad.putDownLoad(second, false));
		assertEquals("the one task is taken: the second waits", List.of(1), waiting);
		// the first ends, the waiting second runs and ends; a third then runs at once
		tasks.runAll();
		// Idling delivers the first task's end on the main thread, which starts the waiting second
		// task; the next runAll then runs that one.
		shadowOf(Looper.getMainLooper()).idle();
		tasks.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Integer.valueOf(2), downLoad.putDownLoad(info(callBack), false));
		// The third task runs at once, so onWaiting is not called again.
		assertEquals(List.of(1), waiting);
	}

	DownLoadInfo info(DownLoadCallBack callBack) {
		DownLoadInfo info = new DownLoadInfo();
		info.url = url("/app.apk");
		info.type = "apk";
		info.saveName = "app";
		info.savePath = RuntimeEnvironment.getApplication().getFilesDir().getPath();
		info.downLoadCallBack = callBack;
		return info;
	}
}

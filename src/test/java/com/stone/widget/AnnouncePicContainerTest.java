/*
 * Robolectric tests of the picture strip on the create-record screen. openCreate opens
 * CreateActivity from the today tab, drains main's queue of started-for-result intents, finds the
 * container and registers Gallery under the authority "gallery". tap clicks a cell, answers its
 * dialog and returns the intent the screen started for a result; camera and gallery do this on the
 * last cell, the add cell. Results are fed back with receiveResult, and width reads a file's width
 * without decoding its pixels.
 */
package com.stone.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.accountbook.create.CreateActivity;
import com.stone.db.DbItem;
import com.stone.sd.SdPath;

/** Pictures of a record: from the camera or the gallery, and removed by a tap. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncePicContainerTest {

	/** The gallery's part: answers the content query with the picked file's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Read by query; each test sets it before a gallery result, including an empty path and a
		 * file that is not a picture.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever the URI or projection, the answer is one DATA column with one row holding
			// path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The URI a gallery result carries; its authority matches the provider registered in
	 * openCreate.
	 */
	static final Uri PICKED = Uri.parse("content://gallery/1");

	CreateActivity create;
	AnnouncePicContainer pics;

	void openCreate() {
		MainActivity main = AppRun.main();
		main.mainTabbar.todayView.getView().findViewById(R.id.top_title_more_text).performClick();
		create = (CreateActivity) AppRun.next(main);
		// The empty loop only empties main's queue of intents started for a result.
		while (shadowOf(main).getNextStartedActivityForResult() != null)
			;
		pics = (AnnouncePicContainer) create.findViewById(R.id.cerate_pic_container);
		Robolectric.setupContentProvider(Gallery.class, "gallery");
	}

	static void jpeg(File file, int width, int height) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	static int width(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds only the size is read and no bitmap is built.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options.outWidth;
	}

	/** Taps the cell at index and answers its dialog with the button (null: no dialog expected). */
	Intent tap(int index, Integer button) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		pics.getChildAt(index).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Every tap must show a dialog; if none was shown, the dialog reference is null and the
		// test fails.
		assertTrue(dialog.isShowing());
		if (button != null)
			dialog.findViewById(button).performClick();
		IntentForResult started = shadowOf(create).getNextStartedActivityForResult();
		// Null when the answer starts nothing, for example the camera while storage is not
		// mounted.
		return started == null ? null : started.intent;
	}

	/** the files this process holds open */
	static String openFiles() {
		StringBuilder s = new StringBuilder();
		// On hosts without /proc/self/fd, listFiles returns null and the result is empty.
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; fds != null && i < fds.length; i++)
			try {
				// Each entry resolves to the file that descriptor points to; entries that cannot
				// be resolved are skipped.
				s.append(fds[i].getCanonicalPath()).append('\n');
			} catch (IOException e) {
			}
		return s.toString();
	}

	Intent camera() {
		// The cancel button is labelled 相机 (camera) and the confirm button 本地 (local gallery).
		return tap(pics.getChildCount() - 1, R.id.center_dialog_cancel_btn);
	}

	Intent gallery() {
		return tap(pics.getChildCount() - 1, R.id.center_dialog_confirm_btn);
	}

	@Test
	public void addsFromCameraAndGalleryAndRemovesOnTap() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openCreate();
		// With no pictures yet, the only cell is the add cell at index 0.
		pics.getChildAt(0).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		assertEquals("添加图片|相机|本地", ((TextView) add.findViewById(R.id.center_dialog_title)).getText() + "|"
				+ ((TextView) add.findViewById(R.id.center_dialog_cancel_btn)).getText() + "|"
				+ ((TextView) add.findViewById(R.id.center_dialog_confirm_btn)).getText());
		add.dismiss();

		Intent camera = camera();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(SdPath.folder_data_pic), shot.getParentFile());
		// The test writes the shot itself at the path the camera intent names.
		jpeg(shot, 2000, 1000);
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		// The 2000-wide shot is shrunk in place to 500, and its thumbnail to 250.
		assertEquals(500, width(shot.getPath()));
		String shotThumb = pics.getPaths_thumb().get(0);
		assertEquals(new File(SdPath.folder_data_pic_thumb), new File(shotThumb).getParentFile());
		assertEquals(250, width(shotThumb));

		Intent gallery = gallery();
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", gallery.getAction() + " " + gallery.getType());
		File picked = new File(create.getCacheDir(), "picked.jpg");
		jpeg(picked, 1600, 1200);
		Gallery.path = picked.getPath();
		shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(PICKED));
		// Two pictures plus the add cell.
		assertEquals(3, pics.getChildCount());
		String copy = pics.getPaths().get(1);
		assertEquals(new File(SdPath.folder_data_pic), new File(copy).getParentFile());
		// The gallery picture is copied and shrunk from 1600 to 800 wide, while the picked file is
		// left as it was.
		assertEquals("800 1600", width(copy) + " " + width(picked.getPath()));
		String copyThumb = pics.getPaths_thumb().get(1);
		assertTrue(new File(copyThumb).exists());
		// the thumbnail's file is closed (the host's BitmapFactory.decodeFile keeps the files it reads open)
		assertFalse(openFiles().contains(new File(copyThumb).getCanonicalPath()));

		// Cell 0 is the camera shot; null only checks that the removal dialog is shown.
		tap(0, null);
		assertEquals("是否移除该图片", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_message)).getText());
		ShadowDialog.getLatestDialog().findViewById(R.id.center_dialog_confirm_btn).performClick();
		// Removing a picture deletes both its file and its thumbnail.
		assertFalse(shot.exists() || new File(shotThumb).exists());
		assertEquals(2, pics.getChildCount());

		((TextView) create.findViewById(R.id.money_edit)).setText("3");
		// Saving the record stores the remaining picture's copy and thumbnail paths in the row.
		create.findViewById(R.id.top_title_more_text).performClick();
		DbItem row = create.dbHelper.selectAll().get(0);
		assertEquals(copy + "|" + copyThumb, row.imgUri + "|" + row.img_thumbnail_uri);
	}

	@Test
	public void noStorageAMissingShotACancelAnEmptyPathAndNoPictureAddNothing() throws Exception {
		openCreate();
		// External storage is not mounted here, so answering the camera choice starts nothing.
		assertNull(camera());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The shot file was never written, so a toast is shown and nothing is added.
		shadowOf(create).receiveResult(camera(), Activity.RESULT_OK, null);
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
		// A cancelled gallery result adds nothing.
		shadowOf(create).receiveResult(gallery(), Activity.RESULT_CANCELED, null);
		Gallery.path = "";
		shadowOf(create).receiveResult(gallery(), Activity.RESULT_OK, new Intent().setData(PICKED));
		// An empty path from the gallery query ends in an error toast.
		assertEquals("出错啦!", ShadowToast.getTextOfLatestToast());
		File text = new File(create.getCacheDir(), "note.jpg");
		Files.write(text.toPath(), "not a picture".getBytes());
		Gallery.path = text.getPath();
		// A file that does not decode as a picture adds nothing.
		shadowOf(create).receiveResult(gallery(), Activity.RESULT_OK, new Intent().setData(PICKED));
		// Only the add cell is left, and both path lists are empty.
		assertEquals(1, pics.getChildCount());
		assertTrue(pics.getPaths().isEmpty() && pics.getPaths_thumb().isEmpty());
	}
}

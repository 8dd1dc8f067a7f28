/*
 * Drives the avatar flow under Robolectric. From the settings tab, a long press on the avatar
 * opens a source dialog, and its buttons start IconActivity, which then asks the camera or the
 * gallery for a picture. The test answers those requests itself with a 2400x1600 red|blue JPEG.
 * Loading and saving run off the main thread, so each step waits through AppRun.waitFor until the
 * crop box appears or the activity finishes. The gallery is Gallery, which answers whatever path
 * the static picked holds.
 */
package com.stone.widget.icon;

import static com.stone.accountbook.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.stone.accountbook.AppRun;
import com.stone.accountbook.MainActivity;
import com.stone.accountbook.R;
import com.stone.accountbook.details.AccountDetailsPicActivity;
import com.stone.config.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class IconActivityTest {

	/** the path the gallery answers with */
	static String picked;

	/**
	 * Built fresh for each test; IconActivity's results are handed back to it by hand with
	 * receiveResult.
	 */
	private MainActivity main;
	private View settings;

	@Before
	public void openSettings() {
		// Mounted storage, so the camera output, DCIM and .iconCahe paths under the external
		// directory can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = AppRun.main();
		main.findViewById(R.id.tabbar_fourth_layout).performClick();
		// Runs the queued tab switch, so settingView has a view to return on the next line.
		shadowOf(Looper.getMainLooper()).idle();
		settings = main.mainTabbar.settingView.getView();
	}

	@Test
	public void cameraPictureIsCroppedAndBecomesTheAvatar() throws Exception {
		// toIcon keeps main's request, needed again when the crop result is handed back to main.
		IntentForResult toIcon = chooseSource(R.id.center_dialog_cancel_btn);
		IconActivity icon = AppRun.open(toIcon.intent);
		Intent camera = shadowOf(icon).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Plays the camera: the picture goes exactly where EXTRA_OUTPUT points, and the OK result
		// carries no data.
		writePicture(new File(out.getPath()));
		shadowOf(icon).receiveResult(camera, Activity.RESULT_OK, null);
		CliplineView box = cropBox(icon);
		assertEquals(box.clip_w, box.clip_h);

		Bitmap crop = finish(icon);
		// the box starts centred on the red|blue picture
		assertTrue(isRed(crop.getPixel(3, crop.getHeight() / 2)));
		// A centred square can be at most 1600 wide on a 2400 picture, so it spans at most
		// 400..2000 and straddles the colour boundary at 1200: red at its left edge, not at its
		// right.
		assertFalse(isRed(crop.getPixel(crop.getWidth() - 3, crop.getHeight() / 2)));
		String path = shadowOf(icon).getResultIntent().getStringExtra("data");
		// Main gets IconActivity's result intent as the answer to toIcon, and stores its data path
		// as the account's iconUrl.
		shadowOf(main).receiveResult(toIcon.intent, Activity.RESULT_OK, shadowOf(icon).getResultIntent());
		assertEquals(path, main.getAccountDataBaseHelper().getData(AccountManager.getInstance().getAccount()).iconUrl);
		ImageView avatar = (ImageView) settings.findViewById(R.id.setting_icon);
		assertEquals(crop.getWidth(), ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
		// A click, unlike the long press in chooseSource, opens the full picture view with the
		// same path.
		avatar.performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(AccountDetailsPicActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(path, view.getStringExtra("data"));
	}

	@Test
	public void galleryPictureIsShrunkAndTheDraggedBoxIsCropped() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "media");
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
		writePicture(file);
		picked = file.getPath();
		IconActivity icon = AppRun.open(chooseSource(R.id.center_dialog_confirm_btn).intent);
		Intent pick = shadowOf(icon).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(icon).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		CliplineView box = cropBox(icon);
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/.iconCahe/icon.jpeg", size);
		// The 2400x1600 picture is stored in .iconCahe shrunk to a quarter per side, which keeps
		// the 3:2 shape.
		assertEquals("600x400", size.outWidth + "x" + size.outHeight);

		// drag the box to the right edge of the picture
		float x = box.getWidth() / 2f, y = box.getHeight() / 2f, to = x + box.getWidth() + box.getScrollX() - box.clip_w;
		// One move event between down and up, of width + scrollX − clip_w, so the box travels the
		// whole distance in a single step.
		long t = SystemClock.uptimeMillis();
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, y, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
		Bitmap crop = finish(icon);
		assertEquals(crop.getWidth(), crop.getHeight());
		// After the drag, the square lies wholly in the blue right half, so even its left edge is
		// not red.
		assertFalse(isRed(crop.getPixel(3, crop.getHeight() / 2)));
	}

	@Test
	public void cancelOrAMissingPictureCropsNothing() throws Exception {
		IntentForResult toIcon = chooseSource(R.id.center_dialog_cancel_btn);
		IconActivity icon = AppRun.open(toIcon.intent);
		// A cancelled camera finishes IconActivity at once with RESULT_CANCELED, and main's
		// iconUrl stays null.
		shadowOf(icon).receiveResult(shadowOf(icon).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(icon.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(icon).getResultCode());
		shadowOf(main).receiveResult(toIcon.intent, Activity.RESULT_CANCELED, null);
		assertNull(main.getAccountDataBaseHelper().getData(AccountManager.getInstance().getAccount()).iconUrl);

		icon = AppRun.open(toIcon.intent);
		// The same request again, cancelled this time by 返回 in IconActivity's own bar before any
		// picture arrives.
		findText(icon.getWindow().getDecorView(), "返回").performClick();
		assertTrue(icon.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(icon).getResultCode());

		Robolectric.setupContentProvider(Gallery.class, "media");
		// The provider's row now holds null, so the picked picture can't be found.
		picked = null;
		icon = AppRun.open(chooseSource(R.id.center_dialog_confirm_btn).intent);
		shadowOf(icon).receiveResult(shadowOf(icon).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		// The loading dialog closes, yet no crop box appears and IconActivity stays open.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(find(icon.getWindow().getDecorView(), CliplineView.class));
		assertFalse(icon.isFinishing());
	}

	@Test
	public void anUnreadablePictureOrAFailedSaveEndsTheWait() throws Exception {
		IntentForResult toIcon = chooseSource(R.id.center_dialog_cancel_btn);
		IconActivity icon = AppRun.open(toIcon.intent);
		Intent camera = shadowOf(icon).getNextStartedActivityForResult().intent;
		// Three bytes that no image decoder reads are written as the camera's file; decoding
		// fails, but the wait dialog still closes.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[] { 1, 2, 3 });
		shadowOf(icon).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// 完成 with no picture crops nothing
		findText(icon.getWindow().getDecorView(), "完成").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// a file named icon stands where the avatar folder goes
		assertTrue(new File(Environment.getExternalStorageDirectory(), "icon").createNewFile());
		icon = AppRun.open(toIcon.intent);
		camera = shadowOf(icon).getNextStartedActivityForResult().intent;
		writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(icon).receiveResult(camera, Activity.RESULT_OK, null);
		cropBox(icon);
		findText(icon.getWindow().getDecorView(), "完成").performClick();
		// The save can't make its folder: the wait dialog closes, and IconActivity stays open with
		// no result.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(icon.isFinishing());
	}

	/** long press on the avatar, then 相机 (cancel button) or 相册 (confirm button) */
	private IntentForResult chooseSource(int button) {
		settings.findViewById(R.id.setting_icon).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(main).getNextStartedActivityForResult();
	}

	private static CliplineView cropBox(IconActivity icon) throws InterruptedException {
		View root = icon.getWindow().getDecorView();
		// The box appears only once the picture has loaded off the main thread, so the looper is
		// pumped until then; one draw pass follows before the box is read or touched.
		waitFor(() -> find(root, CliplineView.class) != null);
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		return find(root, CliplineView.class);
	}

	/** taps 完成 and returns the saved crop */
	private static Bitmap finish(IconActivity icon) throws InterruptedException {
		findText(icon.getWindow().getDecorView(), "完成").performClick();
		// Finishing marks the end of the save, which runs off the main thread.
		waitFor(icon::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(icon).getResultCode());
		// decodeFile gives null when nothing decodable is at the returned path.
		return BitmapFactory.decodeFile(shadowOf(icon).getResultIntent().getStringExtra("data"));
	}

	private static boolean isRed(int pixel) {
		// Loose bounds, since JPEG at quality 95 does not keep pure red exactly; pure blue fails
		// both tests.
		return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
	}

	/** a 2400x1600 picture, red on the left half, blue on the right */
	private static void writePicture(File file) throws Exception {
		Bitmap b = Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.RED);
		Paint p = new Paint();
		p.setColor(Color.BLUE);
		c.drawRect(1200, 0, 2400, 1600, p);
		// Creates the DCIM or camera output folder when it is missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
	}

	/**
	 * Depth-first, parent before children, first match in child order; the root itself counts.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null)
				return t;
		}
		return null;
	}

	private static View findText(View v, String text) {
		// contentEquals compares the characters of any CharSequence, so styled text matches too.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View t = findText(((ViewGroup) v).getChildAt(i), text);
			if (t != null)
				return t;
		}
		return null;
	}

	/** the gallery's media store: answers the picked picture's path */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection as its columns and gets one row of one
			// value, so a one-column projection is expected.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picked });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Only query is served; types and writes answer null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

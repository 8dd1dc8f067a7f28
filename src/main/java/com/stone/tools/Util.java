/*
 * Static helpers for the app: empty-string checks, screen size and density sums, and two
 * screen-width bands. It also parses and formats local-time strings, reads the external storage
 * state and decodes an image file shrunk by a power of two.
 */
package com.stone.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	public static boolean IsEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static int GetScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int GetScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float dip2px(Context context, float dp) {
		// Scales by density: 10 dp at a density of 3 gives 30 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/** 宽 1080 至 1440 像素以下的屏幕 */
	public static boolean isHighResolution(Context context) {
		int width = GetScreenWidth(context);
		// The bands don't overlap: 1080 counts as high, while 1440 falls only under isBestHigh.
		return width >= 1080 && width < 1440;
	}

	/** 宽 1440 像素及以上的屏幕 */
	public static boolean isBestHigh(Context context) {
		return GetScreenWidth(context) >= 1440;
	}

	/** "2026-3-5 23:59:59" 转为毫秒, 无法解析时为 0 */
	public static long timeToLong(String time) {
		try {
			// Single-letter fields take one or more digits, so padded and unpadded numbers both
			// parse.
			return new SimpleDateFormat("yyyy-M-d H:m:s").parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String convertTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	public static String getTimeThird(long time) {
		return new SimpleDateFormat("yyyy年M月d日 HH:mm:ss").format(new Date(time));
	}

	/** 几号, 如 "5" */
	public static String getDay(long time) {
		return new SimpleDateFormat("d").format(new Date(time));
	}

	public static String getSdUri() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean isSdcardCanUse() {
		// True only when the storage is mounted for reading and writing.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 按约 size 像素缩小解码图片 */
	public static Bitmap decodeFile(File file, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		// Halves while the next halving keeps both sides at or above size. For example, 1000x800
		// with size 300 gives sample 2 (500x400), since 4 would give 250x200.
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}

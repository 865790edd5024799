/*
 * Two image helpers. The first reads an image's size from a file path, then decodes a separate
 * stream of the same image at a reduced power-of-two scale. The second decodes a stream and writes
 * it to a file as JPEG at quality 80.
 */
package com.jy.ljylibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片压缩工具类
 */
public class YBitmapUtils {

	/**
	 * 按width*height缩小采样解码in，原图尺寸从同一图片的文件imagePath读取
	 */
	public static Bitmap compressionDecodeStream(InputStream in, String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This is a bounds-only pass: decodeFile fills outWidth and outHeight without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		int sample = 1;
		// The sample doubles while one more halving still meets both targets. For a 4000x3000
		// image and an 800x600 target: 2000x1500 passes, so the sample becomes 2; 1000x750 passes,
		// so it becomes 4; 500 fails, so the sample stays 4. If the file could not be read and the
		// targets are positive, the loop never runs and the sample stays 1.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// Only the stream is decoded, with the sample size found from the file, and the stream is
		// not closed here.
		return BitmapFactory.decodeStream(in, null, options);
	}

	/** 将in中的图片压缩为JPEG保存到file */
	public static void saveCompressBitmap(InputStream in, File file) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		// The input is closed as soon as it is decoded. The output is closed in finally, even if
		// compress throws.
		in.close();
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		bitmap.recycle();
	}
}

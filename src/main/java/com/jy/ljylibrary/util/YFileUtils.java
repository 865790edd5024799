/*
 * Copies one file over another by streaming 8 KB chunks. The nested try/finally blocks close both
 * streams even when opening the output or writing fails.
 */
package com.jy.ljylibrary.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class YFileUtils {

	/** 复制文件 */
	public static void copyfile(File fromFile, File toFile) throws IOException {
		InputStream in = new FileInputStream(fromFile);
		try {
			OutputStream out = new FileOutputStream(toFile);
			try {
				byte[] buf = new byte[8192];
				int len;
				// Only the len bytes actually read are written, so the last partial chunk is not
				// padded with stale buffer contents.
				while ((len = in.read(buf)) > 0)
					out.write(buf, 0, len);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}

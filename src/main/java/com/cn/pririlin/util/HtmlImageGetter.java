/*
 * Supplies images to Html text in a TextView. Each source is looked up first in the application's
 * in-memory bitmap cache, then in a file named after the last URL segment under the cache
 * directory, and is otherwise downloaded. A download returns a URLDrawable that shows a default
 * image at once. LoadImageAsync fetches the stream, writes it with saveBitmap2File, decodes it,
 * caches the bitmap under the URL and swaps it into that URLDrawable. All bounds are centered and
 * capped at displayWidth.
 */
package com.cn.pririlin.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.SwineApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class HtmlImageGetter implements Html.ImageGetter {
    private Activity context;
    private TextView textView;
    private SwineApplication sApplication;
    private int displayWidth;

    public HtmlImageGetter(Activity context, TextView tv,
                           int displayWidth) {
        this.context = context;
        textView = tv;
        sApplication = (SwineApplication) context.getApplication();
        this.displayWidth = displayWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable fileDrawable;
        // A memory hit is keyed by the full source URL, the same key LoadImageAsync stores under.
        if (sApplication.lruBitmapCache.getBitmap(source) != null) {// 先从内存缓存中找图片。
            fileDrawable = new BitmapDrawable(
                    sApplication.lruBitmapCache.getBitmap(source));
            fileDrawable.setBounds(getBitmapRounds(fileDrawable));

        } else {// 内存缓存中没有
            // The file name is everything after the last slash, so a/b/pic.png gives pic.png; a
            // source without a slash is used whole, because lastIndexOf returns -1.
            String fileName = source.substring(source.lastIndexOf("/") + 1);
            File file = new File(context.getCacheDir() + fileName);
            if (file.exists()) {// 文件缓存中已有该图片
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                Bitmap fileBitmap = BitmapFactory.decodeFile(context.getCacheDir() + fileName, opts);
                fileDrawable = new BitmapDrawable(fileBitmap);
                fileDrawable.setBounds(getBitmapRounds(fileDrawable));
            } else {// 文件缓存也没有，开启异步线程 ，下载图片。
                // The placeholder is returned at once so layout can go on, and the task later
                // replaces its inner drawable.
                URLDrawable urlDrawable = new URLDrawable();
                LoadImageAsync loadBitmap = new LoadImageAsync(urlDrawable);
                loadBitmap.execute(source, fileName);
                fileDrawable = urlDrawable;
            }

        }

        return fileDrawable;
    }

    public void saveBitmap2File(InputStream in, String dirPath, String fileName)
            throws IOException {
        // Nothing is written when any argument is null or empty, or when external storage is not
        // mounted.
        if (in != null && dirPath != null && !dirPath.equals("")
                && fileName != null && !fileName.equals("")) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dirPath + fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Copies the stream in 1024-byte chunks until read returns -1; the caller still
                // owns and closes the input stream.
                OutputStream out = new FileOutputStream(file);
                byte buffer[] = new byte[1024];
                int length = 0;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                out.flush();
                out.close();
            }
        }
    }

    /*************************
     * 下载期间显示默认图片，下载完成后替换为实际图片
     *******************************************************/
    public class URLDrawable extends BitmapDrawable {
        /**
         * Inner image drawn over this drawable's own content; it starts as the default image and
         * setDrawable replaces it.
         */
        protected Drawable drawable;

        public URLDrawable() {
            drawable = context.getResources().getDrawable(R.drawable.ic_default);
            drawable.setBounds(getDefaultBitmapRounds(drawable));
            setBounds(getDefaultBitmapRounds(drawable));
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            // Both the inner drawable and this wrapper get the new bounds, so the TextView
            // reserves space for the downloaded image's scaled size.
            this.drawable.setBounds(getBitmapRounds(this.drawable));
            setBounds(getBitmapRounds(this.drawable));
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    /*************************** 异步下载图片 **********************************************/
    public class LoadImageAsync extends AsyncTask<String, Void, Drawable> {
        URLDrawable mUrlDrawable;

        public LoadImageAsync(URLDrawable mUrlDrawable) {
            this.mUrlDrawable = mUrlDrawable;
        }

        @Override
        protected Drawable doInBackground(String... arg0) {
            String url = arg0[0];
            String fileName = arg0[1];
            Drawable drawable = null;
            InputStream in;
            try {
                URL Url = new URL(url);
                in = Url.openStream();
                // 把图片写到指定的文件夹中
                saveBitmap2File(in, context.getCacheDir().toString(), fileName);
                File file = new File(context.getCacheDir() + fileName);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.toString());
                    if (sApplication.lruBitmapCache.getBitmap(fileName) == null) {
                        sApplication.lruBitmapCache.putBitmap(url, bitmap);
                    }
                    drawable = new BitmapDrawable(bitmap);
                }
                if (in != null)
                    in.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result stays null when the URL is malformed, reading fails or no file exists,
            // and onPostExecute then keeps the placeholder.
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result != null) {
                // This runs on the UI thread, and setting the same text again makes the TextView
                // lay out its image spans with the new bounds.
                mUrlDrawable.setDrawable(result);
                // 重新设置下载完的图片。
                HtmlImageGetter.this.textView.setText(HtmlImageGetter.this.textView
                        .getText());
            }
        }
    }

    /************************* 自适应图片大小、居中显示 *******************************************/
    public Rect getBitmapRounds(Drawable drawable) {
        // The intrinsic size is enlarged five times, then scaled down proportionally if it is
        // wider than displayWidth: a 100x60 image with displayWidth 400 becomes 500x300, then
        // 400x240, with x = 0.
        int iWidth = (drawable.getIntrinsicWidth()) * 5;
        int iHeight = (drawable.getIntrinsicHeight()) * 5;
        if (iWidth > this.displayWidth) {
            //按屏幕宽度进行等比缩放
            iHeight = displayWidth * iHeight / iWidth;
            iWidth = displayWidth;
        }
        //横向居中显示
        int x = (displayWidth - iWidth) / 2;
        // The left edge is half the spare width, so a 200-wide image in a 400-wide display spans
        // 100 to 300.
        return new Rect(x, 0, iWidth + x, iHeight);
    }

    /************************* 自适应图片大小、居中显示 *******************************************/
    public Rect getDefaultBitmapRounds(Drawable drawable) {
        // Same fitting as getBitmapRounds but without the fivefold enlargement; the placeholder
        // uses it.
        int iWidth = (drawable.getIntrinsicWidth());
        int iHeight = (drawable.getIntrinsicHeight());

        if (iWidth > this.displayWidth) {
            //按屏幕宽度进行等比缩放
            iHeight = displayWidth * iHeight / iWidth;
            iWidth = displayWidth;
        }
        //横向居中显示
        int x = (displayWidth - iWidth) / 2;
        return new Rect(x, 0, iWidth + x, iHeight);
    }
}

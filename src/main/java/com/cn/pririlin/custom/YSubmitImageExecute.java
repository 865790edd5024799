/*
 * Lets an Activity pick one image from the camera or the gallery, keep a processed copy at a fixed
 * sdcard path, and cache a bitmap of it. takeCameraImage and photoImageUri launch the system app
 * with a request code, and the Activity must pass its result back to onActivityResult2SelectPhoto,
 * which writes the file, decodes and caches the bitmap, then calls the listener. The shared
 * imageUri and imagePath fields choose the file that every step reads and writes, so
 * changeImageName must come before a capture to keep earlier results from being overwritten.
 */
package com.cn.pririlin.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.cn.pririlin.volley.toolbox.LruBitmapCache;
import com.jy.ljylibrary.util.YBitmapUtils;
import com.jy.ljylibrary.util.YFileUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 提交图片处理类
 * <p/>
 */
public class YSubmitImageExecute {
    /**
     * Must be an Activity for the two launch methods, which cast it; the other methods use only
     * its application context's content resolver.
     */
    private Context context;
    private onResultHandleListener onResultHandleListener;
    /**
     * Bitmaps are keyed by imageUri.toString() and stay until remove or removeAllCache is called.
     */
    private LruBitmapCache lBitmapCache = new LruBitmapCache();

    // 保存的文件及路径
    private String imageName = "swine"; //当前文件名标识

    private Uri imageUri;                // 图片uri
    private String imagePath;            // 图片路径
    /**
     * Target size handed to YBitmapUtils.compressionDecodeStream; a setter call only affects later
     * decodes.
     */
    private int bmWidth = 72;            // bitmap宽
    private int bmHeight = 72;            // bitmap高

    // 调用系统相机或图库
    private final static int TAKE_CAMERA = 0x06;
    /**
     * onActivityResult2SelectPhoto acts only on these two codes and ignores any other.
     */
    private final static int TAKE_PHOTO = 0x07;

    /**
     * 构造函数
     *
     * @param context
     * @param onResultHandleListener
     */
    public YSubmitImageExecute(Context context, onResultHandleListener onResultHandleListener) {
        this.context = context;
        this.onResultHandleListener = onResultHandleListener;

        // 生成本地存储路径
        imageUri = Uri.parse("file:///sdcard/" + imageName + "_image.jpg");
        imagePath = "/mnt/sdcard/" + imageName + "_image.jpg";
    }

    public YSubmitImageExecute(Context context) {
        this(context, null);
    }

    /**
     * 改变图片本地存储名字
     *
     * @param curImageName
     */
    public void changeImageName(String curImageName) {
        // Bitmaps cached under the old uri key stay until removed, and getBitmap now looks up the
        // new key.
        imageUri = Uri.parse("file:///sdcard/" + curImageName + "_image.jpg");
        imagePath = "/mnt/sdcard/" + curImageName + "_image.jpg";
    }

    /**
     * 获取图片路径
     *
     * @return
     */
    public String getImagePath() {
        return imagePath;
    }

    /**
     * 获取Uri地址
     * @return
     */
    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * 设置显示bitmap大小
     * @param bmWidth
     */
    public void setBmWidth(int bmWidth) {
        this.bmWidth = bmWidth;
    }

    public void setBmHeight(int bmHeight) {
        this.bmHeight = bmHeight;
    }

    /**
     * 调用系统照相
     */
    public void takeCameraImage() {
        try {
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Asks the camera app to write its image to imageUri, which the camera branch of
            // onActivityResult2SelectPhoto later reads.
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            ((Activity) context).startActivityForResult(imageCaptureIntent, TAKE_CAMERA);
        } catch (Exception e) {
        }
    }

    /**
     * 调用系统相册
     */
    public void photoImageUri() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The gallery branch reads the chosen image from the result's data.getData(), not from
        // imageUri.
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ((Activity) context).startActivityForResult(i, TAKE_PHOTO);
    }

    /**
     * 获取bitmap图片
     *
     * @return
     */
    public Bitmap getBitmap() {
        return lBitmapCache.getBitmap(imageUri.toString());
    }

    /**
     * 所有缓存使用完后需要手动清空
     */
    public void removeAllCache() {
        lBitmapCache.removeAll();
    }

    public void remove(String key) {
        lBitmapCache.remove(key);
    }


    /**
     * 由Uri获取图片文件路径,失败时返回null
     */
    public String getPath2Uri(Uri curImageUri) {
        String selectedImagePath = null;

        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = context.getApplicationContext().getContentResolver().query(curImageUri, filePathColumn, null, null, null);
            // On an empty or null cursor the next calls throw, the catch swallows it and null is
            // returned.
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            selectedImagePath = cursor.getString(columnIndex);

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }

        return selectedImagePath;
    }


    /**
     * 生成压缩图片
     *
     * @param uri
     * @return
     */
    public Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;

        try {
            // If the uri cannot be opened, the FileNotFoundException is printed and null is
            // returned.
            bitmap = YBitmapUtils.compressionDecodeStream(context.getApplicationContext().getContentResolver().openInputStream(uri),
                    imagePath, bmWidth, bmHeight);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 保存上传图片
     */
    public void onActivityResult2SelectPhoto(int requestCode, Intent data) {
        Bitmap curbitmap = null;
        // Any exception in a branch stops it silently, so nothing is cached and the listener is
        // not called.
        switch (requestCode) {
            case TAKE_CAMERA:
                try {
                    // Reads what the camera wrote at imageUri and saves it through
                    // saveCompressBitmap to imagePath.
                    YBitmapUtils.saveCompressBitmap(context.getApplicationContext().getContentResolver().openInputStream(imageUri), new File(imagePath));

                    if (imageUri != null) {
                        curbitmap = decodeUriAsBitmap(imageUri);
                        lBitmapCache.putBitmap(imageUri.toString(), curbitmap);

                        if (onResultHandleListener != null) {
                            onResultHandleListener.onResultHandle(imageUri, imagePath);
                        }
                    }
                } catch (FileNotFoundException e) {
                } catch (Exception e) {
                }

                break;
            case TAKE_PHOTO:
                try {
                    // If getPath2Uri returns null, new File(null) throws and the whole branch is
                    // skipped; otherwise the compressed save below overwrites this copy at the
                    // same path.
                    YFileUtils.copyfile(new File(getPath2Uri(data.getData())), new File(imagePath));
                    //写一个压缩函数,转换成新文件,以便app使用
                    //1.转换Uri为文件,再生成文件位图
                    //2.生成压缩文件存放上传位置
                    YBitmapUtils.saveCompressBitmap(context.getApplicationContext().getContentResolver().openInputStream(data.getData()), new File(imagePath));

                    if (imageUri != null) {
                        // Decodes from imageUri, not from the picked uri, so the cached bitmap
                        // comes from whatever file imageUri names.
                        curbitmap = decodeUriAsBitmap(imageUri);
                        lBitmapCache.putBitmap(imageUri.toString(), curbitmap);

                        if (onResultHandleListener != null) {
                            onResultHandleListener.onResultHandle(imageUri, imagePath);
                        }
                    }
                } catch (FileNotFoundException e) {
                } catch (Exception e) {
                }

                break;
            default:
                break;
        }
    }

    /**
     * 图片选取完毕自带回调函数
     */
    public interface onResultHandleListener {
        /**
         * @param selectedImageUri   当前图片的Uri地址
         * @param selectedImagePath  当前选中图片的文件地址
         */
        void onResultHandle(Uri selectedImageUri, String selectedImagePath);


    }

}

/*
 * A plain holder whose only state is the public path of one image.
 */
package com.cn.pririlin.util;

/**
 * One photo from the media store.
 */
public class ImageItem {
    public String imagePath;

}

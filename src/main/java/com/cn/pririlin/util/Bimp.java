/*
 * One static, mutable list; every caller sees the same instance, and its contents last until
 * someone clears it.
 */
package com.cn.pririlin.util;

import java.util.ArrayList;

/**
 * The photos picked so far, shared by the picker screens and the uploader.
 */
public class Bimp {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

}

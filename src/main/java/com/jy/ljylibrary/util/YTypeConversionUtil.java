/*
 * Converts between generic arrays and lists with the standard collection helpers.
 */
package com.jy.ljylibrary.util;

import java.util.Arrays;
import java.util.List;

public class YTypeConversionUtil {

    /**
     * 泛型数组转列表
     * @param mArraysT
     * @param <T>
     * @return
     */
  public  static <T> List<T> arrays2List(T[]mArraysT){
        // Gives a fixed-size list backed by the array: writes reach the array, and adding or
        // removing throws.
        return Arrays.asList(mArraysT);
    }

    /**
     * 列表转泛型数组
     * @param mListT
     * @param <T>
     * @return
     */
  public static <T> T[] list2Arrays(List<T>mListT){
        return (T[])mListT.toArray();
    }


}

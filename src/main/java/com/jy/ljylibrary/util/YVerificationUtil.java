/*
 * Generates six-digit codes and reversibly scrambles them into identifiers: each digit is shifted
 * up by one, with 9 wrapping to 0, and the digits are regrouped by position.
 * identifier2VerificationCode undoes exactly that regrouping and shift.
 */
package com.jy.ljylibrary.util;

import java.security.SecureRandom;

/*验证码工具类*/
public class YVerificationUtil {

    /*生成随机验证码*/
    public static String formRandomVerificationCode() {
        int[] temporaryArray = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        String temporaryStr = "";
        int temporaryInt = 0;
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            // nextInt(8) yields indices 0 to 7, so each digit is between 1 and 8.
            temporaryInt = random.nextInt(8);
            temporaryStr = temporaryStr + temporaryArray[temporaryInt];
        }

        return temporaryStr;
    }

    /*将验证码转换为标识符:每位加1(9变0),奇数位在前,偶数位在后*/
    public static String verificationCode2Identifier(String contentStr) {
        char[] temporaryChar = contentStr.toCharArray();
        String headStr = "";
        String tailStr = "";

        int itemInt = 0;
        for (int i = 0; i < temporaryChar.length; i++) {

            itemInt = Integer.parseInt("" + temporaryChar[i]);
            // Even indexes go to the tail and odd ones to the head, so "123456" becomes head "357"
            // and tail "246", giving "357246".
            if (i % 2 == 0) {
                if (itemInt == 9) {
                    tailStr = tailStr + 0;
                } else {
                    tailStr = tailStr + (itemInt + 1);
                }
            } else {
                if (itemInt == 9) {
                    headStr = headStr + 0;
                } else {
                    headStr = headStr + (itemInt + 1);
                }

            }

        }

        return headStr + tailStr;
    }

    /*将标识符还原为验证码*/
    public static String identifier2VerificationCode(String contentStr) {

        char[] temporaryChar = contentStr.toCharArray();
        String sumStr = "";

        // Expects at least six digits laid out as head then tail; reading indexes 3, 0, 4, 1, 5, 2
        // turns "357246" back into "234567", and shifting down gives "123456". Shorter input
        // throws an index exception.
        sumStr = sumStr + temporaryChar[3] + temporaryChar[0] + temporaryChar[4] + temporaryChar[1] + temporaryChar[5] + temporaryChar[2];
        char[] sumChar = sumStr.toCharArray();
        String result = "";
        for (int i = 0; i < sumChar.length; i++) {
            int itemInt = Integer.parseInt("" + sumChar[i]);
            if (itemInt == 0) {
                itemInt = 9;
            } else {
                itemInt = itemInt - 1;
            }
            result = result + itemInt;
        }
        return result;
    }

}

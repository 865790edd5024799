/*
 * Encrypts and decrypts text with Triple DES (DESede) and exchanges ciphertext as Base64 strings.
 * Each call rebuilds the key from the Base64 key string and fetches a fresh cipher, so a key set
 * with setKey applies from the next call on. The key, the cipher and the result buffer are
 * instance fields that every call overwrites, so one instance carries state between calls. On the
 * caught crypto or IO failures the result buffer stays empty, which gives an empty decrypted
 * string, or the Base64 of zero bytes when encrypting.
 */
package com.jy.ljylibrary.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/*3DES(DESede)加密解密*/
public class YDesUtil {

    /**
     * Passed to both Cipher.getInstance and SecretKeySpec with no mode or padding, so the
     * provider's default DESede transformation is used.
     */
    private String Algorithm = "DESede"; // 定义 加密算法,可用
    private SecretKey deskey;
    private Cipher c; // 加密
    private byte[] cipherByte;

    /**
     * Must Base64-decode to a key length that DESede accepts; setKey replaces it.
     */
    private String keyString = "PLACEHOLDERKEYPLACEHOLDERKEY0000"; // Base64形式的密钥

    /**
     * Decodes with Base64.DEFAULT, which also accepts the line breaks in createEncrypt's output;
     * an empty string yields null instead of an empty array, and a null argument throws.
     */
    @SuppressLint("NewApi")
    public byte[] deBase64(String parm) throws IOException {
        if (parm.equals("")) {
            return null;
        } else {
            byte[] desresult = Base64.decode(parm, Base64.DEFAULT);
            return desresult;
        }

    }

    /*
    * 解码
    * */
    public String createDecryptor(byte[] data) throws UnsupportedEncodingException {
        // Takes raw ciphertext bytes rather than Base64 text; the buffer is reset so that a caught
        // failure returns an empty string instead of an earlier call's plaintext.
        cipherByte = new byte[0];
        try {
            byte[] buffData = data;
            byte[] dKey = deBase64(keyString);
            deskey = new SecretKeySpec(dKey, Algorithm); // 生成密匙
            try {
                c = Cipher.getInstance(Algorithm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            c.init(Cipher.DECRYPT_MODE, deskey); // 初始化为 解密模式
            cipherByte = c.doFinal(buffData);
        } catch (java.security.InvalidKeyException ex) {
            ex.printStackTrace();
        } catch (javax.crypto.BadPaddingException ex) {
            ex.printStackTrace();
        } catch (javax.crypto.IllegalBlockSizeException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(cipherByte, "UTF-8");
    }

    public String createDecryptor(String str) throws UnsupportedEncodingException {

        String result = "";
        // Null, empty and the literal text "null" are all treated as no ciphertext and give an
        // empty string without touching the cipher.
        if (str==null||str.equals("null")||str.equals("")) {
            return result;
        }

        cipherByte = new byte[0];
        try {
            byte[] buffData = deBase64(str); // Base64解码为字节数组
            byte[] dKey = deBase64(keyString);
            deskey = new SecretKeySpec(dKey, Algorithm); // 生成密匙
            try {
                c = Cipher.getInstance(Algorithm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            c.init(Cipher.DECRYPT_MODE, deskey); // 初始化为 解密模式
            cipherByte = c.doFinal(buffData);
        } catch (java.security.InvalidKeyException ex) {
            ex.printStackTrace();
        } catch (javax.crypto.BadPaddingException ex) {
            ex.printStackTrace();
        } catch (javax.crypto.IllegalBlockSizeException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new String(cipherByte, "UTF-8");
    }

    /**
     * 切换加密的KEY
     *
     * @param mKey
     */
    public void setKey(String mKey) {
        this.keyString = mKey;
    }

    /**
     * 编码
     *
     * @param str
     * @return
     * @throws UnsupportedEncodingException
     */
    public String createEncrypt(String str) throws UnsupportedEncodingException {
        String result = "";

        if (str.equals("")) {
            return result;
        }

        cipherByte = new byte[0];
        try {
            // Plaintext is encoded as UTF-8, which matches the UTF-8 decoding in both
            // createDecryptor methods, so round trips keep non-ASCII characters.
            byte[] buffData = str.getBytes("UTF8"); // 将 字符串写入 数组
            byte[] dKey = deBase64(keyString);
            deskey = new SecretKeySpec(dKey, Algorithm); // 生成密匙
            try {
                c = Cipher.getInstance(Algorithm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            c.init(Cipher.ENCRYPT_MODE, deskey); // 初始化为加密模式
            cipherByte = c.doFinal(buffData);
        } catch (java.security.InvalidKeyException ex) {
            ex.printStackTrace();
        } catch (javax.crypto.BadPaddingException ex) {
            ex.printStackTrace();
        } catch (javax.crypto.IllegalBlockSizeException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        result = Base64.encodeToString(cipherByte, Base64.DEFAULT);
        return result;
    }

}

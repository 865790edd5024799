package com.cn.pririlin.listener;

/**
 * Shares its code scheme with ForgetPWFragmentCallback, but success codes 1 to 3 name different
 * outcomes.
 */
public interface RegisterFragmentCallback {

    /**
     * Fragment 返回結果
     * @param errCode 错误码 -2：用户取消  -1： 未注册  其他情况成功 1.完成注册 2.用户已存在 3.溫馨提示，请回到登陆界面输入登陆信息
     * @param acc 注册成功的账号
     * @param pass 注册成功的密码
     */
    public void fragmentResult(int errCode, String acc, String pass);
}

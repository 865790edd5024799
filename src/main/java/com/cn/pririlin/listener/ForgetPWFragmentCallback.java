package com.cn.pririlin.listener;

/**
 * Uses the same code scheme as RegisterFragmentCallback, but success codes 1 and 2 mean different
 * things.
 */
public interface ForgetPWFragmentCallback {

    /**
     * Fragment 返回結果
     * @param errCode 错误码 -2：用户取消  -1： 未注册  其他情况成功 1.发送邮件,2.用户已存在并尝试发送邮件 3.溫馨提示，请回到登陆界面输入登陆信息
     * @param acc 注册成功的账号
     * @param pass 注册成功的密码
     */
    public void fragmentResult(int errCode, String acc, String pass);
}

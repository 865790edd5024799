package com.cn.pririlin.thirdlogin;

import java.util.HashMap;

/**
 * ThirdPartyLogin calls onSignin on its handler thread once a user-info request completes.
 */
public interface OnLoginListener {

    /**
     * 当获得用户的授权之后，会触发这个方法
     *
     * @param platform 平台名称
     * @param res 用户信息
     * @return 是否关闭UI
     */
    boolean onSignin(String platform, HashMap<String, Object> res);

    /**
     * 当用户提交注册信息之后，会触发这个方法
     *
     * @param user 用户填写的注册信息
     * @return 是否关闭UI
     */
    boolean onSignUp(UserInfo user);

}

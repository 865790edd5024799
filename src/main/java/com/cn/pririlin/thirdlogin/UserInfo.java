package com.cn.pririlin.thirdlogin;

/**
 * 用户提交的注册信息
 */
public class UserInfo {
}

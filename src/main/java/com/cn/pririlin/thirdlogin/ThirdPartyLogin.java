/*
 * Starts a third-party login through ShareSDK for WeChat, Sina Weibo or QQ and reports the outcome
 * on the thread whose Handler the constructor created. Each login method fetches the platform,
 * registers this object as its action listener, enables SSO and asks for the user's own profile.
 * The SDK callbacks react only to the user-info action: they post a cancel, error or complete
 * message. handleMessage then shows a toast, and on completion it passes the platform name and
 * profile map to the listener from setOnLoginListener. The constructor initializes the SDK, so it
 * must run before any login call.
 */
package com.cn.pririlin.thirdlogin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cn.pririlin.R;

import java.util.HashMap;

public class ThirdPartyLogin implements Handler.Callback, PlatformActionListener {
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    private Handler handler;
    private Context context;

    private OnLoginListener signupListener;

    public ThirdPartyLogin(Context context) {
        // The handler is bound to the looper of the constructing thread, so toasts and listener
        // calls run there whatever thread the SDK calls back on.
        handler = new Handler(this);
        this.context = context;
        initSDK();
    }

    // 初始化第三方登录插件
    private void initSDK() {
        ShareSDK.initSDK(context);
    }

    public void setOnLoginListener(OnLoginListener l) {
        signupListener = l;
    }

    /**
     * 微信登陆
     */
    public void loginWeixin() {
        authorize(ShareSDK.getPlatform(Wechat.NAME));
    }

    /**
     * 新浪微薄登陆
     */
    public void loginWeibo() {
        authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
    }

    /**
     * QQ登陆
     */
    public void loginQQ() {
        authorize(ShareSDK.getPlatform(QQ.NAME));
    }

    // 登陆授权
    private void authorize(Platform plat) {
        if (plat == null) {
            return;
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        // Passing null asks for the authorized user's own info, and the result arrives in
        // onComplete with ACTION_USER_INFOR.
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            // Name and profile map are packed in one array, and handleMessage unpacks them by
            // index 0 and 1.
            msg.obj = new Object[]{platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                Toast.makeText(context, R.string.toast_msg_auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(context, R.string.toast_msg_auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(context, R.string.toast_msg_auth_complete, Toast.LENGTH_SHORT).show();

                Object[] objs = (Object[]) msg.obj;
                String platName = (String) objs[0];
                @SuppressWarnings("unchecked")
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                // The listener's return value does not change the flow here, because both branches
                // end at the break that follows.
                if (signupListener != null && signupListener.onSignin(platName, res)) {
                    break;
                }
            }
            break;
        }
        return false;
    }
}

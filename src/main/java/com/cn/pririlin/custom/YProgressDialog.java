package com.cn.pririlin.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.pririlin.R;

/**
 * 自定义进度条对话框
 */
public class YProgressDialog extends Dialog {
    /**
     * Holds the dialog from the latest createDialog call; the focus handler and the setters act on
     * the dialog they are called on.
     */
    private static YProgressDialog customProgressDialog = null;
    public YProgressDialog(Context context) {
        super(context);
    }

    public YProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static YProgressDialog createDialog(Context context) {
        customProgressDialog = new YProgressDialog(context,
                R.style.CustomProgressDialog);
        customProgressDialog.setContentView(R.layout.custom_progressdialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // A dialog without the loading layout finds nothing here and starts no animation.
        if (findViewById(R.id.progress_loadingImageView) == null) {
            return;
        }

        ImageView imageView = (ImageView) findViewById(R.id.progress_loadingImageView);
        // The layout's image view must have an AnimationDrawable background, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                .getBackground();
        // Runs on every focus change, including loss of focus, and restarts the frame animation
        // each time.
        animationDrawable.start();
    }

    /**
     *
     * [Summary] setTitile 标题
     *
     * @return
     *
     */
    public YProgressDialog setTitile(String strTitle) {


        return this;
    }

    /**
     *
     * [Summary] setMessage 提示内容
     *
     * @param strMessage
     *
     * @return
     *
     */
    public YProgressDialog setMessage(String strMessage) {
        TextView tvMsg = (TextView) findViewById(R.id.progress_loadingmsgTV);

        // If the layout has no message view, the text is dropped without error.
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }

        return this;
    }
}

/*
 * Shows the user's avatar and display name from values stored in SharedPreferencesUtil, and sends
 * taps on its rows to other activities, some only when the stored login flag is set. Every screen
 * is opened with startActivityForResult using request code 0. onActivityResult then reads the
 * returned extras to decide whether to fetch the profile from the server (getUserInfo) or just
 * redraw from stored values. getUserInfo parses the JSON reply and either clears the stored
 * credentials or hands a UserInfoBean to processResponseData, which saves the avatar and nickname
 * and redraws. setUserInfo2View also calls the host's refreshImghead, so the host's header follows
 * the same stored state.
 */
package com.cn.pririlin.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cn.pririlin.MainActivityBak;
import com.cn.pririlin.R;
import com.cn.pririlin.SwineApplication;
import com.cn.pririlin.activity.AccountManageActivity;
import com.cn.pririlin.activity.CollectActivity;
import com.cn.pririlin.activity.LoginActivity;
import com.cn.pririlin.activity.MyNoticesActivity;
import com.cn.pririlin.activity.MyWalletActivity;
import com.cn.pririlin.activity.SearchArticleActivity;
import com.cn.pririlin.activity.SettingActivity;
import com.cn.pririlin.bean.UserInfoBean;
import com.cn.pririlin.bean.YBaseBean;
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.cn.pririlin.volley.toolbox.YNetworkImageView;
import com.jy.ljylibrary.custom.YToast;
import com.jy.ljylibrary.util.YValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 *
 */
public class MyCenterFragment extends YFragmentV4 implements View.OnClickListener {
	/** 我的消息 */
	private RelativeLayout layNotice;
	/** 我的钱包 */
	private RelativeLayout layPayple;
	/** 我的收藏 */
	private RelativeLayout layShoucang;
	/** 我的设置 */
	private RelativeLayout laySet;
	/** 搜索 */
	private RelativeLayout laySearch;
	/** 更多 */
	private ImageView more;
	/**
	 * Host activity, cast in onCreate; the cast throws ClassCastException unless the fragment is
	 * attached to a MainActivityBak.
	 */
	private MainActivityBak mActivity;
	/**
	 * Root view set in onCreateView; headView looks up its views through this field, not through
	 * its parameter.
	 */
	private View v;
	/** 头像 */
	private YNetworkImageView headIV;
	/** 用户名 */
	private TextView usernameTV;
	private ProgressDialog yDialog;
	private boolean ifLoadUserInfo = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken here, before any view exists, so that every later callback can call refreshImghead
		// on the host.
		mActivity = (MainActivityBak) getActivity();
		initYDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from stored preferences each time the fragment comes back to the foreground, so
		// values saved while another activity was in front show up.
		setUserInfo2View();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_mycenter, container, false);
		initUI(v);
		// Must run after v is assigned because headView reads the field; it ends with
		// setUserInfo2View, so the first draw happens before onResume.
		headView(v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 初始化界面UI
	 */
	private void initUI(View v) {
		layNotice = (RelativeLayout) v.findViewById(R.id.lay_notice);
		layPayple = (RelativeLayout) v.findViewById(R.id.lay_payple);
		layShoucang = (RelativeLayout) v.findViewById(R.id.lay_shoucang);
		laySet =  (RelativeLayout) v.findViewById(R.id.lay_set);
		laySearch = (RelativeLayout) v.findViewById(R.id.lay_search);
		more = (ImageView) (v.findViewById(R.id.more));

		layNotice.setOnClickListener(this);
		layPayple.setOnClickListener(this);
		layShoucang.setOnClickListener(this);
		laySet.setOnClickListener(this);
		laySearch.setOnClickListener(this);
		more.setOnClickListener(this);
	}

	private void initYDialog() {
		// Built once per onCreate with the downloading message; setCancelable(true) lets the back
		// key dismiss it.
		yDialog = new ProgressDialog(getActivity());
		yDialog.setMessage(getString(R.string.toast_msg_downloading));
		yDialog.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.more://设置个人信息

				// The same check as the avatar tap: logged out opens the login screen, logged in
				// opens account management.
				if(!SharedPreferencesUtil.getInstance(getActivity()).getLoginSate()) {
					Intent mIntent = new Intent();
					mIntent.setClass(getActivity(), LoginActivity.class);
					// CLEAR_TOP finishes any activities above an existing instance of the target
					// in the task, so repeated taps do not stack copies.
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					// All launches share request code 0, so onActivityResult tells results apart
					// by their extras, not by the code.
					startActivityForResult(mIntent, 0);
				}else {
					Intent mIntent = new Intent();
					mIntent.setClass(getActivity(), AccountManageActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivityForResult(mIntent, 0);
				}
				break;
			case R.id.lay_notice://我的消息

				if(SharedPreferencesUtil.getInstance(getActivity()).getLoginSate()) {
					Intent notices = new Intent();
					notices.setClass(getActivity(), MyNoticesActivity.class);
					// The stored user id must parse as an int, or parseInt throws
					// NumberFormatException.
					notices.putExtra("uid", Integer.parseInt(SharedPreferencesUtil.getInstance(getActivity()).getUserid()));
					startActivityForResult(notices,0);
				}else {
					// When logged out, only a toast is shown; unlike the avatar tap, there is no
					// redirect to login.
					showMsgToast(getString(R.string.toast_msg_not_login));
				}
				break;
			case R.id.lay_payple://我的钱包

				if(SharedPreferencesUtil.getInstance(getActivity()).getLoginSate()) {
					Intent myWallet = new Intent();
					myWallet.setClass(getActivity(), MyWalletActivity.class);
					myWallet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivityForResult(myWallet, 0);
				}else {
					showMsgToast(getString(R.string.toast_msg_not_login));
				}
				break;
			case R.id.lay_shoucang://我的收藏

				if(SharedPreferencesUtil.getInstance(getActivity()).getLoginSate()) {
					Intent collect = new Intent();
					collect.setClass(getActivity(), CollectActivity.class);
					collect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivityForResult(collect,0);
				}else {
					showMsgToast(getString(R.string.toast_msg_not_login));
				}
				break;
			case R.id.lay_set://设置

				// Settings and search open whatever the login state.
				Intent set = new Intent();
				set.setClass(getActivity(), SettingActivity.class);
				set.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivityForResult(set,0);
				break;
			case R.id.lay_search://搜索
				Intent search = new Intent();
				search.setClass(getActivity(), SearchArticleActivity.class);
				search.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivityForResult(search,0);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cases: isLogin true fetches the profile; isLogin false or updateUserInfo redraws from
		// preferences; extras with neither key only refresh the host header. With no data and
		// logged out, it redraws; with no data and logged in, nothing happens.
		if(data != null && data.getExtras() != null) {
			if (data.getExtras().containsKey("isLogin")) {
				if (data.getBooleanExtra("isLogin", false)) {
					// 从登陆页面跳转过来
					getUserInfo();
				} else {
					setUserInfo2View();
				}
			} else if (data.getExtras().containsKey("updateUserInfo")) {
				setUserInfo2View();
			}
			// Runs for any result that carries extras, including ones with neither key.
			mActivity.refreshImghead();
		} else if (!SharedPreferencesUtil.getInstance(getActivity()).getLoginSate()) {
			// 没有登陆
			setUserInfo2View();
			mActivity.refreshImghead();
		}
	}

	private void headView(View view) {
		headIV = (YNetworkImageView) v.findViewById(R.id.mycenter_headIV);
		usernameTV = (TextView) v.findViewById(R.id.mycenter_usernameTV);

		headIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SharedPreferencesUtil.getInstance(getActivity()).getLoginSate()) {
					// 没有登录
					Intent mIntent = new Intent();
					mIntent.setClass(getActivity(), LoginActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivityForResult(mIntent, 0);
				} else {
					// 已经登录
					Intent mIntent = new Intent();
					mIntent.setClass(getActivity(), AccountManageActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivityForResult(mIntent, 0);
				}
			}
		});

		// The name only reacts when logged out; a logged-in tap does nothing, unlike the avatar.
		usernameTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SharedPreferencesUtil.getInstance(getActivity()).getLoginSate()) {
					// 没有登录
					Intent mIntent = new Intent();
					mIntent.setClass(getActivity(), LoginActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivityForResult(mIntent, 0);
				}
			}
		});

		/** 设置数据到界面 */
		setUserInfo2View();
	}

	@Override
	public <T> void processResponseData(T t) {
		super.processResponseData(t);
		// Unchecked cast: the only caller shown, getUserInfo, passes a UserInfoBean.
		UserInfoBean userInfoBean = (UserInfoBean)t;
		// An empty avatar or nickname from the server does not overwrite the stored one, so the
		// previous value stays displayed.
		if (! YValidateUtil.isEmptyString(userInfoBean.getAvatar())) {
			SharedPreferencesUtil.getInstance(getActivity()).saveAvatar(userInfoBean.getAvatar());
			mActivity.refreshImghead();
		}
		if(! YValidateUtil.isEmptyString(userInfoBean.getNicename())) {
			SharedPreferencesUtil.getInstance(getActivity()).saveNicename(userInfoBean.getNicename());
		}
		setUserInfo2View();
	}

	/**
	 * 设置信息显示到界面
	 */
	public void setUserInfo2View() {
		final String headUrl = SharedPreferencesUtil.getInstance(getActivity()).getAvatar();
		String niceName = SharedPreferencesUtil.getInstance(getActivity()).getNicename();
		// Set before either branch so the placeholder shows while a URL loads or when none is
		// given.
		headIV.setDefaultImageResId(R.drawable.icon_unlogin02);
		if (SharedPreferencesUtil.getInstance(getActivity()).getLoginSate()) {
			if (! YValidateUtil.isEmptyString(niceName)) {
				usernameTV.setText(niceName);
			} else {
				// Falls back to the login username when no nickname is stored.
				usernameTV.setText(SharedPreferencesUtil.getInstance(getActivity()).getUsername());
			}
			headIV.setImageUrl(headUrl, getImageLoader());
		} else {
			usernameTV.setText(getString(R.string.myCenter_username));
			// Passing an empty URL instead of the stored avatar keeps a logged-out view from
			// showing the last user's picture.
			headIV.setImageUrl("", getImageLoader());
		}

		mActivity.refreshImghead();
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		mActivity.refreshImghead();
		// Volley GET; the listener receives the raw response string and parses it itself.
		loadData2StringRequest(Request.Method.GET, "http://www.farmnews.example/App/user/information",false,null,false, new ParseResponseListener() {
			@Override
			public void onParseResponse(String response) {
				YBaseBean<UserInfoBean> yBaseBean = new YBaseBean<UserInfoBean>();
				try {
					JSONObject mJsonObject = new JSONObject(response);
					// optString returns "" for a missing key, so the order is: a non-empty
					// exception wins, then prompt, then data.
					if (!"".equals(mJsonObject.optString("exception"))) {
						YToast.getInstance(getActivity()).showToast(mJsonObject.optString("exception"));
					} else if (!"".equals(mJsonObject.optString("prompt"))) {
						YToast.getInstance(getActivity()).showToast(mJsonObject.optString("prompt"));
						// optInt also returns 0 when isLogin is absent, so {"prompt":"x"} alone
						// clears every stored credential and redraws as logged out.
						if (mJsonObject.optInt("isLogin") == 0) {
							SharedPreferencesUtil.getInstance(getActivity()).saveUserid("");
							SharedPreferencesUtil.getInstance(getActivity()).saveUsername("");
							SharedPreferencesUtil.getInstance(getActivity()).savePW("");
							SharedPreferencesUtil.getInstance(getActivity()).saveAvatar("");
							SharedPreferencesUtil.getInstance(getActivity()).saveNicename("");
							SharedPreferencesUtil.getInstance(getActivity()).setLoginSate(false);
							setUserInfo2View();
						}
					} else {
						// Without a data object nothing is saved and no redraw happens, but
						// initPush still runs.
						JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
						if (dataJsonObject != null) {
							UserInfoBean userInfoBean = new UserInfoBean();
							userInfoBean.setUserid(dataJsonObject.optString("userid"));
							userInfoBean.setNicename(dataJsonObject.optString("nicename"));
							userInfoBean.setSex(dataJsonObject.optInt("sex"));
							userInfoBean.setBirthday(dataJsonObject.optString("birthday"));
							userInfoBean.setSignature(dataJsonObject.optString("signature"));
							userInfoBean.setAvatar(dataJsonObject.optString("avatar"));
							yBaseBean.setData(userInfoBean);
							// Saves the avatar and nickname, then redraws through
							// processResponseData.
							processResponseData(yBaseBean.getData());
						}
					}
					((SwineApplication)getActivity().getApplication()).initPush();
				} catch (JSONException e) {
					// A parse failure is only printed; initPush is skipped because it sits after
					// the parse inside the try.
					e.printStackTrace();
				}
			}
		});
	}
}

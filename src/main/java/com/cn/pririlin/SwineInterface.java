/*
 * Central list of the server endpoint URLs used by the app's requests. Almost every value is built
 * by string concatenation from BASE_IP_URL: HEAD_URL adds the /App/ prefix for API calls, and
 * IMAGE_HEAD_URL adds the upload folder for image files, so changing the host in one place moves
 * every endpoint derived from it. All of these are compile-time constant strings, so classes that
 * read them take in the value at build time and must be rebuilt after an edit.
 */
package com.cn.pririlin;

public class SwineInterface {

	public final static String BASE_IP_URL = "https://www.hog-market.example";

	/**
	 * All API paths are appended here; for example, login resolves to BASE_IP_URL followed by
	 * /App/login/do_login. Paths below must not begin with a slash, or the result would hold a
	 * double slash.
	 */
	public final static String HEAD_URL = BASE_IP_URL + "/App/";

	public final static String IMAGE_HEAD_URL = BASE_IP_URL + "/data/upload/";

	/**
	 * Built in two steps from IMAGE_HEAD_URL, giving BASE_IP_URL followed by /data/upload/avatar/;
	 * a file name appended directly lands in that folder.
	 */
	public final static String IMAGE_HEAD_URL_AVATAR = IMAGE_HEAD_URL + "avatar/";

	public final static String notice = HEAD_URL + "system/notice";

	public final static String getCommentList = HEAD_URL + "comment/index";

	public final static String delNewsComment = HEAD_URL + "comment/do_del_comments";

	public final static String reportComment = HEAD_URL + "comment/do_comment";

	public final static String reportCommentLike = HEAD_URL + "comment/do_comment_like";

	public final static String getCollectList = HEAD_URL + "favorite/index";

	public final static String collect = HEAD_URL + "favorite/do_favorite";

	public final static String unCollect = HEAD_URL + "favorite/del_favorite";

	public final static String articleIsLike = HEAD_URL + "article/do_like";

	public final static String feedback = HEAD_URL + "system/do_feedback";

	public final static String ad = HEAD_URL + "system/ad";

	public final static String yzc = HEAD_URL + "system/yzc";

	public final static String appUpdate = HEAD_URL + "system/app_update";

	public final static String pig100 = HEAD_URL + "system/pig100";

	public final static String updateUserInfo = HEAD_URL + "user/do_information";

	public final static String getUserInfo = HEAD_URL + "user/information";

	public final static String getAddressList = HEAD_URL + "user/address";

	public final static String newAddress = HEAD_URL + "user/do_address";

	public final static String deleteAddress = HEAD_URL + "user/del_address";
	/**
	 * This path already carries a query string with system and version, so extra parameters must
	 * be added with an ampersand rather than a second question mark. getArticleList and homeAd
	 * below follow the same pattern.
	 */
	public final static String getArticleContent = HEAD_URL + "article/view?system=android&version=12";

	public final static String getSubNumberInfo = HEAD_URL + "subscribe/enterprise";

	public final static String getSubscribeList = HEAD_URL + "subscribe/index";

	public final static String getSubscribeType = HEAD_URL + "subscribe/type";

	public final static String getOrder = HEAD_URL + "user/orders";

	public final static String getOrderDetail = HEAD_URL + "user/order_view";

	public final static String cancelOrder = HEAD_URL + "user/del_order";

	public final static String logout = HEAD_URL + "user/do_logout";

	public final static String getArticleList = HEAD_URL + "article/index?system=android&version=12";

	public final static String getArticleType = HEAD_URL + "article/type";

	public final static String updateAvatar = HEAD_URL + "user/do_avatar";

	public final static String updatePW = HEAD_URL + "user/do_password";

	public final static String getShopCart = HEAD_URL + "magazine/my_car";

	public final static String submitOrder = HEAD_URL + "magazine/do_orders";

	/**
	 * The Wallet controller is written with a capital W here and in myBill, recharge and
	 * doWithdraw, unlike the lower-case paths elsewhere; the text is sent exactly as written.
	 */
	public final static String getBlance = HEAD_URL + "Wallet";

	public final static String myBill = HEAD_URL + "Wallet/bill_list";

	public final static String getPhoneCode = HEAD_URL + "register/do_sendSms";

	public final static String forgetPW_getSms = HEAD_URL + "login/do_sendSms";

	public final static String register = HEAD_URL + "register/do_register";

	public final static String takeSubscribeNum = HEAD_URL + "subscribe/do_subscribe";

	public final static String delStick = HEAD_URL + "topic/do_del_posts";

	public final static String delComment = HEAD_URL + "topic/do_del_comments";

	public final static String subscribe = HEAD_URL + "homepage/subscribe";

	public final static String fans = HEAD_URL + "homepage/fans";

	public final static String commentToMe = HEAD_URL + "homepage/users_comments";

	public final static String focus = HEAD_URL + "homepage/focus";

	public final static String login = HEAD_URL + "login/do_login";

	public final static String oauthLogin = HEAD_URL + "login/oauth_login";

	public final static String forgetPW_pw = HEAD_URL + "login/doforgot_password";

	/**
	 * Ends with a slash, so a value the caller appends becomes the last path segment; applyEntry
	 * is built the same way.
	 */
	public final static String getLanchAd = HEAD_URL + "system/start_ad/";
	public final static String homeAd = HEAD_URL + "system/home_ad?system=android&version=12";

	public final static String stickMain = HEAD_URL + "topic/topic_posts";

	public final static String topicMain = HEAD_URL + "topic/topic_homepage";

	public final static String topics = HEAD_URL + "topic/index";

	public final static String attentionTopics = HEAD_URL + "topic/do_topic";

	public final static String myAttentionTopics = HEAD_URL + "topic/my_topic";

	public final static String topicType = HEAD_URL + "topic/type";

	public final static String stickLike = HEAD_URL + "topic/do_likes_posts";

	public final static String stickCommentLike = HEAD_URL + "topic/do_likes_comments";

	public final static String stickComment = HEAD_URL + "topic/do_comments_posts";

	/**
	 * POSTed by SwineApplication.registPush with the uid in the form body; the query part only
	 * adds system=android.
	 */
	public final static String registerPush = HEAD_URL + "register/reg_easemob?system=android";

	public final static String doWithdrawPwd = HEAD_URL + "user/do_withdraw_pass";

	public final static String sendStick = HEAD_URL + "topic/do_posts";

	/**
	 * projects and pictures resolve to the same article/view address as getArticleContent, but
	 * without its query string.
	 */
	public final static String projects = HEAD_URL + "article/view";

	public final static String pictures = HEAD_URL + "article/view";

	public final static String addShopCart = HEAD_URL + "magazine/do_car";

	public final static String deleteShopCart = HEAD_URL + "magazine/del_car";

	public final static String getMagazineList = HEAD_URL + "magazine/magazine_list";

	public final static String getMagazineType = HEAD_URL + "magazine/magazine_type";

	public final static String getMagazineContentList = HEAD_URL + "magazine/article_list";

	public final static String getMagazineArticle = HEAD_URL + "magazine/article_view";

	public final static String exchangePacket = HEAD_URL + "LuckyMoney/do_receive";

	public final static String homePage = HEAD_URL + "homepage/index";

	public final static String applyEntry = HEAD_URL + "index/register/uid/";

	public final static String recharge = HEAD_URL + "Wallet/do_recharge";

	public final static String doWithdraw = HEAD_URL + "Wallet/do_withdrawals";

	public final static String doFans = HEAD_URL + "homepage/do_fans";

	public  final static String mySubscribe = HEAD_URL + "subscribe/my_subscribe";

	public  final static String pay = HEAD_URL + "pay/dopay";

	/**
	 * The only value here not derived from BASE_IP_URL: a separate absolute address over plain
	 * http, independent of the host above.
	 */
	public  final static String notify_url = "http://notify.msp.hk/notify.htm";
}

/*
 * Shows a pull-to-refresh list of magazines of one type under a cycling ad pager, and lets a
 * logged-in user add an issue to the shopping cart or open it for reading. Network responses for
 * ads, magazines and the cart are parsed from JSON into adList, magazineList and dbShopCartList,
 * which feed the pager, the list adapter and the cart logic. onSaveState and onRestoreState carry
 * the ad and magazine lists across recreation, and they are reloaded only when absent or empty.
 * Adding to the cart first fetches the server cart when the local copy is empty, then sends the
 * add request. On success it saves a row to the database and flies a small image to the cart
 * position before telling the host activity the new total.
 */
package com.cn.pririlin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cn.pririlin.R;
import com.cn.pririlin.activity.MagazineContentActivity;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.MagazineBean;
import com.cn.pririlin.bean.ShopCartBean;
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.custom.YStatedFragmentV4;
import com.cn.pririlin.custom.nineoldandroids.pathanimation.AnimatorPath;
import com.cn.pririlin.custom.nineoldandroids.pathanimation.PathEvaluator;
import com.cn.pririlin.custom.nineoldandroids.pathanimation.PathPoint;
import com.cn.pririlin.db.ShopCartBeanDao;
import com.cn.pririlin.listener.UpdateSCartCallback;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.cn.pririlin.volley.toolbox.YStringRequest;
import com.jy.ljylibrary.custom.YTopScrollPage;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 期刊主界面Fragment
 */
public class MagazineFragment extends YStatedFragmentV4
{

  /**
   * In-memory copy of the user's cart rows, first read from the local database in onCreate and
   * replaced by the server cart in getShopCartList; its size decides whether a tap must fetch the
   * cart first.
   */
  private List<ShopCartBean> dbShopCartList;

  private ShopCartBeanDao shopCartBeanDao;

  public SwipeRefreshLayout refreshLayout;

  public YTopScrollPage yTopScrollPage;

  public List<Object> adList;

  public YStringRequest adRequest;

  /**
   * Magazine type sent as type_id when the list is requested; read from the arguments in onCreate.
   */
  private int typeID;

  /**
   * Hidden image inside the full-screen overlay added by initShopAnimView; startAnim moves it from
   * the tapped button to the cart.
   */
  private ImageView animIV;

  /**
   * Proxy over animIV, wrapped again on each startAnim call; setButtonLoc and the animation
   * listener move and fade the image through it.
   */
  private AnimatorProxy mButtonProxy;

  /**
   * Interpolates between the PathPoints of the cart path; one instance is shared by every
   * animation run.
   */
  private PathEvaluator mEvaluator = new PathEvaluator();

  /**
   * Target coordinates of the cart, from the arguments or the setters; an X of 0 or less makes
   * startAnim use a fixed end point instead.
   */
  private int sCartViewX;

  private int sCartViewY;

  /**
   * 向购物车添加商品回调方法
   */
  private UpdateSCartCallback callback;

  /**
   * Position of the last tapped add-to-cart row, kept in a field because getShopCartList reads it
   * only after its request finishes.
   */
  private int selectPositon = 0;

  /**
   * Backing list for the adapter; processResponseData and onRestoreState replace it with a new
   * list and pass that list to dataChange.
   */
  private ArrayList<MagazineBean> magazineList;

  private YCommonAdapter<MagazineBean> yCommonAdapter;

  /**
   * 获取该fragment的实例
   */
  public static MagazineFragment newInstance(int typeID, int sCartViewX, int sCartViewY)
  {
    // The values go through the arguments Bundle so they survive the system recreating the
    // fragment; onCreate reads them back.
    MagazineFragment rFragment = new MagazineFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("typeID", typeID);
    bundle.putInt("sCartViewX", sCartViewX);
    bundle.putInt("sCartViewY", sCartViewY);
    rFragment.setArguments(bundle);
    return rFragment;
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    try
    {
      // The host activity must implement UpdateSCartCallback, because startAnim reports new cart
      // totals to it; any other activity makes attaching fail with a ClassCastException naming
      // that activity.
      callback = (UpdateSCartCallback) activity;
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException(activity.toString() + "\u672a\u5b9e\u73b0UpdateSCartCallback\u63a5\u53e3");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    typeID = getArguments().getInt("typeID");
    sCartViewX = getArguments().getInt("sCartViewX");
    sCartViewY = getArguments().getInt("sCartViewY");
    adList = new ArrayList<Object>();
    magazineList = new ArrayList<MagazineBean>();
    shopCartBeanDao = new ShopCartBeanDao(getActivity());
    // The local cart is read for the stored user id only.
    dbShopCartList = shopCartBeanDao.getDataList(SharedPreferencesUtil.getInstance(getActivity()).getUserid());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.layout_magazine, container, false);
    refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refresh_layout);
    refreshLayout.setColorSchemeResources(R.color.public_red);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      @Override
      public void onRefresh()
      {
        // The list request starts 3000 ms after the pull; the spinner stops only in
        // onSwipeRefresh, reached from processResponseData, responseError or a JSON failure.
        new Handler().postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            getMagazineList(); // 获取期刊列表
          }
        }, 3000);
      }
    });

    ListView listView = (ListView) v.findViewById(R.id.listView);
    listView.setAdapter(yCommonAdapter = new YCommonAdapter<MagazineBean>(getActivity(), magazineList,
        R.layout.lv_item_magazine)
    {
      @Override
      public void convert(final YViewHolder helper, MagazineBean item, int position)
      {
        // convert runs each time a row is bound; the click listeners capture helper and call
        // helper.getPosition() at click time, so they act on the row's position when tapped.
        helper.setText(R.id.magazine_lv_item_title, item.getTitle());
        helper.setText(R.id.magazine_lv_item_period,
            String.format(getString(R.string.find_period), item.getPeriod()));
        helper
            .setText(R.id.magazine_lv_item_time, String.format(getString(R.string.find_time), item.getTime()));
        helper.setText(R.id.magazine_lv_item_price, "\uffe5" + item.getPrice());
        // The thumbnail comes from a fixed base address plus the item's thumb path, with
        // ic_default shown in its place meanwhile.
        helper.setImageByUrl(R.id.magazine_lv_item_thumb, "https://www.magazine-shop.example/data/upload/" + item.getThumb(),
            getImageLoader(), R.drawable.ic_default);
        helper.getView(R.id.addShopcart).setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(final View v)
          {
            selectPositon = helper.getPosition(); // 保存位置下标
            // Both the login flag and a non-empty user id are required, since later steps parse
            // that id as an integer.
            if (!SharedPreferencesUtil.getInstance(getActivity()).getLoginSate()
                || YValidateUtil
                    .isEmptyString(SharedPreferencesUtil.getInstance(getActivity()).getUserid()))
            {
              showMsgToast(getString(R.string.toast_msg_not_login));
            }
            else
            {
              // An empty local cart triggers a server fetch that then performs the add itself;
              // this repeats on every tap while the server cart stays empty.
              if (dbShopCartList.size() == 0)
              {
                getShopCartList(v); // 获取购物车列表数据
              }
              else
              {
                addShopCart(magazineList.get(selectPositon), v);
              }
            }
          }
        });

        helper.getView(R.id.nowRead).setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            Intent mIntent = new Intent();
            mIntent.setClass(getActivity(), MagazineContentActivity.class);
            // If a reader activity is already in the back stack, CLEAR_TOP removes the activities
            // above it instead of stacking another.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // The reader gets the product id as mID, and the title extra is filled from the item's
            // getTime().
            mIntent.putExtra("mID", magazineList.get(helper.getPosition()).getId());
            mIntent.putExtra("title", magazineList.get(helper.getPosition()).getTime());
            startActivity(mIntent);
          }
        });

        helper.getView(R.id.download).setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            showMsgToast("fuck");
          }
        });
      }
    });

    yTopScrollPage = (YTopScrollPage) v.findViewById(R.id.top_viewPager_img);
    yTopScrollPage.setBG(false);
    yTopScrollPage.setRectAdius(0.0f);
    yTopScrollPage.setImageLoader(getImageLoader());
    // The pager is bound to the still-empty adList here; loadAd and onRestoreState later push data
    // through changeData and setPointUI.
    yTopScrollPage.initScrollPageCycleWithPoint(adList, (LinearLayout) v.findViewById(R.id.top_viewpage_point),
        R.drawable.ic_current_point, R.drawable.ic_other_point, false);

    initProgressBar(v);

    return v;
  }

  public int getsCartViewX()
  {
    return sCartViewX;
  }

  public void setsCartViewX(int sCartViewX)
  {
    this.sCartViewX = sCartViewX;
  }

  public int getsCartViewY()
  {
    return sCartViewY;
  }

  public void setsCartViewY(int sCartViewY)
  {
    this.sCartViewY = sCartViewY;
  }

  /**
   * 动画实现
   */
  private void initShopAnimView()
  {
    // Inflated with no parent and added over the whole activity content so the image can cross
    // other views; each call adds one more overlay.
    View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_anim_view, null);
    animIV = (ImageView) convertView.findViewById(R.id.imageView);
    animIV.setVisibility(View.GONE);
    getActivity().addContentView(convertView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * Called by the ObjectAnimator in startAnim through the property name buttonLoc, so it must stay
   * public with this name and a PathPoint parameter.
   */
  public void setButtonLoc(PathPoint newLoc)
  {
    mButtonProxy.setTranslationX(newLoc.mX);
    mButtonProxy.setTranslationY(newLoc.mY);
  }

  /**
   * 购物车添加动画
   */
  private void startAnim(View view)
  {
    int[] locationInWindow = new int[2];
    // The path starts at the tapped button's top-left corner in window coordinates.
    view.getLocationInWindow(locationInWindow);
    mButtonProxy = AnimatorProxy.wrap(animIV);
    AnimatorPath path = new AnimatorPath();

    path.moveTo(locationInWindow[0], locationInWindow[1]);
    // Example: a button at (100, 800) and a cart at (900, 50) give a straight path from (100, 800)
    // to (915, 65); with no positive X the path ends at the fixed point.
    if (getsCartViewX() > 0)
    {
      path.lineTo((getsCartViewX()+ 15), (getsCartViewY() + 15));
    }
    else
    {
      path.lineTo(960, 110);
    }
    // Over 500 ms the evaluator turns the path's points into PathPoint values, each handed to
    // setButtonLoc.
    ObjectAnimator anim = ObjectAnimator.ofObject(this, "buttonLoc", mEvaluator, path.getPoints().toArray());
    anim.setDuration(500);
    anim.addListener(new Animator.AnimatorListener()
    {
      @Override
      public void onAnimationStart(Animator animation)
      {
        animIV.setVisibility(View.VISIBLE);
        mButtonProxy.setAlpha(1f);
      }

      @Override
      public void onAnimationRepeat(Animator animation)
      {
      }

      @Override
      public void onAnimationEnd(Animator animation)
      {
        // 关闭view，动画完成
        animIV.setVisibility(View.GONE);
        mButtonProxy.setAlpha(0f);
        // The total is read from the local database rather than dbShopCartList and is given to the
        // host activity only once the flight ends.
        int total = new ShopCartBeanDao(getActivity()).getTotal(SharedPreferencesUtil.getInstance(getActivity())
            .getUserid());
        callback.updateSCart(total);
      }

      @Override
      public void onAnimationCancel(Animator animation)
      {
        // 关闭view，动画完成
        animIV.setVisibility(View.GONE);
        // A cancelled flight hides the image but reports no cart total.
        mButtonProxy.setAlpha(0f);
      }
    });
    anim.start();
  }

  public void onSwipeRefresh()
  {
    // Shared end point for a successful list load, a JSON failure and a request error, so the pull
    // spinner always stops.
    refreshLayout.setRefreshing(false);
  }

  @Override
  protected void onFirstTimeLaunched()
  {
    super.onFirstTimeLaunched();
    loadAd();
    getMagazineList(); // 获取期刊列表
    // This must run before any add-to-cart tap, because startAnim wraps animIV, which is assigned
    // only here and, for a recreated screen, in onRestoreState.
    initShopAnimView();
  }

  @Override
  protected void onRestoreState(Bundle savedInstanceState)
  {
    super.onRestoreState(savedInstanceState);
    // A fragment made afresh for a recreated screen has no animation overlay yet.
    if (animIV == null)
    {
      initShopAnimView();
    }
    // Ads were saved as strings and come back as strings; an absent or empty list is loaded again
    // from the network.
    ArrayList<String> bundleList = savedInstanceState.getStringArrayList("adList");
    if (bundleList != null && bundleList.size() > 0)
    {
      List<Object> tmpList = new ArrayList<Object>();
      for (int i = 0; i < bundleList.size(); i++)
      {
        tmpList.add(bundleList.get(i));
      }
      adList = tmpList;
      yTopScrollPage.changeData(adList);
      yTopScrollPage.setPointUI(adList, (LinearLayout) getView().findViewById(R.id.top_viewpage_point));
    }
    else
    {
      loadAd();
    }

    // A restored non-empty magazine list replaces magazineList and refreshes the adapter;
    // otherwise the list is requested anew.
    ArrayList<MagazineBean> tmpList = savedInstanceState.getParcelableArrayList("magazineList");
    if (tmpList != null && tmpList.size() > 0)
    {
      magazineList = tmpList;
      yCommonAdapter.dataChange(magazineList);
    }
    else
    {
      getMagazineList(); // 获取期刊列表
    }

  }

  @Override
  protected void onSaveState(Bundle outState)
  {
    super.onSaveState(outState);
    // Empty lists are not saved, which makes onRestoreState fetch them again; ad items are stored
    // through toString.
    if (adList.size() > 0)
    {
      ArrayList<String> tmpList = new ArrayList<String>();
      for (int i = 0; i < adList.size(); i++)
      {
        tmpList.add(adList.get(i).toString());
      }
      outState.putStringArrayList("adList", tmpList);
    }
    if (magazineList.size() > 0)
    {
      outState.putParcelableArrayList("magazineList", magazineList);
    }
  }

  /**
   * 获取广告
   */
  public void loadAd()
  {
    // showProgressBar here pairs with the hideProgressBar calls in both the success and the error
    // listener.
    showProgressBar();
    adRequest = new YStringRequest(Request.Method.POST, "https://www.magazine-shop.example/App/system/ad",
        new Response.Listener<String>()
        {
          @Override
          public void onResponse(String response)
          {
            try
            {
              LogUtil.yLog(response);
              try
              {
                // Only the content string of each item in data is kept; a missing data array
                // leaves adList as it was.
                JSONObject mJsonObject = new JSONObject(response);
                String exception = mJsonObject.optString("exception");
                String prompt = mJsonObject.optString("prompt");
                JSONArray dataJsonArray = mJsonObject.optJSONArray("data");
                if (dataJsonArray != null)
                {
                  List<Object> tmpList = new ArrayList<Object>();
                  for (int i = 0; i < dataJsonArray.length(); i++)
                  {
                    JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
                    itemDataJsonObject.optInt("id");
                    tmpList.add(itemDataJsonObject.optString("content"));
                  }

                  adList = tmpList;
                }
              }
              catch (JSONException e)
              {
                e.printStackTrace();
              }

              // The pager is refreshed even after a JSON failure, then with the previous ads; the
              // outer catch logs any other exception so the progress views are still hidden.
              yTopScrollPage.changeData(adList);
              yTopScrollPage
                  .setPointUI(adList, (LinearLayout) getView().findViewById(R.id.top_viewpage_point));
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            dismissProgressDialog();
            hideProgressBar();
          }
        }, new Response.ErrorListener()
        {
          @Override
          public void onErrorResponse(VolleyError error)
          {
            if (error instanceof NetworkError)
            {

            }
            else if (error instanceof ClientError)
            {

            }
            else if (error instanceof ServerError)
            {

            }
            else if (error instanceof AuthFailureError)
            {

            }
            else if (error instanceof ParseError)
            {

            }
            else if (error instanceof NoConnectionError)
            {

            }
            else if (error instanceof TimeoutError)
            {
            }
            dismissProgressDialog();
            hideProgressBar();
            // responseError, overridden below, also stops the refresh spinner.
            responseError();
          }
        }, null)
    {

      @Override
      protected Response<String> parseNetworkResponse(NetworkResponse response)
      {
        // Lets the base class pick up the session cookie from each response before the normal
        // string parsing.
        checkSessionCookie(response.headers);
        return super.parseNetworkResponse(response);
      }

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError
      {
        Map<String, String> headers = super.getHeaders();
        // Volley's base getHeaders returns an immutable empty map, so it is swapped for a HashMap
        // before the session cookie is added.
        if (headers == null || headers.equals(Collections.emptyMap()))
        {
          headers = new HashMap<String, String>();
        }
        addSessionCookie(headers);
        return headers;
      }

    };
    // Caching is off so every call goes to the server.
    adRequest.setShouldCache(false);
    addToRequestQueue(adRequest);
  }

  /**
   * 获取期刊数据
   */
  private void getMagazineList()
  {
    Map<String, String> map = new HashMap<String, String>();
    // typeID is sent as its decimal string; the response is parsed into a JSONObject and handed to
    // processResponseData.
    map.put("type_id", typeID + "");
    loadData2StringRequest("https://www.magazine-shop.example/App/magazine/magazine_list", false, map,
        new YFragmentV4.ParseResponseListener()
        {
          @Override
          public void onParseResponse(String response)
          {
            LogUtil.yLog(response);
            try
            {
              JSONObject mJsonObject = new JSONObject(response);
              processResponseData(mJsonObject);
            }
            catch (JSONException e)
            {
              e.printStackTrace();
              // A response that is not valid JSON still stops the spinner.
              onSwipeRefresh();
            }
          }
        });
  }

  @Override
  public <T> void processResponseData(T t)
  {
    super.processResponseData(t);
    // Each item in data becomes a MagazineBean; missing numbers default to 0 through optInt and a
    // missing price to NaN through optDouble. A missing data array keeps the old list, and the
    // spinner stops in every case.
    JSONArray dataJsonArray = ((JSONObject) t).optJSONArray("data");
    if (dataJsonArray != null)
    {
      ArrayList<MagazineBean> tmpList = new ArrayList<MagazineBean>();
      for (int i = 0; i < dataJsonArray.length(); i++)
      {
        JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
        MagazineBean mBean = new MagazineBean();
        mBean.setId(itemDataJsonObject.optInt("product_id"));
        mBean.setTitle(itemDataJsonObject.optString("title"));
        mBean.setPrice(itemDataJsonObject.optDouble("price"));
        mBean.setTime(itemDataJsonObject.optString("time"));
        mBean.setPeriod(itemDataJsonObject.optInt("period"));
        mBean.setThumb(itemDataJsonObject.optString("thumb"));
        tmpList.add(mBean);
      }

      magazineList = tmpList;
      yCommonAdapter.dataChange(magazineList);
    }
    onSwipeRefresh();
  }

  @Override
  public void responseError()
  {
    // Also stops the spinner so a failed refresh does not keep spinning.
    super.responseError();
    onSwipeRefresh();
  }

  /**
   * 检测指定的商品中是否存在购物车中 数量是否有新增 添加到购物车中 商品存在时，只加商品总数即可。否则，新增此商品到购物车
   *
   * @return 具体购买数量
   */
  private int getBuyNumberDB(MagazineBean mBean)
  {
    // Starts at 1 for a product not yet in the cart; a row matching both user id and product id
    // returns its stored count plus one. Example: the cart holds product 7 with buy number 2, so
    // adding product 7 gives 3.
    int i = 1;
    if (dbShopCartList.size() != 0)
    {
      for (int j = 0; j < dbShopCartList.size(); j++)
      {
        // The stored user id is parsed as an integer on each pass; a non-numeric id throws
        // NumberFormatException.
        if (dbShopCartList.get(j).getUserID() == Integer.parseInt(SharedPreferencesUtil.getInstance(
            getActivity()).getUserid()) && dbShopCartList.get(j).getProductID() == mBean.getId())
        {
          i = dbShopCartList.get(j).getBuyNumber() + 1;
          return i;
        }
      }
    }
    return i;
  }

  /**
   * 添加到购物车
   */
  private void addShopCart(final MagazineBean mBean, final View view)
  {
    // Computed before the request, so the count sent is also the one used afterwards to tell a new
    // row from an existing one.
    final int buyNumber = getBuyNumberDB(mBean);
    Map<String, String> map = new HashMap<String, String>();
    map.put("product_id", mBean.getId() + "");
    map.put("buy_number", buyNumber + "");
    // is_shipping is always sent as 1.
    map.put("is_shipping", "1");
    loadData2StringRequest("https://www.magazine-shop.example/App/magazine/do_car", false, map,
        new YFragmentV4.ParseResponseListener()
        {
          @Override
          public void onParseResponse(String response)
          {
            LogUtil.yLog(response);
            try
            {
              JSONObject mJsonObject = new JSONObject(response);
              String exception = mJsonObject.optString("exception");
              String prompt = mJsonObject.optString("prompt");
              // A non-empty exception only shows a toast; nothing is saved and no animation
              // starts.
              if (!YValidateUtil.isEmptyString(exception))
              {
                showMsgToast(exception);
              }
              else
              {
                if (!YValidateUtil.isEmptyString(prompt))
                {
                  showMsgToast(prompt);
                }
                // Only data.status equal to 1 counts as success; any other status or a missing
                // data object ends after the optional prompt toast.
                JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
                if (dataJsonObject != null)
                {
                  int status = dataJsonObject.optInt("status");
                  if (1 == status)
                  {
                    // 将商品插入到数据库
                    ShopCartBean sCartBean = new ShopCartBean();
                    sCartBean.setUserID(Integer.parseInt(SharedPreferencesUtil.getInstance(getActivity())
                        .getUserid()));
                    sCartBean.setProductID(mBean.getId());
                    sCartBean.setBuyNumber(1);
                    sCartBean.setIsShipping(1);
                    sCartBean.setTitle(mBean.getTitle());
                    sCartBean.setPrice(mBean.getPrice());
                    sCartBean.setThumb(mBean.getThumb());
                    sCartBean.setUpdateTime(mBean.getTime());
                    String description = String.format(getString(R.string.find_period), mBean.getPeriod());
                    sCartBean.setDescription(description);
                    // The saved row carries buy number 1 and shipping flag 1; the animation's end
                    // later reads the cart total from this database.
                    shopCartBeanDao.saveData(sCartBean);
                    // A buy number of 1 means getBuyNumberDB found no match, so the row is
                    // appended; otherwise the first in-memory row with the same product id takes
                    // the new count.
                    if (1 == buyNumber)
                    {
                      dbShopCartList.add(sCartBean); // 不存在该商品
                    }
                    else
                    {
                      // 已经存在该商品
                      for (ShopCartBean cartBean : dbShopCartList)
                      {
                        if (cartBean.getProductID() == mBean.getId())
                        {
                          cartBean.setBuyNumber(buyNumber);
                          break;
                        }
                      }
                    }
                    // The flight starts from the tapped button, and the cart total is reported
                    // only when it ends.
                    startAnim(view); // 开启动画
                  }
                }
              }
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }
          }
        });
  }

  /**
   * 获取购物车数据
   */
  private void getShopCartList(final View view)
  {
    // The server cart is requested with no parameters.
    loadData2StringRequest("https://www.magazine-shop.example/App/magazine/my_car", false, null, new YFragmentV4.ParseResponseListener()
    {
      @Override
      public void onParseResponse(String response)
      {
        LogUtil.yLog(response);
        try
        {
          JSONObject mJsonObject = new JSONObject(response);
          String exception = mJsonObject.optString("exception");
          String prompt = mJsonObject.optString("prompt");
          if (!YValidateUtil.isEmptyString(exception))
          {
            showMsgToast(exception);
          }
          else
          {
            // The server list replaces dbShopCartList and is written to the database; here period
            // is read with optString, while convert passes the bean's period value.
            JSONArray dataJsonArray = mJsonObject.optJSONArray("data");
            if (dataJsonArray != null)
            {
              List<ShopCartBean> tmpList = new ArrayList<ShopCartBean>();
              for (int i = 0; i < dataJsonArray.length(); i++)
              {
                JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
                ShopCartBean sBean = new ShopCartBean();
                sBean.setId(itemDataJsonObject.optInt("id"));
                sBean.setUserID(itemDataJsonObject.optInt("userid"));
                sBean.setProductID(itemDataJsonObject.optInt("product_id"));
                sBean.setBuyNumber(itemDataJsonObject.optInt("buy_number"));
                sBean.setIsShipping(itemDataJsonObject.optInt("is_shipping"));
                sBean.setTitle(itemDataJsonObject.optString("title"));
                sBean.setPrice(itemDataJsonObject.optDouble("price"));
                sBean.setThumb(itemDataJsonObject.optString("thumb"));
                sBean.setUpdateTime(itemDataJsonObject.optString("time"));
                String description = String.format(getString(R.string.find_period),
                    itemDataJsonObject.optString("period"));
                sBean.setDescription(description);
                tmpList.add(sBean);
              }

              dbShopCartList = tmpList;
              // The add for selectPositon continues only after the cart is stored; an exception
              // message or a missing data array ends without adding anything.
              shopCartBeanDao.saveData(tmpList);
              // 完成查询后继续完成添加到购物车操作
              addShopCart(magazineList.get(selectPositon), view);
            }
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    });
  }

}

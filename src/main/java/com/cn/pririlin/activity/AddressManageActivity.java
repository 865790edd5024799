/*
 * Lists the current user's delivery addresses, kept in a local table through AddressBeanDao and
 * synced with the server. onCreate reads the cached addresses for the stored user id and fetches
 * from the server only when the cache is empty. The fetched reply goes to parseResponseValidate,
 * and processResponseData turns its "data" array into the list, saves it and marks the default
 * row. Tapping a row makes it the default on the server and in the cache; each row also has edit
 * and delete buttons. Returning from NewAddressActivity with "ifUpdate" set reloads the list from
 * the cache, and updateSelectItem2View keeps the highlighted row on the entry whose ifDefault is
 * 1.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter2;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.AddressBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.db.AddressBeanDao;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：地址管理
 */
public class AddressManageActivity extends YActivity {
    /**
     * Addresses on screen; row positions index into it, and it is replaced on reload or fetch and
     * edited in place on delete or default change.
     */
    private List<AddressBean> dataList;
    private YCommonAdapter2<AddressBean> yCommonAdapter2;

    /**
     * Local store for addresses, scoped by user id in every read and delete.
     */
    private AddressBeanDao addressBeanDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage);
        addActivity();
        addressBeanDao = new AddressBeanDao(getApplicationContext());
        // The user id comes from SharedPreferencesUtil; the list must exist before initUI because
        // the adapter is built around it.
        dataList = addressBeanDao.getDataList(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid());
        initUI();
        // A user with any cached address skips the network fetch here, so the screen shows cached
        // data until something triggers a reload.
        if (dataList.size() < 1) {
            loadAddress();
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        LinearLayout addLLayout = (LinearLayout) findViewById(R.id.add);
        addLLayout.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(yCommonAdapter2 = new YCommonAdapter2<AddressBean>(getApplicationContext(), dataList,
                R.layout.lv_item_address) {
            @Override
            public void selectItem(YViewHolder helper, AddressBean item) {
                // The selected row shows the selected icon and the default-address label;
                // unSelectItem clears the label and shows the unselected icon.
                helper.setImageResource(R.id.receivingInfo_setDefault, R.drawable.selected);
                helper.setText(R.id.receivingInfo_ifDefault, getString(R.string.addressMsg_default_address));
            }

            @Override
            public void unSelectItem(YViewHolder helper, AddressBean item) {
                helper.setText(R.id.receivingInfo_ifDefault, "");
                helper.setImageResource(R.id.receivingInfo_setDefault, R.drawable.unselected);
            }

            @Override
            public void convert(final YViewHolder helper, AddressBean item, int position) {
                helper.setText(R.id.receivingInfo_consignee, item.getName());
                helper.setText(R.id.receivingInfo_phone, item.getTel());
                // Area and street address are joined with no separator.
                helper.setText(R.id.receivingInfo_address, item.getArea() + item.getAddress());

                helper.getView(R.id.editor).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Editing opens NewAddressActivity with the bean at the holder's current
                        // position; request code 0 routes the result to onActivityResult.
                        Intent mIntent = new Intent();
                        mIntent.setClass(AddressManageActivity.this, NewAddressActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        mIntent.putExtra("address", dataList.get(helper.getPosition()));
                        startActivityForResult(mIntent, 0);
                    }
                });
                helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes both the row index, used to remove it locally, and the server id,
                        // used in the request and the cache delete.
                        deleteAddress(helper.getPosition(), dataList.get(helper.getPosition()).getId());
                    }
                });
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tap on a row asks the server to make that address the default.
                updateAddress(position);
            }
        });
        // Highlights the cached default as soon as the list is shown.
        updateSelectItem2View();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The add button opens NewAddressActivity with no extra, using the same request code as
        // editing.
        if (v.getId() == R.id.add) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, NewAddressActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivityForResult(mIntent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an explicit true "ifUpdate" extra triggers a reload; resultCode and requestCode are
        // not checked, and the new list is read from the cache, not the server.
        if (data != null && data.getExtras() != null &&
                data.getExtras().containsKey("ifUpdate") && data.getExtras().getBoolean("ifUpdate")) {
            dataList = addressBeanDao.getDataList(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid());
            yCommonAdapter2.dataChange(dataList);
            updateSelectItem2View();
        }
    }

    /**
     * 更新已选中的item内容
     */
    private void updateSelectItem2View() {
        // The first entry with ifDefault 1 becomes the selected row; for example defaults 0,0,1
        // select index 2, and if none is 1 the adapter's selection is not changed.
        for (int i = 0; i < dataList.size(); i++) {
            if (1 == dataList.get(i).getIfDefault()) {
                yCommonAdapter2.setSelectItem(i);
                yCommonAdapter2.notifyDataSetInvalidated();
                break;
            }
        }
    }

    /**
     * 从网络加载收货地址
     */
    private void loadAddress() {
        // Uses the overload without an HTTP method; the reply is handed to parseResponseValidate
        // rather than parsed in this listener.
        loadData2StringRequest("http://www.farm-portal.example/App/user/address", false,
                null, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                parseResponseValidate(response);
            }
        });
    }

    @Override
    public <T> void processResponseData(T mResponseData) {
        super.processResponseData(mResponseData);
        // The argument is cast to a JSONObject, so this override works only for replies that
        // arrive as one; a missing "data" array changes nothing.
        JSONArray dataJsonArray = ((JSONObject) mResponseData).optJSONArray("data");
        if (dataJsonArray != null) {
            JSONObject itemDataJsonObject;
            AddressBean addressBean;
            List<AddressBean> tmpList = new ArrayList<>();
            for (int i = 0; i < dataJsonArray.length(); i++) {
                itemDataJsonObject = dataJsonArray.optJSONObject(i);

                addressBean = new AddressBean();
                addressBean.setId(itemDataJsonObject.optInt("id"));
                addressBean.setUserId(itemDataJsonObject.optInt("uid"));
                addressBean.setName(itemDataJsonObject.optString("name"));
                addressBean.setTel(itemDataJsonObject.optString("tel"));
                addressBean.setArea(itemDataJsonObject.optString("area"));
                addressBean.setAddress(itemDataJsonObject.optString("address"));
                addressBean.setZipcode(itemDataJsonObject.optString("zipcode"));
                // optInt gives 0 for a missing "default", so such an address is treated as not
                // default.
                addressBean.setIfDefault(itemDataJsonObject.optInt("default"));

                tmpList.add(addressBean);
            }
            // The list is replaced, the adapter refreshed and the default highlighted before the
            // whole list is written to the cache.
            dataList = tmpList;
            yCommonAdapter2.dataChange(dataList);
            updateSelectItem2View();
            addressBeanDao.saveData(dataList);
        }
    }

    /**
     * 修改地址
     */
    private void updateAddress(final int position) {
        // Resends every field of the tapped address with "default" set to "1", so the server
        // receives the full record along with the new default flag.
        final AddressBean addressBean = dataList.get(position);
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        map.put("id", addressBean.getId() + "");
        map.put("uid", addressBean.getUserId() + "");
        map.put("name", addressBean.getName());
        map.put("tel", addressBean.getTel());
        map.put("area", addressBean.getArea());
        map.put("address", addressBean.getAddress());
        map.put("zipcode", addressBean.getZipcode());
        map.put("default", "1");
        loadData2StringRequest("https://www.farm-portal.example/App/user/do_address", false,
                map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    if (!YValidateUtil.isEmptyString(exception)) {
                        showMsgToast(exception);
                    } else {
                        if (!YValidateUtil.isEmptyString(prompt)) {
                            showMsgToast(prompt);
                        }
                        JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
                        if (dataJsonObject != null) {
                            int status = dataJsonObject.optInt("status");
                            // On status 1 the tapped row is highlighted, then flags are reset so
                            // only the matching id keeps 1; tapping row 1 of three leaves flags
                            // 0,1,0.
                            if (1 == status) {
                                yCommonAdapter2.setSelectItem(position);
                                yCommonAdapter2.notifyDataSetInvalidated();
                                for (int i = 0; i < dataList.size(); i++) {
                                    if (addressBean.getId() == dataList.get(i).getId()) {
                                        dataList.get(i).setIfDefault(1);
                                    } else {
                                        dataList.get(i).setIfDefault(0);
                                    }
                                }
                                // Persists the new flags so a later cache read highlights the same
                                // default.
                                addressBeanDao.updateData(dataList);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 执行删除操作
     */
    private void deleteAddress(final int position, final int id) {
        // position and id are captured at tap time and used when the reply arrives.
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        loadData2StringRequest("http://www.farm-portal.example/App/user/del_address", false,
                map, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String exception = mJsonObject.optString("exception");
                    String prompt = mJsonObject.optString("prompt");
                    if (!YValidateUtil.isEmptyString(exception)) {
                        showMsgToast(exception);
                    } else {
                        if (!YValidateUtil.isEmptyString(prompt)) {
                            showMsgToast(prompt);
                        }
                        JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
                        if (dataJsonObject != null) {
                            int status = dataJsonObject.optInt("status");
                            if (1 == status) {
                                // The row is removed by its captured index, the adapter refreshed
                                // and the highlight recomputed, then the same address is deleted
                                // from the cache by user id and address id.
                                dataList.remove(position);
                                yCommonAdapter2.dataChange(dataList);
                                //更新选中的item
                                updateSelectItem2View();
                                addressBeanDao.deleteData(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid(), id);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

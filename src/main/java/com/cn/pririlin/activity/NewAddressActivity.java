/*
 * Creates or edits a delivery address. If the launching intent carries an "address" parcelable,
 * the form is prefilled from it; otherwise a fresh bean marked non-default is used. Saving checks
 * the five fields, copies them and the stored user id into the bean, and posts them. If the reply
 * has status 1, the bean takes the id the server returns and is written to the local address
 * table. The screen stays open after saving; leaving by the back view or back key returns
 * ifUpdate, so the caller knows whether anything was saved.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cn.pririlin.R;
import com.cn.pririlin.bean.AddressBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.db.AddressBeanDao;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.jy.ljylibrary.util.YValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建或编辑收货地址
 * 
 */

public class NewAddressActivity extends YActivity {
    /**
     * The address being edited; in edit mode the incoming parcelable replaces it entirely. Its id
     * is sent with every save and is overwritten by the id a successful reply returns.
     */
    private AddressBean addressBean;

    private EditText consigneeET;// 收货人
    private EditText phoneET;// 手机号码
    private EditText areaInfoET;// 地区信息
    private EditText addressET;// 详细地址
    private EditText zipCodeET;// 邮政编码

    /**
     * Set once a save succeeds and never reset, so a later failed save on the same screen still
     * reports true.
     */
    private boolean ifUpdate = false;// 是否更新地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        addActivity();

        addressBean = new AddressBean();

        // 是否是默认地址，0=否，1=是
        addressBean.setIfDefault(0);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("address")) {
            addressBean = getIntent().getParcelableExtra("address");
        }

        initProgressBar();
        initUI();
    }

    @Override
    protected void initUI() {
        super.initUI();

        LinearLayout saveLLayout = (LinearLayout) findViewById(R.id.save);
        saveLLayout.setOnClickListener(this);

        consigneeET = (EditText) findViewById(R.id.receivingInfo_consignee);
        phoneET = (EditText) findViewById(R.id.receivingInfo_phone);
        areaInfoET = (EditText) findViewById(R.id.receivingInfo_areaInfo);
        addressET = (EditText) findViewById(R.id.receivingInfo_address);
        zipCodeET = (EditText) findViewById(R.id.receivingInfo_zipCode);

        consigneeET.setText(addressBean.getName());
        phoneET.setText(addressBean.getTel());
        areaInfoET.setText(addressBean.getArea());
        addressET.setText(addressBean.getAddress());
        zipCodeET.setText(addressBean.getZipcode());

        // 地址
        areaInfoET.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.receivingInfo_areaInfo) {
            // 获取地址
            Intent mIntent = new Intent();
            mIntent.setClass(this, AreaProvinceActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // Tapping the area field opens a picker instead of letting the user type; the picked
            // area is read back in onActivityResult.
            startActivityForResult(mIntent, 0);
        } else if (v.getId() == R.id.save) {// 保存
            if (validate()) {
                // Integer.parseInt throws NumberFormatException if the stored user id is not
                // numeric.
                addressBean.setUserId(Integer.parseInt(SharedPreferencesUtil.getInstance(getApplicationContext())
                        .getUserid()));
                addressBean.setName(consigneeET.getText().toString());
                addressBean.setTel(phoneET.getText().toString());
                addressBean.setArea(areaInfoET.getText().toString());
                addressBean.setAddress(addressET.getText().toString());
                addressBean.setZipcode(zipCodeET.getText().toString());
                addressBean.setIfDefault(addressBean.getIfDefault());
                newAddress();
            }
        } else if (v.getId() == R.id.back) {
            // The back view and the back key both go through dataResult, so both report ifUpdate.
            dataResult();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dataResult();
        }
        // After dataResult sets the result, the key event still goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void dataResult() {
        Intent dataResult = new Intent();
        dataResult.putExtra("ifUpdate", ifUpdate);
        // The result code is always RESULT_CANCELED. The caller has to read the ifUpdate extra, not
        // the result code, to know whether an address was saved.
        setResult(RESULT_CANCELED, dataResult);
        cancelRequest();
        removeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent with an "area" extra fills the area field; the request code is not
        // checked.
        if (data != null && data.getExtras() != null) {
            if (data.getExtras().containsKey("area")) {
                areaInfoET.setText(data.getExtras().getString("area"));
            }
        }
    }

    /**
     * 验证
     */
    private boolean validate() {
        boolean flag = true;
        // Checks stop at the first failure, so only one toast appears. The phone format is checked
        // only after all five fields are non-empty.
        if (YValidateUtil.isEmptyString(consigneeET.getText().toString())) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_consignee_isEmpty));
        } else if (YValidateUtil.isEmptyString(phoneET.getText().toString())) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_phont_isEmpty));
        } else if (YValidateUtil.isEmptyString(areaInfoET.getText().toString())) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_areaInfo_isEmpty));
        } else if (YValidateUtil.isEmptyString(addressET.getText().toString())) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_address_isEmpty));
        } else if (YValidateUtil.isEmptyString(zipCodeET.getText().toString())) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_zipCode_isEmpty));
        } else if (!YValidateUtil.checkPhoneNumber(phoneET.getText().toString())) {
            flag = false;
            showMsgToast(getString(R.string.toast_msg_phont_validate));
        }

        return flag;
    }

    /**
     * 新增或者编辑地址
     */
    private void newAddress() {
        showProgressBar();

        Map<String, String> map = new HashMap<String, String>();
        // All values are sent as strings; the default flag travels as "0" or "1".
        map.put("id", "" + addressBean.getId());
        map.put("uid", "" + addressBean.getUserId());
        map.put("name", addressBean.getName());
        map.put("tel", addressBean.getTel());
        map.put("area", addressBean.getArea());
        map.put("address", addressBean.getAddress());
        map.put("zipcode", addressBean.getZipcode());
        map.put("default", "" + addressBean.getIfDefault());

        loadData2StringRequest("https://www.swine-app.example/App/user/do_address", false, map, new ParseResponseListener() {

            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                parseResponseValidate(response);
            }
        });
    }

    @Override
    public <T> void processResponseData(T t) {
        super.processResponseData(t);
        JSONObject dataJsonObject = ((JSONObject) t).optJSONObject("data");
        if (dataJsonObject != null) {
            // optInt gives 0 for a missing status or id, so such a reply is treated as not saved.
            int status = dataJsonObject.optInt("status");
            int id = dataJsonObject.optInt("id");
            if (1 == status) {
                ifUpdate = true;
                // Storing the returned id means a later save from this screen sends that id
                // instead of the earlier one.
                addressBean.setId(id);
                new AddressBeanDao(getApplicationContext()).saveData(addressBean);
            }
        }

    }
}

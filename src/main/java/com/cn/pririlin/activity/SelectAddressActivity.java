/*
 * Lets the user pick one of their saved addresses and returns the picked row position to the
 * calling screen. The list comes from AddressBeanDao, filtered by the user id held in
 * SharedPreferencesUtil. The row passed in as "selectPosition" is marked when the screen opens.
 * Tapping a row marks it, sets the result and closes the screen. The manage button opens
 * AddressManageActivity for a result, and on return the list is reloaded from the database with no
 * row marked.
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
import com.cn.pririlin.util.SharedPreferencesUtil;

import java.util.List;

public class SelectAddressActivity extends YActivity {

    private AddressBeanDao addressBeanDao; // 地址数据库
    private List<AddressBean> dataList;

    private YCommonAdapter2<AddressBean> yCommonAdapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);

        addressBeanDao = new AddressBeanDao(getApplicationContext()); // 地址数据库
        // The list is loaded before initUI runs because initUI builds the adapter from dataList.
        dataList = addressBeanDao.getDataList(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid());

        addActivity();

        // 初始化控件
        initUI();
    }

    @Override
    protected void initUI() {
        super.initUI();

        // 管理地址
        LinearLayout manageLLayout = (LinearLayout) findViewById(R.id.manage);
        manageLLayout.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(yCommonAdapter2 = new YCommonAdapter2<AddressBean>(getApplicationContext(), dataList, R.layout.lv_item_select_address) {
            @Override
            public void selectItem(YViewHolder helper, AddressBean item) {
                // The selected row shows the check image in the receivingInfo_ifSelect view.
                helper.setImageResource(R.id.receivingInfo_ifSelect, R.drawable.selected);
            }

            @Override
            public void unSelectItem(YViewHolder helper, AddressBean item) {
                // A null bitmap clears the check image from rows that are not selected.
                helper.setImageBitmap(R.id.receivingInfo_ifSelect, null);
            }

            @Override
            public void convert(YViewHolder helper, AddressBean item, int position) {
                helper.setText(R.id.receivingInfo_consignee, item.getName());
                helper.setText(R.id.receivingInfo_phone, item.getTel());
                helper.setText(R.id.receivingInfo_address, item.getArea() + item.getAddress());

                // Only an ifDefault value of exactly 1 shows the default label. Other rows get an
                // empty string so a recycled row does not keep the label.
                if (1 == item.getIfDefault()) {
                    helper.setText(R.id.receivingInfo_ifDefault, getString(R.string.addressMsg_default_address));
                } else {
                    helper.setText(R.id.receivingInfo_ifDefault, "");
                }
            }
        });
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The tapped row is marked before the result is sent, and dataResult then closes
                // the screen.
                yCommonAdapter2.setSelectItem(position);
                yCommonAdapter2.notifyDataSetInvalidated();
                dataResult(position);
            }
        });

        // A missing "selectPosition" key reads as 0, which marks the first row.
        int position = this.getIntent().getExtras().getInt("selectPosition");
        yCommonAdapter2.setSelectItem(position);
        yCommonAdapter2.notifyDataSetInvalidated();

    }

    /**
     * 数据返回
     * @param position 地址选择位置
     */
    private void dataResult(int position) {
        Intent dataResult = new Intent();
        dataResult.putExtra("position", position);
        // The result code is RESULT_CANCELED, so the caller has to read the "position" extra
        // rather than test for RESULT_OK.
        setResult(RESULT_CANCELED, dataResult);
        // Pending requests are cancelled before the screen is removed.
        cancelRequest();
        removeActivity();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.manage) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, AddressManageActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivityForResult(mIntent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded whatever the request and result codes are, since addresses may have
        // been added, edited or deleted.
        dataList = addressBeanDao.getDataList(SharedPreferencesUtil.getInstance(
                getApplicationContext()).getUserid());
        // The selection is cleared to -1, a position no row has, so no address appears chosen
        // after the reload.
        yCommonAdapter2.setSelectItem(-1);
        yCommonAdapter2.dataChange(dataList);
    }

}

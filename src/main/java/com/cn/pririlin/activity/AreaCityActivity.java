/*
 * Shows the cities of one province in a list and relays the county screen's pick back to its own
 * caller. The cities arrive as a Parcelable array under "cityArray" and are copied into dataList
 * before the adapter is built. Tapping a city opens AreaCountyActivity with that city's county
 * list, the city name and the province name forwarded from this screen's own intent. When that
 * screen returns an "area" extra, the string is copied into this screen's result and
 * removeActivity is called, so the pick travels one level further up.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.CityBean;
import com.cn.pririlin.custom.YActivity;

import java.util.ArrayList;
import java.util.List;

public class AreaCityActivity extends YActivity {
    private List<CityBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_city);
        addActivity();

        // The extras bundle and "cityArray" must both be present: a missing array comes back null
        // and cityArray.length then throws NullPointerException.
        Parcelable[] cityArray = getIntent().getExtras().getParcelableArray("cityArray");
        for (int i = 0; i < cityArray.length; i++) {
            dataList.add((CityBean) cityArray[i]);
        }
        // Called only after dataList is filled, so the adapter shows every city from the start.
        initUI();
        setTitle(getString(R.string.area_city));
    }

    @Override
    protected void initUI() {
        super.initUI();
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new YCommonAdapter<CityBean>(getApplicationContext(), dataList, R.layout.lv_item_public_tv) {
            @Override
            public void convert(YViewHolder helper, CityBean item, int position) {
                helper.setText(R.id.mTextView, item.getCityName());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                mIntent.setClass(AreaCityActivity.this, AreaCountyActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // position indexes dataList directly because the adapter was built on this same
                // list.
                mIntent.putStringArrayListExtra("countyList", dataList.get(position).getCountyList());
                mIntent.putExtra("cityName", dataList.get(position).getCityName());
                // The province name is not kept in a field; it is read again from the intent that
                // opened this screen.
                mIntent.putExtra("provinceName", getIntent().getStringExtra("provinceName"));
                startActivityForResult(mIntent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return without data, such as a back press on the county screen, leaves this screen
        // showing.
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("area")) {
            Intent dataResult = new Intent();
            dataResult.putExtra("area", data.getExtras().getString("area"));
            // RESULT_CANCELED matches the county screen; the callers detect a pick by the "area"
            // extra, not by the code.
            setResult(RESULT_CANCELED, dataResult);
            removeActivity();
        }
    }
}

/*
 * Lists the county names of one city and returns the chosen place as a single "area" string. The
 * string is the province name, then the city name, both read from the launching intent, then the
 * tapped county; for example "P" + "C" + "X" gives "PCX".
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.custom.YActivity;

import java.util.ArrayList;

public class AreaCountyActivity extends YActivity {
    private ArrayList<String> dataList;
    private String area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_county);
        addActivity();
        // The list is used as given and shared with the adapter; no copy is made.
        dataList = getIntent().getStringArrayListExtra("countyList");
        // Java string concatenation turns a missing extra into the text "null" rather than
        // failing.
        area = getIntent().getStringExtra("provinceName") + getIntent().getStringExtra("cityName");
        initUI();
        setTitle(getString(R.string.area_county));
    }

    @Override
    protected void initUI() {
        super.initUI();
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new YCommonAdapter<String>(getApplicationContext(), dataList, R.layout.lv_item_public_tv) {
            @Override
            public void convert(YViewHolder helper, String item, int position) {
                helper.setText(R.id.mTextView, item);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // No separator is inserted between the three parts.
                data.putExtra("area", area + dataList.get(position));
                // Result code is always RESULT_CANCELED; the callers test for the "area" extra instead.
                setResult(RESULT_CANCELED, data);
                // setResult runs before removeActivity, so the result is already set when the
                // screen is removed.
                removeActivity();
            }
        });
    }
}

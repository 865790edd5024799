/*
 * First screen of the province, city and county chain. LoadTask parses address.xml from the assets
 * with a SAX parser and PlistHandler, turning the nested maps and lists into ProvinceBean objects,
 * each holding a CityBean array, and each city holding a list of county names. The list view is
 * bound to an empty dataList first, and onPostExecute then swaps in the parsed list. Tapping a
 * province passes its city array and name to AreaCityActivity. An "area" extra coming back is
 * copied into this screen's result and removeActivity is called.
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
import com.cn.pririlin.bean.CityBean;
import com.cn.pririlin.bean.ProvinceBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.PlistHandler;
import com.jy.ljylibrary.custom.YAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class AreaProvinceActivity extends YActivity {

    /**
     * Starts empty so initUI can bind the adapter before the file has been parsed.
     */
    private List<ProvinceBean> dataList = new ArrayList<>();
    /**
     * Kept so that onPostExecute can pass the loaded list to the adapter.
     */
    private YCommonAdapter<ProvinceBean> yCommonAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_province);
        addActivity();
        initUI();
        setTitle(getString(R.string.area_province));
        // Started after initUI, because onPostExecute relies on yCommonAdapter having been set.
        new LoadTask().execute();
    }

    @Override
    protected void initUI() {
        super.initUI();
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(yCommonAdapter = new YCommonAdapter<ProvinceBean>(getApplicationContext(), dataList, R.layout.lv_item_public_tv) {
            @Override
            public void convert(YViewHolder helper, ProvinceBean item, int position) {
                helper.setText(R.id.mTextView, item.getProvinceName());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                mIntent.setClass(AreaProvinceActivity.this, AreaCityActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The CityBean array is read back on the city screen with getParcelableArray and
                // cast element by element.
                mIntent.putExtra("cityArray", dataList.get(position).getCityArray());
                mIntent.putExtra("provinceName", dataList.get(position).getProvinceName());
                startActivityForResult(mIntent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same relay as on the city screen: only a result carrying "area" is passed up, always
        // with RESULT_CANCELED.
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("area")) {
            Intent dataResult = new Intent();
            dataResult.putExtra("area", data.getExtras().getString("area"));
            setResult(RESULT_CANCELED, dataResult);
            removeActivity();
        }
    }

    /**
     * Builds the province list in doInBackground and hands it to onPostExecute.
     */
    private class LoadTask extends YAsyncTask<List<ProvinceBean>> {

        @Override
        protected List<ProvinceBean> doInBackground(String... params) {
            List<ProvinceBean> provinceList = new ArrayList<>();
            try {
                SAXParserFactory sParserFactory = SAXParserFactory.newInstance();
                SAXParser sp = sParserFactory.newSAXParser();
                PlistHandler pHandler = new PlistHandler();
                // The root map must hold an "address" list of province maps, each with "name" and
                // a "sub" list of city maps; each city map has "name" and a "sub" list of county
                // strings.
                sp.parse(getResources().getAssets().open("address.xml"), pHandler);
                Map result = pHandler.getMapResult();
                List<Object> mList = (List<Object>) result.get("address");
                // A file without an "address" entry gives an empty province list rather than an
                // error.
                if (mList != null) {
                    for (int i = 0; i < mList.size(); i++) {
                        Map pMap = (Map) mList.get(i);
                        ProvinceBean provinceBean = new ProvinceBean();
                        // The "" + prefix turns a missing name into the text "null" instead of a
                        // null field.
                        provinceBean.setProvinceName("" + pMap.get("name"));
                        // Each province must have a "sub" list, since tmpList.size() is called
                        // with no null check.
                        List<Object> tmpList = (List<Object>) pMap.get("sub");
                        CityBean[] cityArray = new CityBean[tmpList.size()];
                        for (int j = 0; j < tmpList.size(); j++) {
                            Map cMap = (Map) tmpList.get(j);
                            CityBean cityBean = new CityBean();
                            cityBean.setCityName("" + cMap.get("name"));
                            // The counties must be an ArrayList, since the city screen passes them
                            // on with putStringArrayListExtra.
                            ArrayList<String> tmpCountyList = (ArrayList<String>) cMap.get("sub");
                            cityBean.setCountyList(tmpCountyList);
                            cityArray[j] = cityBean;
                        }
                        provinceBean.setCityArray(cityArray);
                        provinceList.add(provinceBean);
                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Parsing fails inside sp.parse before the loop runs, so a parse or read error returns
            // an empty list.
            return provinceList;
        }

        @Override
        protected void onPostExecute(List<ProvinceBean> result) {
            super.onPostExecute(result);
            // The field is reassigned because the click handler reads dataList; without it,
            // positions would index the old empty list.
            dataList = result;
            yCommonAdapter.dataChange(dataList);
        }
    }

}

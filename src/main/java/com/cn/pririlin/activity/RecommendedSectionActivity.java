/*
 * Edits the user's sections using two grids: a draggable grid of sections already in use and a
 * plain grid of sections that can be added. Both lists are read from SharedPreferences as JSON in
 * onCreate. Delete and click handlers move sections between the grids. resultSection writes both
 * lists back as JSON when the user leaves by the back key or the back button. The editor text
 * toggles the draggable grid's edit mode and its delete controls. generationList and
 * tmpGenerationList start as the same list object, so a change made through either is seen by
 * both.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.adapter.CheeseDynamicAdapter;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.ArticleTypeBean;
import com.cn.pririlin.custom.YActivity;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jy.ljylibrary.custom.dynamicgrid.DynamicGridView;

import java.util.ArrayList;
import java.util.List;

public class RecommendedSectionActivity extends YActivity {
    private DynamicGridView existingGV;
    private boolean ifEditor = false;
    private TextView editorTV;
    private GridView addGV;
    private CheeseDynamicAdapter cheeseDynamicAdapter;
    private YCommonAdapter<ArticleTypeBean> yCommonAdapter;
    private Gson gson;
    /**
     * Reused buffer that onActionDrop clears and refills after each drag. After the first drop,
     * existingList points at it.
     */
    private List<ArticleTypeBean> tmpExistingList;
    private List<ArticleTypeBean> existingList;
    private List<ArticleTypeBean> generationList;
    private List<ArticleTypeBean> tmpGenerationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended_section);
        addActivity();

        gson = new Gson();
        tmpExistingList = new ArrayList<>();
        // Gson returns null for a missing or empty saved value, so null is replaced with an empty
        // list; later add and contains calls need a list.
        existingList = gson.fromJson(SharedPreferencesUtil.getInstance(this).getExistingSection(), new TypeToken<ArrayList<ArticleTypeBean>>() {
        }.getType());
        if (existingList == null) {
            existingList = new ArrayList<>();
        }
        generationList = gson.fromJson(SharedPreferencesUtil.getInstance(this).getGenerationSection(), new TypeToken<ArrayList<ArticleTypeBean>>() {
        }.getType());
        if (generationList == null) {
            generationList = new ArrayList<>();
        }
        tmpGenerationList = generationList;
        initUI();
    }

    @Override
    protected void initUI() {
        super.initUI();

        existingGV = (DynamicGridView) findViewById(R.id.dynamic_gridView);
        this.existingGV.setAdapter(cheeseDynamicAdapter = new CheeseDynamicAdapter(this, existingList, 3));
        this.cheeseDynamicAdapter.setOnDeleteListener(new CheeseDynamicAdapter.OnDeleteListener() {
            @Override
            public <T> void onDelete(T dataBean, List<T> tList) {
                // The section whose title equals the section_toutiao string can never be deleted,
                // and trying shows a hint. Any other section is removed from the adapter and
                // existingList takes the adapter's list. The section is then appended to the
                // addable list and that grid is refreshed.
                if (getString(R.string.section_toutiao).equals(((ArticleTypeBean) dataBean).getTitle())) {
                    showMsgToast(getString(R.string.section_delete_hint));
                } else {
                    cheeseDynamicAdapter.remove(dataBean);
                    existingList = (List<ArticleTypeBean>) tList;
                    tmpGenerationList.add((ArticleTypeBean) dataBean);
                    generationList = tmpGenerationList;
                    yCommonAdapter.dataChange(generationList);
                }
            }
        });
        this.existingGV.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // After a drag, the in-use order is read back item by item from the grid's
                // adapter, so the saved order matches what is on screen.
                tmpExistingList.clear();
                for (int i = 0; i < existingGV.getAdapter().getCount(); i++) {
                    tmpExistingList.add((ArticleTypeBean) existingGV.getAdapter().getItem(i));
                }
                existingList = tmpExistingList;
            }
        });

        addGV = (GridView) findViewById(R.id.gridView);
        addGV.setAdapter(yCommonAdapter = new YCommonAdapter<ArticleTypeBean>(getApplicationContext(), generationList, R.layout.gv_item_dynamic) {
            @Override
            public void convert(YViewHolder helper, ArticleTypeBean item, int position) {
                helper.setText(R.id.mTextView, item.getTitle());
            }
        });
        addGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked section goes into the draggable grid and also into existingList
                // unless it is already there. It is then removed from the addable list by position
                // and that grid is refreshed. For example, clicking position 2 of five addable
                // sections leaves four, and the in-use grid gains one.
                cheeseDynamicAdapter.add(tmpGenerationList.get(position));
                if (!existingList.contains(tmpGenerationList.get(position))) {
                    existingList.add(tmpGenerationList.get(position));
                }
                LogUtil.yLog(existingList.size());
                tmpGenerationList.remove(position);
                generationList = tmpGenerationList;
                yCommonAdapter.dataChange(generationList);
            }
        });

        editorTV = (TextView) findViewById(R.id.editor);
        editorTV.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves and sets the result first, then still falls through to the default
        // key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resultSection();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Entering edit mode switches the label to complete, starts grid editing and shows the
        // hint and delete controls. Leaving reverses each step, but stops editing only if the grid
        // is still in edit mode.
        if (v.getId() == R.id.editor) {
            if (!ifEditor) {
                editorTV.setText(getString(R.string.complete));
                ifEditor = true;
                existingGV.startEditMode();
                findViewById(R.id.section_hint).setVisibility(View.VISIBLE);
                cheeseDynamicAdapter.changeDeleteVisibility(View.VISIBLE);
            } else {
                editorTV.setText(getString(R.string.editor));
                ifEditor = false;
                if (existingGV.isEditMode()) existingGV.stopEditMode();
                findViewById(R.id.section_hint).setVisibility(View.GONE);
                cheeseDynamicAdapter.changeDeleteVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.back) {//自定义的返回按钮
            // The sections are saved and the result is set before pending requests are cancelled
            // and the activity is removed.
            resultSection();
            cancelRequest();
            removeActivity();
        }
    }

    /**
     * Persists both lists as JSON and returns RESULT_CANCELED with "section" set to true, so a
     * caller can read the flag even though the result code is RESULT_CANCELED.
     */
    private void resultSection() {
        SharedPreferencesUtil.getInstance(this).saveExistingSection(gson.toJson(existingList));
        SharedPreferencesUtil.getInstance(this).saveGenerationSection(gson.toJson(generationList));
        Intent data = new Intent();
        data.putExtra("section", true);
        setResult(RESULT_CANCELED, data);
    }
}

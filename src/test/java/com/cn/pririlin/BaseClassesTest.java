package com.cn.pririlin;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseClassesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void commonAdapterBindsRowsAndRecycledRowsKnowTheirNewPosition() {
		final List<Integer> clicked = new ArrayList<Integer>();
		YCommonAdapter<String> adapter = new YCommonAdapter<String>(context, Arrays.asList("猪价", "饲料"), android.R.layout.simple_list_item_1) {
			@Override
			public void convert(final YViewHolder helper, String item, int position) {
				helper.setText(android.R.id.text1, position + ":" + item);
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) { clicked.add(helper.getPosition()); }
				});
			}
		};
		ListView list = new ListView(context);
		View row = adapter.getView(0, null, list);
		assertEquals("0:猪价", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(row, adapter.getView(1, row, list));
		assertEquals("1:饲料", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		row.performClick();
		assertEquals(Arrays.asList(1), clicked);
	}
}

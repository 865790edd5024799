package com.cn.pririlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.util.DataCleanManager;
import com.cn.pririlin.util.DateUtil;
import com.cn.pririlin.util.PlistHandler;
import com.cn.pririlin.volley.toolbox.YStringRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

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

		adapter.dataChange(Arrays.asList("疫苗"));
		assertEquals(1, adapter.getCount());
		assertEquals("疫苗", adapter.getItem(0));
		adapter.dataChange(null);
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void stringRequestPostsItsMapAsAFormAndReadsUtf8Replies() throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("uid", "7");
		map.put("name", "猪 宝");
		final List<String> parsed = new ArrayList<String>();
		YStringRequest request = new YStringRequest(YStringRequest.Method.POST, "http://www.farmnews.example/App/x", null, null, map) {
			{
				NetworkResponse reply = new NetworkResponse("{\"prompt\":\"成功\"}".getBytes("UTF-8"));
				Response<String> r = parseNetworkResponse(reply);
				parsed.add(r.result);
			}
		};
		assertEquals("uid=7&name=%E7%8C%AA+%E5%AE%9D&", new String(request.getBody(), "UTF-8"));
		assertTrue(request.getBodyContentType().startsWith("application/x-www-form-urlencoded"));
		assertEquals("{\"prompt\":\"成功\"}", parsed.get(0));
		assertEquals(null, new YStringRequest(0, "http://www.farmnews.example/App/x", null, null, null).getBody());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void plistHandlerReadsProvincesCitiesAndCounties() throws Exception {
		String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
				+ "<plist version=\"1.0\"><dict><key>address</key><array>"
				+ "<dict><key>name</key><string>河南省</string><key>sub</key><array>"
				+ "<dict><key>name</key><string>郑州市</string><key>sub</key><array><string>金水区</string><string>中原区</string></array></dict>"
				+ "<dict><key>name</key><string>洛阳市</string><key>sub</key><array><string>西工区</string></array></dict>"
				+ "</array></dict>"
				+ "<dict><key>name</key><string>山东省</string><key>sub</key><array/></dict>"
				+ "</array></dict></plist>";
		PlistHandler handler = new PlistHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(plist.getBytes("UTF-8")), handler);
		List<Object> provinces = (List<Object>) handler.getMapResult().get("address");
		assertEquals(2, provinces.size());
		Map<String, Object> henan = (Map<String, Object>) provinces.get(0);
		assertEquals("河南省", henan.get("name"));
		List<Object> cities = (List<Object>) henan.get("sub");
		assertEquals("洛阳市", ((Map<String, Object>) cities.get(1)).get("name"));
		ArrayList<String> counties = (ArrayList<String>) ((Map<String, Object>) cities.get(0)).get("sub");
		assertEquals(Arrays.asList("金水区", "中原区"), counties);
		assertEquals(Collections.emptyList(), ((Map<String, Object>) provinces.get(1)).get("sub"));
	}

	@Test
	public void cacheSizeIsShownAndCleared() throws Exception {
		File cache = context.getCacheDir();
		DataCleanManager.cleanInternalCache(context);
		assertEquals("0B", DataCleanManager.getCacheSize(cache));
		write(new File(cache, "a.jpg"), 100);
		assertEquals("100B", DataCleanManager.getCacheSize(cache));
		File sub = new File(cache, "img");
		sub.mkdirs();
		write(new File(sub, "b.jpg"), 3 * 1024 * 1024 - 100);
		assertEquals("3.00MB", DataCleanManager.getCacheSize(cache));
		DataCleanManager.cleanInternalCache(context);
		assertEquals("0B", DataCleanManager.getCacheSize(cache));
		assertTrue(cache.isDirectory());
	}

	private static void write(File file, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
	}

	@Test
	public void updateTimeIsTheCurrentMinute() throws Exception {
		String time = DateUtil.getTime();
		assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - shown) < 120000);
	}
}

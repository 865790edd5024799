/*
 * Makes a Volley string request whose form parameters come from the map passed to the constructor,
 * and whose body is decoded with the charset named in the response headers.
 */
package com.cn.pririlin.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * 字符串请求：map作为POST表单参数发送，无字符集的回复按UTF-8解码
 */
public class YStringRequest extends StringRequest {
	private final Map<String, String> mParams;

	public YStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, url, listener, errorListener);
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The cache entry on the next line comes from the same response headers, so Volley caches
		// the body according to the server's cache directives.
		String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
		return Response.success(new String(response.data, Charset.forName(charset)),
				HttpHeaderParser.parseCacheHeaders(response));
	}
}

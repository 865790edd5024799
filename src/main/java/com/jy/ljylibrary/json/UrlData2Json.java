/*
 * Three static helpers make a SOAP 1.1 call with ksoap2 and return the reply as a JSONObject, a
 * JSONArray or the raw object. Each one builds a SoapObject from the namespace and method name,
 * adds the paired properties, sets dotNet, and calls url with timeout YContants.CONNECTION_TIME
 * and SOAP action namespace + methoName. None of them throws: each caught exception type triggers
 * its own callback on the optional listener, the stack trace is printed, and the method returns
 * null. A null reply becomes an empty JSON value or an empty string instead, so null signals only
 * failure.
 */
package com.jy.ljylibrary.json;

import com.jy.ljylibrary.YContants;
import com.jy.ljylibrary.listener.YNetworkExceptionListener;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 调用WebService并将返回数据转换为JSON对象
 */
public class UrlData2Json {
	/**
	 * Parses the reply's toString() as a JSON object, so the service must return JSON object text.
	 * Null means failure and the listener has been told; an empty object means the service
	 * returned nothing.
	 */
	public static JSONObject getJSONObject(String namespace, String methoName,
			String url, String[] propertyName, Object[] propertyValue,
			YNetworkExceptionListener networkExceptionListener) {

		try {

			// 1.创建Soap对象
			SoapObject soapObject = new SoapObject(namespace, methoName);

			// 2.创建SoapSerializationEnvelope对象
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);// 3.向SoapObject中添加属性如果存在的话
			// Names and values are paired by index, and the length of propertyName drives the
			// loop. A shorter propertyValue array throws ArrayIndexOutOfBoundsException, which
			// lands in the generic catch and triggers otherException. If either array is null, no
			// properties are sent.
			if (null != propertyName && null != propertyValue)
				for (int i = 0; i < propertyName.length; i++) {
					soapObject.addProperty(propertyName[i], propertyValue[i]);
				}// 4.设置SoapEnvelope的dotNet和outputSoapObject属性
			// Both envelope settings must be in place before call(), since they shape the request
			// body that is sent.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);
			// 5.创建HttpTransportSE对象
			HttpTransportSE httpTranstation = new HttpTransportSE(url,
					YContants.CONNECTION_TIME);
			// 6.调用WebService
			httpTranstation.call(namespace + methoName, envelope);
			// Reply text that is not a JSON object, e.g. plain "OK", raises JSONException below
			// and the method returns null.
			Object result = envelope.getResponse();
			String responseString;
			JSONObject responseJsonObject;
			if (result == null)
				responseJsonObject = new JSONObject();
			else {
				responseString = result.toString();
				// 7.JSONObject类封装result的JSON对象
				responseJsonObject = new JSONObject(responseString);
			}
			return responseJsonObject;
		}

		catch (ConnectException connectException) {
			// Each catch calls a different listener method. With a null listener only the stack
			// trace is printed, and the caller sees just the null return.
			if (null != networkExceptionListener)
				networkExceptionListener.connectException();
			connectException.printStackTrace();
		} catch (SocketTimeoutException socketTimeoutException) {
			if (null != networkExceptionListener)
				networkExceptionListener.connectionTimeOut();
			socketTimeoutException.printStackTrace();
		} catch (JSONException e) {
			// Covers malformed reply text, not network failures.
			if (null != networkExceptionListener)
				networkExceptionListener.JSONException();
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			if (null != networkExceptionListener)
				networkExceptionListener.xmlPullParserException();
			e.printStackTrace();
		} catch (UnknownHostException eUnknownHostException) {
			if (null != networkExceptionListener)
				networkExceptionListener.unknownHostException();
			eUnknownHostException.printStackTrace();
		} catch (Exception e) {
			if (null != networkExceptionListener)
				networkExceptionListener.otherException();
			e.printStackTrace();
		}
		// Reached only after a caught exception; callers must treat null as failure, as distinct
		// from an empty object.
		return null;
	}

	/**
	 * Same pipeline as getJSONObject, but the reply is parsed as a JSONArray; e.g. a reply of
	 * [1,2] gives a two-element array and a null reply gives [].
	 */
	public static JSONArray getJSONArray(String namespace, String methoName,
			String url, String[] propertyName, Object[] propertyValue,
			YNetworkExceptionListener networkExceptionListener) {
		try

		{

			// 1.创建Soap对象
			SoapObject soapObject = new SoapObject(namespace, methoName);

			// 2.创建SoapSerializationEnvelope对象
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			// 3.向SoapObject中添加属性如果存在的话
			if (null != propertyName && null != propertyValue)
				for (int i = 0; i < propertyName.length; i++) {
					soapObject.addProperty(propertyName[i], propertyValue[i]);
				}

			// 4.设置SoapEnvelope的dotNet和outputSoapObject属性
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);

			// 5.创建HttpTransportSE对象
			HttpTransportSE httpTranstation = new HttpTransportSE(url,
					YContants.CONNECTION_TIME);

			// 6.调用WebService
			httpTranstation.call(namespace + methoName, envelope);

			// The reply's toString() must be JSON array text; an object such as {"a":1} raises
			// JSONException and ends in a null return.
			Object result = envelope.getResponse();

			// 7.JSONArray类封装result的JSON数组
			String responseString;
			JSONArray responseJsonArray;
			if (result == null)
				responseJsonArray = new JSONArray();
			else {
				responseString = result.toString();
				responseJsonArray = new JSONArray(responseString);
			}
			return responseJsonArray;

		} catch (ConnectException connectException) {
			if (null != networkExceptionListener)
				networkExceptionListener.connectException();
			connectException.printStackTrace();
		} catch (SocketTimeoutException socketTimeoutException) {
			if (null != networkExceptionListener)
				networkExceptionListener.connectionTimeOut();
			socketTimeoutException.printStackTrace();
		} catch (JSONException e) {
			if (null != networkExceptionListener)
				networkExceptionListener.JSONException();
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			if (null != networkExceptionListener)
				networkExceptionListener.xmlPullParserException();
			e.printStackTrace();
		} catch (UnknownHostException eUnknownHostException) {
			if (null != networkExceptionListener)
				networkExceptionListener.unknownHostException();
			eUnknownHostException.printStackTrace();
		} catch (Exception e) {
			if (null != networkExceptionListener)
				networkExceptionListener.otherException();
			e.printStackTrace();
		}
		// Failure path, as in getJSONObject: the listener, if given, was already notified.
		return null;
	}

	/**
	 * 获取WebService返回的单一对象，无返回时为空字符串
	 * 
	 * @param namespace
	 * @param methoName
	 * @param url
	 * @param propertyName
	 * @param propertyValue
	 * @return
	 */
	public static Object getObject(String namespace, String methoName,
			String url, String[] propertyName, Object[] propertyValue,
			YNetworkExceptionListener networkExceptionListener) {
		// Returns the reply without converting it, so there is no JSONException catch here; any
		// other failure still maps to a listener callback and null.
		try {
			// 创建Soap对象(命名空间，方法名)
			SoapObject soapObject = new SoapObject(namespace, methoName);

			// 创建SoapSerializationEnvelope对象
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			// 3.向SoapObject中添加属性如果存在的话
			if (null != propertyName && null != propertyValue)
				for (int i = 0; i < propertyName.length; i++) {
					soapObject.addProperty(propertyName[i], propertyValue[i]);
				}

			// 设置SoapEnvelope的dotNet和outputSoapObject属性
			envelope.dotNet = true;
			envelope.setOutputSoapObject(soapObject);

			// 创建HttpTransportSE对象
			HttpTransportSE httpTranstation = new HttpTransportSE(url,
					YContants.CONNECTION_TIME);
			
			// 调用WebService
			httpTranstation.call(namespace + methoName, envelope);

			// 解析返回得到的对象
			Object object = envelope.getResponse();
			// Replacing a null reply keeps null reserved for a failed call.
			if (object == null)
				object = "";
			return object;
		} catch (ConnectException connectException) {
			if (null != networkExceptionListener)
				networkExceptionListener.connectException();
			connectException.printStackTrace();
		} catch (SocketTimeoutException socketTimeoutException) {
			if (null != networkExceptionListener)
				networkExceptionListener.connectionTimeOut();
			socketTimeoutException.printStackTrace();
		} catch (XmlPullParserException e) {
			if (null != networkExceptionListener)
				networkExceptionListener.xmlPullParserException();
			e.printStackTrace();
		} catch (UnknownHostException eUnknownHostException) {
			if (null != networkExceptionListener)
				networkExceptionListener.unknownHostException();
			eUnknownHostException.printStackTrace();
		} catch (Exception e) {
			if (null != networkExceptionListener)
				networkExceptionListener.otherException();
			e.printStackTrace();
		}
		// Reached only after a caught exception.
		return null;
	}
}

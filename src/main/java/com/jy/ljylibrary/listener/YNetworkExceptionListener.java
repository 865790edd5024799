/*
 * Declares a callback for each kind of network or parsing failure a request can report.
 */
package com.jy.ljylibrary.listener;

public interface YNetworkExceptionListener {
    public void connectException();

    public void connectionTimeOut();

    public void unknownHostException();

    public void xmlPullParserException();

    public void JSONException();

    public void otherException();
}

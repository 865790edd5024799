// Stand-in for the Easemob push/chat SDK: connection state of the logged-in account.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}

// Stand-in for the Easemob push/chat SDK: receives the events of the logged-in account.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}

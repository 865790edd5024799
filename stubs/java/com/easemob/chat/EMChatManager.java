// Stand-in for the Easemob push/chat SDK: login and listeners; delivers the messages handed to receive(), as the push server would.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMNotifierEvent.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	static EMChatManager instance = new EMChatManager();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();
	private final List<EMMessage> offline = new ArrayList<EMMessage>();
	private String user;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void login(String user, String pwd, EMCallBack callBack) {
		// Any non-empty user and password succeed here at once on the caller's thread; Easemob
		// verifies them with its server and answers asynchronously.
		if (user == null || user.isEmpty() || pwd == null || pwd.isEmpty()) {
			callBack.onError(-1, "empty user name or password");
			return;
		}
		this.user = user;
		for (EMConnectionListener l : new ArrayList<EMConnectionListener>(connectionListeners))
			l.onConnected();
		callBack.onSuccess();
	}

	public void logout() {
		user = null;
	}

	/** Messages held while nobody listens go out as one offline event once a listener is registered. */
	public void registerEventListener(EMEventListener listener) {
		eventListeners.add(listener);
		if (user != null && !offline.isEmpty()) {
			List<EMMessage> held = new ArrayList<EMMessage>(offline);
			offline.clear();
			post(new EMNotifierEvent(Event.EventOfflineMessage, held));
		}
	}

	/** As the push server: a message from {@code from} with these attributes, to the logged-in account. */
	public void receive(String from, Map<String, String> attributes) {
		EMMessage message = new EMMessage(from, attributes);
		if (user == null || eventListeners.isEmpty())
			offline.add(message);
		else
			post(new EMNotifierEvent(Event.EventNewMessage, message));
	}

	private void post(EMNotifierEvent event) {
		for (EMEventListener l : new ArrayList<EMEventListener>(eventListeners))
			l.onEvent(event);
	}
}

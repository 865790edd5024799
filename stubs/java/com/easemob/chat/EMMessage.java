// Stand-in for the Easemob push/chat SDK: a received message with its sender and string attributes.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
	private final String from;
	private final Map<String, String> attributes;

	EMMessage(String from, Map<String, String> attributes) {
		this.from = from;
		this.attributes = new HashMap<String, String>(attributes);
	}

	public String getFrom() {
		return from;
	}

	/** An attribute the message does not carry reads as null. */
	public String getStringAttribute(String key) throws EaseMobException {
		// Easemob throws EaseMobException for a missing attribute instead.
		return attributes.get(key);
	}

	public void setDelivered(boolean delivered) {
	}

	public void setAcked(boolean acked) {
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", attributes:" + attributes + "}";
	}
}

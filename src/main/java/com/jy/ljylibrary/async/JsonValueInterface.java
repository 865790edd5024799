/*
 * Declares one method that returns a value's escaped JSON form as bytes.
 */
package com.jy.ljylibrary.async;

public interface JsonValueInterface {
	public byte[] getEscapedJsonValue();
}

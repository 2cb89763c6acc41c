/*
 * Default callback that ignores its argument and returns null.
 */
package com.zallevel;

class CallBack {
public Object call(Object value) {
	return null;
}
}

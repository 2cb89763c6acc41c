/*
 * Abstract SnpBase subclass that logs its creation and fixes getLevel to a constant.
 */
package com.zallevel;

public abstract class ProSnp extends SnpBase {
	public ProSnp() {
		System.out.println("making ProSnp");
	}

	public final int getLevel() {
		return 0x12345678;
	}
}

/*
 * Stand-in for com.ms.activeX.ActiveXComponent of the Microsoft VM SDK. ActiveX controls exist
 * only on Windows under the Microsoft VM, so creating one reports a missing link.
 */
package com.ms.activeX;

import com.ms.com.Variant;

public class ActiveXComponent
{
	public ActiveXComponent(String progId)
	{
		throw new UnsatisfiedLinkError("ActiveX is not available on this VM: " + progId);
	}

	public void setProperty(String name, Variant value)
	{
	}

	public Variant invoke(String method, Variant[] args)
	{
		return null;
	}
}

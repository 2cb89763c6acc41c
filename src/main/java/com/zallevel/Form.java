/*
 * Builds a form by telling FormBase which property keys hold the width, height and element list,
 * processing the table, and then turning the formAction property into one of the action codes.
 */
package com.zallevel;

import java.net.SocketException;

public class Form extends FormBase {
    
public static final int NO_ACTION = 0;
public static final int BROWSER_POST_ACTION = 1;
public static final int BROWSER_ACTION = 2;
public static final int SLICE_ACTION = 3;
public static final int APP_ACTION = 4;
public static final String WIDTH = "formWidth";
public static final String HEIGHT = "formHeight";
public static final String LIST = "formList";

private int action = NO_ACTION;

public Form(PropTable props) throws SocketException {
	super();

	// These tags must be in place before process, which reads them to find the real width, height
	// and list keys.
	props.put(FormBase.WIDTH_TAG, WIDTH);
	props.put(FormBase.HEIGHT_TAG, HEIGHT);
	props.put(FormBase.LIST_TAG, LIST);

	process(props);
	
	String sAction = props.getProperty("formAction");
	// A missing or unrecognized value maps to NO_ACTION.
	if (sAction == null)
		action = NO_ACTION;
	else if (sAction.equals(SnpBase.BROWSER))
		action = BROWSER_ACTION;
	else if (sAction.equals(SnpBase.SLICE))
		action = SLICE_ACTION;
	else if (sAction.equals(SnpBase.APPLICATION))
		action = Form.APP_ACTION;
	else
		action = Form.NO_ACTION;
}

protected void finalize() {
	if (Development.isDebug())
		System.out.println("Form finalize");

	super.finalize();
}

public int getAction() { return action; }

}

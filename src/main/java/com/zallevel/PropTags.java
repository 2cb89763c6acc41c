/*
 * Groups string constants for tags: most start with "$", one begins with a dot, and the rest are
 * plain words.
 */
package com.zallevel;

public class PropTags
{
	public static final String	scheduleTag = "$SCHEDULE";
	public static final String	showScheduleTag = "$SHOWSCHEDULE";
	public static final String	snippetTag = "$SNIPPET";
	public static final String	paramsTag = "$PARAMS";
	public static final String	userRootDirTag = "LOCAL";
	public static final String	choiceLabelTag = ".LABEL";
	public static final String	newSnippetTag = "$NEW_SNIPPET";
	public static final String	newSliceTag = "$NEW_SLICE";
	public static final String	noConnectionTag = "$NO_CONNECTION";
	public static final String	failedTag = "$FAILED";
	public static final String	triggerTag = "trigger";
	public static final String	showTag = "show";
	public static final String	emptyTag = "$NONE";
}

package com.zallevel;

import java.util.Vector;

/**
 * Test helper run in a JVM of its own (Program.run): starts the program as main does with the
 * arguments before "--" and waits for its drawer, then takes the steps after it:
 * "slice:<name>:<text>" waits for the slice page of snippet name to hold text, "snippets:<n>"
 * waits for n snippets in the drawer, "print" prints the current drawer, its snippet IDs and the
 * preferences read at start, and "exit" chooses Drawer > Exit once no snippet is updating.
 */
class Child
{
	public static void main(String[] args) throws Exception
	{
		Vector mainArgs = new Vector();
		int i = 0;
		for (; i < args.length && !args[i].equals("--"); i++)
			mainArgs.addElement(args[i]);
		Program.start((String[])mainArgs.toArray(new String[0]), 0);
		for (i++; i < args.length; i++)
		{
			if (args[i].startsWith("slice:"))
			{
				String[] slice = args[i].split(":", 3);
				Program.slice(slice[1], slice[2], 60);
			}
			else if (args[i].startsWith("snippets:"))
			{
				for (int j = 0; j < 300 && Program.count() < Integer.parseInt(args[i].substring(9)); j++)
					Util.wait(100);
			}
			else if (args[i].equals("print"))
			{
				Drawer d = Program.main.getDrawer();
				String[] ids = d.getIDs();
				System.out.println("drawer=" + Prefs.getCurrentDrawer());
				System.out.println("snippets=" + String.join(",", ids));
				System.out.println("doubleClick=" + Prefs.isDoubleClick() + " useTips=" + Prefs.useTips() + " useProxy=" + Prefs.useProxy);
			}
			else if (args[i].equals("exit"))
			{
				Program.idle();
				Program.menu(Snippet_Main.EXIT);
				Thread.sleep(60000);
			}
		}
		System.exit(0);
	}
}

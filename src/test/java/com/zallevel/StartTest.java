/*
 * Starts the program offline on a daemon thread and checks that it opens the gallery frame with
 * three menus and the drawer window, and that a package left in stage before start is removed.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.MenuBar;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;

public class StartTest
{
	@Test
	public void mainOpensTheGalleryAndTheDrawer() throws Exception
	{
		Program.freshInstall();
		new File("stage").mkdirs();
		new FileOutputStream("stage/old.snz").close();
		Thread t = new Thread() {
			public void run()
			{
				Snippet_Main.main(new String[] {"/offline"});
			}
		};
		t.setDaemon(true);
		t.start();

		Frame gallery = (Frame)Widgets.waitForWindow("Snippets gallery", 60);
		assertNotNull(gallery);
		assertEquals("Snippets gallery", gallery.getTitle());
		MenuBar menu = gallery.getMenuBar();
		assertEquals(3, menu.getMenuCount());
		assertEquals("Drawer", menu.getMenu(0).getLabel());
		assertEquals("New Drawer", menu.getMenu(0).getItem(0).getLabel());
		// The drawer window appears separately from the gallery, so it is polled for up to 10
		// seconds.
		for (int i = 0; i < 100 && (Drawer.window == null || !Drawer.window.isShowing()); i++)
			Util.wait(100);
		assertTrue(Drawer.window.isShowing());
		assertFalse(new File("stage/old.snz").exists());
	}
}

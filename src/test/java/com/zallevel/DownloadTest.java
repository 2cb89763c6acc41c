package com.zallevel;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;

public class DownloadTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Program.freshInstall();
		Program.start(new String[] {"/offline"}, 0);
	}

	static void drop(String name, byte[] data) throws Exception
	{
		File part = new File("download/" + name + ".part");
		FileOutputStream out = new FileOutputStream(part);
		out.write(data);
		out.close();
		part.renameTo(new File("download/" + name));
	}

	@Test
	public void packageSavedInDownloadIsInstalledAndOffered() throws Exception
	{
		byte[] snp = Files.readAllBytes(Program.compile("TextNote", new File("../snippet-build"), null, null).toPath());
		drop("note.snz", Program.zip(new String[] {"Gallery/drop.example/TextNote.snipdef", "Gallery/drop.example/TextNote.snp"},
			new byte[][] {"category=test\nsourceDomain=drop.example\nscissor=1.0\n".getBytes(), snp}));
		assertNotNull(Widgets.waitForDialog("TextNote", 60));
		assertTrue(new File("Gallery/drop.example/TextNote.snp").exists());
		assertFalse(new File("download/note.snz").exists());
		assertTrue(GalleryList.getElement("Gallery/drop.example/TextNote") != null);
	}

	@Test
	public void subscriptionSavedInDownloadIsAdded() throws Exception
	{
		drop("sub.snz", Program.zip(new String[] {"drop.ssf"}, new byte[][] {"host=http://drop.example/\naccess=all\n".getBytes()}));
		assertTrue(Program.waitForText("subscriptions/drop.ssf", "host=http://drop.example/", 60).length() > 0);
	}

	@Test
	public void badZipIsSkippedAndALaterPackageStillInstalls() throws Exception
	{
		drop("bad.snz", "not a zip".getBytes());
		drop("other.snz", Program.zip(new String[] {"notes.txt", "Gallery/drop.example/Other.snipdef"}, new byte[][] {"notes".getBytes(), "category=test\nscissor=1.0\nsnpFile=TextNote.snp\n".getBytes()}));
		for (int i = 0; i < 300 && !new File("Gallery/drop.example/Other.snipdef").exists(); i++)
			Util.wait(100);
		assertTrue(new File("Gallery/drop.example/Other.snipdef").exists());
		assertTrue(new File("download/bad.snz").exists());
	}
}

/*
 * Covers a sync run end to end. The program starts with a Headline snippet at version 9 and a
 * subscription to sync.example, with all traffic going through TestWeb as a proxy. The test then
 * serves a newer Headline, one correctly signed package, one forged, one unsigned and one whose
 * domain key is not a key. It lists them in Gallery.txt and triggers Sync from the menu. Only the
 * newer and the correctly signed packages may be installed; the others must be fetched, refused
 * and cleared from stage.
 */
package com.zallevel;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import org.junit.BeforeClass;
import org.junit.Test;

public class SyncTest
{
	static TestWeb web;
	/**
	 * Start of a Gallery.txt log: the site line, then one entry with its path, date and a tab; the
	 * caller appends the version.
	 */
	static final String LOG = "http://sync.example/\n./sync.example/Headline\tDecember 01, 2026 10:00 GMT\t";

	@BeforeClass
	public static void start() throws Exception
	{
		web = new TestWeb().asProxy();
		web.page("/page.html", "<HTML><BODY><!--news-->headline text<!--/news--></BODY></HTML>");
		// Version 9 matches the installed snippet, so the first sync finds nothing newer.
		web.page("/Gallery/Gallery.txt", LOG + "9\n");
		Program.freshInstall();
		Program.installSnippet("Headline", "sync.example", "version=9\npageURL=http://pages.example/page.html\n");
		Program.write("subscriptions/sync.ssf", "host=http://sync.example/\naccess=all\nupdateFlag=true\n");
		// The update list names notes.txt while a copy already sits in tmp; the test later expects
		// no notes.txt in the install folder.
		web.page("/update/update.txt", "http://sync.example/\n./notes.txt\tDecember 10, 2026 10:00 GMT\t1.0\n");
		Program.write("tmp/notes.txt", "left from before");
		Program.drawer("default", new String[] {"Gallery/sync.example/Headline.snipdef"});
		Program.start(new String[0], 1);
	}

	/**
	 * A package of one snippet signed as the downloader checks it: the entries named in the
	 * .signed list, fed in order into a SHA/DSA signature kept in the .sign entry, and one entry
	 * the list leaves out.
	 */
	static byte[] signedPackage(String name, KeyPair key, boolean forged) throws Exception
	{
		String dir = "Gallery/signed.example/";
		byte[] snipdef = ("category=test\nsourceDomain=signed.example\nscissor=1.0\nsnpFile=TextNote.snp\n").getBytes();
		// Reads the class compiled by Program.compile("TextNote", ...) inside the test, so that
		// call must come before any signedPackage call.
		byte[] snp = Files.readAllBytes(new File("../snippet-build/TextNote.class").toPath());
		Signature signature = Signature.getInstance("SHA/DSA");
		signature.initSign(key.getPrivate());
		// When forged, the signature covers bytes other than the stored snipdef, so verification
		// must fail even though the .signed list is well formed.
		signature.update(forged ? "something else".getBytes() : snipdef);
		signature.update(snp);
		// The Extra snipdef is packed but left out of .signed, so it must not be installed.
		return Program.zip(new String[] {dir + name + ".snipdef", dir + "TextNote.snp", dir + name + ".signed", dir + name + ".sign", dir + name + "Extra.snipdef"},
			new byte[][] {snipdef, snp, (dir + name + ".snipdef\n" + dir + "TextNote.snp\n").getBytes(), signature.sign(), snipdef});
	}

	@Test
	public void syncInstallsTheNewerAndTheSignedPackagesRefusesUnverifiedOnesAndTheDrawersSnippetRunsItsNewVersion() throws Exception
	{
		assertTrue(Program.slice("Headline", "headline text", 30).length() > 0);
		// The first sync has run once Gallery.txt has been requested.
		assertNotNull(web.waitFor("GET http://sync.example/Gallery/Gallery.txt", 60));
		assertFalse(new File("notes.txt").exists());

		// Compiles a second Headline whose output starts with "version two ", so the slice shows
		// which class is running.
		File v2 = Program.compile("Headline", new File("../snippet-v2"), "new StringBuffer(\"<HTML><BODY>\")", "new StringBuffer(\"<HTML><BODY>version two \")");
		byte[] snipdef = "category=test\nsourceDomain=sync.example\nscissor=1.0\nversion=10\npageURL=http://pages.example/page.html\n".getBytes();
		web.page("/Gallery/sync.example/Headline.snz", Program.zip(new String[] {"Gallery/sync.example/Headline.snipdef", "Gallery/sync.example/Headline.snp"},
			new byte[][] {snipdef, Files.readAllBytes(v2.toPath())}));
		Program.compile("TextNote", new File("../snippet-build"), null, null);
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
		generator.initialize(1024);
		KeyPair key = generator.generateKeyPair();
		ByteArrayOutputStream pub = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(pub);
		// The public key is served as a serialized object under /snipsec, named by the signer's
		// domain.
		out.writeObject(key.getPublic());
		out.close();
		web.page("/snipsec/signed.example.pubkey", pub.toByteArray());
		web.page("/Gallery/signed.example/Good.snz", signedPackage("Good", key, false));
		web.page("/Gallery/signed.example/Forged.snz", signedPackage("Forged", key, true));
		web.page("/Gallery/signed.example/Bare.snz", Program.zip(new String[] {"Gallery/signed.example/Bare.snp"}, new byte[][] {"unsigned".getBytes()}));
		web.page("/snipsec/badkey.example.pubkey", "not a key".getBytes());
		web.page("/Gallery/badkey.example/Note.snz", Program.zip(new String[] {"Gallery/badkey.example/Note.snipdef"}, new byte[][] {"category=test\n".getBytes()}));
		// Version 10 makes Headline newer; the four further entries announce the signed, forged,
		// unsigned and bad-key packages.
		web.page("/Gallery/Gallery.txt", LOG + "10\n./signed.example/Good\tDecember 10, 2026 10:00 GMT\t1.0\n./signed.example/Forged\tDecember 10, 2026 10:00 GMT\t1.0\n"
			+ "./signed.example/Bare\tDecember 10, 2026 10:00 GMT\t1.0\n./badkey.example/Note\tDecember 10, 2026 10:00 GMT\t1.0\n");
		Program.menu(Snippet_Main.SYNC);

		assertTrue(Program.slice("Headline", "version two headline text", 60).length() > 0);
		assertTrue(Program.waitForText("Gallery/sync.example/Headline.snipdef", "version=10", 30).length() > 0);
		assertTrue(Program.waitForText("Gallery/signed.example/Good.snipdef", "TextNote.snp", 30).length() > 0);
		assertFalse(new File("Gallery/signed.example/GoodExtra.snipdef").exists());
		// Each refused package must still have been requested, so refusal comes after download
		// rather than by skipping it.
		assertNotNull(web.waitFor("GET http://sync.example/Gallery/signed.example/Forged.snz", 30));
		assertNotNull(web.waitFor("GET http://sync.example/Gallery/signed.example/Bare.snz", 30));
		assertNotNull(web.waitFor("GET http://sync.example/Gallery/badkey.example/Note.snz", 30));
		// Waits up to 10 seconds for stage to hold no .snz before checking that nothing refused
		// was installed.
		for (int i = 0; i < 100 && Program.find("stage", "", ".snz") != null; i++)
			Util.wait(100);
		assertFalse(new File("Gallery/signed.example/Forged.snipdef").exists());
		assertFalse(new File("Gallery/signed.example/Bare.snp").exists());
		assertFalse(new File("Gallery/badkey.example/Note.snipdef").exists());
		assertNull(Program.find("stage", "", ".snz"));
	}
}

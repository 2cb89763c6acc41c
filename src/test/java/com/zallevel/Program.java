package com.zallevel;

import java.awt.AWTEvent;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.tools.ToolProvider;

/**
 * Test helpers: an install folder to start the program in, snippets compiled into its gallery,
 * the program started as main starts it, its menus driven through their own items, and other
 * JVMs started in the same folder.
 */
class Program
{
	static Snippet_Main main = null;

	/**
	 * Makes the working folder a fresh copy of app/ with a stored profile and no first run.
	 */
	static void freshInstall() throws IOException
	{
		File here = new File(".").getCanonicalFile();
		if (!here.getName().equals("test-app"))
			throw new IOException("not the test install folder: " + here);
		delete(here, false);
		copy(new File("../../app"), here);
		new File("firstRun.txt").delete();
		Widgets.storeProfile(Widgets.PROFILE);
	}

	static void delete(File f, boolean self)
	{
		File[] list = f.listFiles();
		for (int i = 0; list != null && i < list.length; i++)
			delete(list[i], true);
		if (self)
			f.delete();
	}

	static void copy(File from, File to) throws IOException
	{
		if (from.isDirectory())
		{
			to.mkdirs();
			String[] list = from.list();
			for (int i = 0; i < list.length; i++)
				copy(new File(from, list[i]), new File(to, list[i]));
		}
		else
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Sets one key of the settings file Snippet.properties.
	 */
	static void setting(String key, String value) throws IOException
	{
		String text = read("Snippet.properties");
		int at = text.indexOf("\n" + key + "=");
		if (at >= 0)
			text = text.substring(0, at + 1) + text.substring(text.indexOf('\n', at + 1) + 1);
		write("Snippet.properties", text + key + "=" + value + "\n");
	}

	static String read(String path) throws IOException
	{
		return new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1");
	}

	static void write(String path, String text) throws IOException
	{
		new File(path).getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		out.write(text.getBytes("ISO-8859-1"));
		out.close();
	}

	/**
	 * Compiles a snippet or ad getter source (src/test/snippets, or stubs/snippet for the sample
	 * ones) into dir, with one text of it replaced when from is given; returns the class file.
	 */
	static File compile(String name, File dir, String from, String to) throws IOException
	{
		File source = new File("../../src/test/snippets/" + name + ".java");
		if (!source.exists())
			source = new File("../../stubs/snippet/" + name + ".java");
		String text = read(source.getPath());
		if (from != null)
			text = text.replace(from, to);
		File work = Files.createTempDirectory("snippet").toFile();
		File copy = new File(work, name + ".java");
		write(copy.getPath(), text);
		dir.mkdirs();
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp", "../classes", "-d", dir.getPath(), copy.getPath());
		delete(work, true);
		if (rc != 0)
			throw new IOException("javac " + name + " " + rc);
		return new File(dir, name + ".class");
	}

	/**
	 * Puts a snippet into Gallery/<domain>/ as <name>.snp with its .snipdef (the given lines).
	 */
	static void installSnippet(String name, String domain, String snipdef) throws IOException
	{
		installSnippet(name, domain, snipdef, null, null);
	}

	static void installSnippet(String name, String domain, String snipdef, String from, String to) throws IOException
	{
		File dir = new File("Gallery/" + domain);
		File cls = compile(name, new File("../snippet-build"), from, to);
		dir.mkdirs();
		Files.copy(cls.toPath(), new File(dir, name + ".snp").toPath(), StandardCopyOption.REPLACE_EXISTING);
		write(dir + "/" + name + ".snipdef", "category=test\nsourceDomain=" + domain + "\nmodified=2026:12:01:10:00\nscissor=1.0\n" + snipdef);
	}

	/**
	 * A zip of the entries, as packages (.snz) are.
	 */
	static byte[] zip(String[] names, byte[][] data) throws IOException
	{
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
		for (int i = 0; i < names.length; i++)
		{
			zip.putNextEntry(new java.util.zip.ZipEntry(names[i]));
			zip.write(data[i]);
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	/**
	 * Writes Drawers/<name>.drawer with one entry a snippet: "Gallery/<domain>/<Name>.snipdef"
	 * followed by its parameters as " key=value" pairs; all update once a day.
	 */
	static void drawer(String name, String[] snippets) throws IOException
	{
		StringBuffer ids = new StringBuffer();
		StringBuffer lines = new StringBuffer();
		for (int i = 0; i < snippets.length; i++)
		{
			StringTokenizer st = new StringTokenizer(snippets[i], " ");
			String id = "s" + i;
			ids.append(i > 0 ? "," : "").append(id);
			lines.append(id + ".snippet=" + st.nextToken() + "\n");
			lines.append(id + ".sched=SMTWHFA:0:86400:86400:L\n" + id + ".show=SMTWHFA:0:86400:86400:L\n");
			while (st.hasMoreTokens())
				lines.append(id + "." + st.nextToken() + "\n");
		}
		write("Drawers/" + name + ".drawer", "Snippets=" + ids + "\n" + lines);
	}

	/**
	 * The snippet files of a drawer file, in its order, once it lists count of them (the program
	 * may be writing it).
	 */
	static Vector drawerSnippets(String name, int count) throws IOException
	{
		Vector files = new Vector();
		for (int i = 0; i < 300 && (files.size() != count || files.contains(null)); i++, Util.wait(100))
		{
			files.removeAllElements();
			if (!new File("Drawers/" + name + ".drawer").exists())
				continue;
			Properties p = load("Drawers/" + name + ".drawer");
			StringTokenizer st = new StringTokenizer(p.getProperty("Snippets", ""), ",");
			while (st.hasMoreTokens())
				files.addElement(p.getProperty(st.nextToken() + ".snippet"));
		}
		return files;
	}

	static Properties load(String path) throws IOException
	{
		Properties p = new Properties();
		InputStream in = new FileInputStream(path);
		p.load(in);
		in.close();
		return p;
	}

	/**
	 * Starts the program as main does and waits for its gallery window and drawer, with count
	 * snippets in the drawer.
	 */
	static Snippet_Main start(final String[] args, int count)
	{
		Thread t = new Thread() {
			public void run()
			{
				Snippet_Main.main(args);
			}
		};
		t.setDaemon(true);
		t.start();
		for (int i = 0; i < 900 && (Snippet_Main.frame == null || Drawer.window == null || !Drawer.window.isShowing()); i++)
			Util.wait(100);
		main = (Snippet_Main)Snippet_Main.frame.getComponent(0);
		for (int i = 0; i < 300 && count() < count; i++)
			Util.wait(100);
		return main;
	}

	/**
	 * The number of snippets in the drawer; 0 while the drawer is being changed.
	 */
	static int count()
	{
		BorderPanel holder = main.getDrawer().holder;
		return holder == null ? 0 : holder.getComponentCount();
	}

	/**
	 * Waits until no snippet of the drawer is updating, as a user acts on a program at rest (a
	 * drawer emptied during a snippet's first update stops it inside the slice classes' set-up).
	 */
	static void idle()
	{
		for (int i = 0; i < count(); i++)
			for (int j = 0; j < 600 && snippet(i).updater.isGoing(); j++)
				Util.wait(100);
	}

	/**
	 * Waits until the snippet is not updating and its slice page tmp/<name>.<ID>.htm is not being
	 * localized, so that a slice made next is not overwritten with an older one.
	 */
	static void settle(Snippet s, String name)
	{
		for (int i = 0; i < 600 && (s.updater.isGoing() || LocalizeSliceQueue.isElement(Util.userDir() + "/" + find("tmp", name + ".", ".htm"))); i++)
			Util.wait(100);
	}

	/**
	 * Waits for the slice page tmp/<name>.<ID>.htm of a snippet to hold the text; returns it, or ""
	 * when it never does.
	 */
	static String slice(String name, String text, int seconds) throws IOException
	{
		String file = null;
		for (int i = 0; i < seconds * 10 && (file = find("tmp", name + ".", ".htm")) == null; i++)
			Util.wait(100);
		return file == null ? "" : waitForText(file, text, seconds);
	}

	static Snippet snippet(int i)
	{
		return (Snippet)main.getDrawer().holder.getComponent(i);
	}

	/**
	 * Waits until the snippet has made its first slice and returns its content.
	 */
	static Object content(Snippet s, String text, int seconds)
	{
		for (int i = 0; i < seconds * 10; i++)
		{
			if (s.content != null && ("" + s.content).indexOf(text) >= 0)
				break;
			Util.wait(100);
		}
		return s.content;
	}

	/**
	 * Hands the event to the event thread, as a user's action is.
	 */
	static void post(AWTEvent e)
	{
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
	}

	/**
	 * Waits until the event thread has handled what was posted so far (moves posted together
	 * would be merged into one).
	 */
	static void flush() throws Exception
	{
		java.awt.EventQueue.invokeAndWait(new Runnable() {
			public void run()
			{
			}
		});
	}

	static void choose(MenuItem item)
	{
		post(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
	}

	/**
	 * Chooses the main menu item of that command (its line in MenuBar.mainMenu).
	 */
	static void menu(int command)
	{
		choose(((MyMenuBar)Snippet_Main.frame.getMenuBar()).getMenuItem(command));
	}

	/**
	 * Chooses the item at that position of a snippet's popup menu.
	 */
	static void popup(Snippet s, int position) throws Exception
	{
		java.lang.reflect.Field f = Snippet.class.getDeclaredField("menu");
		f.setAccessible(true);
		choose(((AutoPopup)f.get(s)).getMenuItem(position));
	}

	/**
	 * Waits until the file holds the text and returns its content ("" when it never does).
	 */
	static String waitForText(String path, String text, int seconds) throws IOException
	{
		for (int i = 0; i < seconds * 10; i++)
		{
			if (new File(path).exists())
			{
				String s = read(path);
				if (s.indexOf(text) >= 0)
					return s;
			}
			Util.wait(100);
		}
		return "";
	}

	/**
	 * The path of the first file in dir whose name starts with prefix and ends with suffix.
	 */
	static String find(String dir, String prefix, String suffix)
	{
		String[] list = new File(dir).list();
		for (int i = 0; list != null && i < list.length; i++)
		{
			if (list[i].startsWith(prefix) && list[i].endsWith(suffix))
				return dir + "/" + list[i];
		}
		return null;
	}

	/**
	 * Starts the main of a class in another JVM in this folder, as its user starts it; leading
	 * "-D" arguments are options of that JVM.
	 */
	static Process launch(String cls, String[] args) throws IOException
	{
		Vector cmd = new Vector();
		cmd.addElement(System.getProperty("java.home") + "/bin/java");
		int i = 0;
		for (; i < args.length && args[i].startsWith("-D"); i++)
			cmd.addElement(args[i]);
		cmd.addElement("-cp");
		cmd.addElement("../classes" + File.pathSeparator + "../test-classes");
		cmd.addElement(cls);
		for (; i < args.length; i++)
			cmd.addElement(args[i]);
		ProcessBuilder pb = new ProcessBuilder((String[])cmd.toArray(new String[0]));
		pb.redirectErrorStream(true);
		return pb.start();
	}

	/**
	 * Runs the main of a class in another JVM and returns what it printed; it is stopped after the
	 * timeout.
	 */
	static String run(String cls, String[] args, int seconds) throws Exception
	{
		final Process p = launch(cls, args);
		final StringBuffer out = new StringBuffer();
		Thread reader = new Thread() {
			public void run()
			{
				try
				{
					out.append(new String(p.getInputStream().readAllBytes(), "ISO-8859-1"));
				}
				catch (IOException e)
				{
				}
			}
		};
		reader.start();
		if (!p.waitFor(seconds, java.util.concurrent.TimeUnit.SECONDS))
			p.destroyForcibly();
		reader.join(5000);
		return out.toString();
	}
}

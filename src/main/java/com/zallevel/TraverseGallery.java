/*
 * Walks a directory tree and indexes each file whose lower-cased path ends with a given extension,
 * keyed by its slash-separated path without the extension, cut to start after the first "Gallery".
 * main indexes .snz files and writes a log: the third argument as its first line, then one line
 * per key with the file's last-modified date.
 */
package com.zallevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class TraverseGallery {

	Hashtable snpTable;

	private static String snzExtension = ".snz";

	private static String snpExtension = ".snp";

	private static final long oneDay = 1000 * 60 * 60 * 24;

	public File get(String s) {
		return (File) snpTable.get(s);
	}

	public TraverseGallery(File galleryDir) {
		snpTable = new Hashtable(20);
		buildTree(galleryDir, snpExtension);
	}

	public TraverseGallery() {
		snpTable = new Hashtable(20);
	}

	/**
	 * Recurses into subfolders; a key that repeats replaces the earlier file.
	 */
	public void buildTree(File f, String extension) {

		if (!f.isDirectory()) {
			return;
		}

		// Record every file in this tree whose name ends with the extension.

		String[] fileArray = f.list();
		if (fileArray == null) {
			return;  // unreadable folder
		}
		for (int i = 0; i < fileArray.length; i++) {
			File file = new File(f, fileArray[i]);
			if (file.isDirectory()) {
				buildTree(file, extension);
			} else {
				String str = fileFilter(file.getPath(), extension);
				if (str != null && str.length() > 0) {
					str = str.replace(File.separatorChar, '/');
					// For H:\Gallery\Art\pic.snz the key becomes H:/Gallery/Art/pic, then
					// ./Art/pic; the +8 skips "Gallery" and the slash after it. Paths without
					// "Gallery" keep their full form.
					int index = str.indexOf("Gallery");
					if (index >= 0) {
						str = "./" + str.substring(index + 8);
					}
					snpTable.put(str, file);
				}
			}
		}
	}

	/**
	 * Keeps the stripped names that match, copied into an array of exactly that length.
	 */
	private static String[] fileFilter(String[] strArray, String extension) {
		String[] result = new String[strArray.length];
		int j = 0;
		for (int i = 0; i < strArray.length; i++) {
			String str = fileFilter(strArray[i], extension);
			if (str != null) {
				result[j++] = str;
			}
		}
		String[] result2 = new String[j];
		for (int i = 0; i < result2.length; i++) {
			result2[i] = result[i];
		}
		return result2;
	}

	/**
	 * Returns null when the path does not end with the extension; a path equal to the extension
	 * gives an empty string, which buildTree skips.
	 */
	private static String fileFilter(String str, String extension) {
		// Strip the extension when the name ends with it.
		if (str.toLowerCase().endsWith(extension)) {
			return str.substring(0, str.length() - extension.length());
		}
		return null;
	}

	public Enumeration keys() {
		return snpTable.keys();
	}

	public static void main(String argv[]) {
		if (argv.length < 3) {
			System.out.println("usage: TraverseGallery GalleryPath "
					+ "(e.g. H:\\Gallery) GalleryLogFile (e.g. Gallery.txt) "
					+ "DefaultWebSite (e.g. http://gallery-host.example)");
			System.exit(0);
		}
		TraverseGallery tg = new TraverseGallery();
		File file = new File(argv[0]);
		tg.buildTree(file, snzExtension);
		try {
			PrintWriter out = new PrintWriter(new FileOutputStream(argv[1]));
			out.println(argv[2]);
			Enumeration keys = tg.keys();
			if (keys != null) {
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					// Each line is the key, a tab, and the date formatted by ParseLog.dateFormat.
					File file2 = tg.get(key);
					out.println(key + "\t"
							+ ParseLog.dateFormat.format(new Date(file2
									.lastModified())));
				}
			}
			out.close();
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

}

/*
 * Loads snippet classes either from a ".snp" archive, defining every class entry in it in one
 * pass, or from a single ".class" file under the ad directory. loadClass picks the route: names
 * ending in ".snipdef" are resolved through GalleryList to a snp file under the user directory,
 * and other names go first to the system loader and then to processClass. Two static tables,
 * shared by every instance, hold the class last defined for each canonical path and the
 * last-modified time under a key derived from that path. An unchanged file therefore returns the
 * cached class without being read again.
 */
package com.zallevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * SnippetClassLoader gives
 * Snippets a class loader which loads
 * in any class files in the snippet
 * file.
 */

class SnippetClassLoader extends ClassLoader 
{
	// Hashtables for the snippet timestamps and classnames
	static Hashtable dateSpace = new Hashtable();
	/**
	 * Keyed by canonical file path. Because it is a Hashtable it cannot hold a null value.
	 */
	static Hashtable nameSpace = new Hashtable();
	
	/**
	 * Builds the timestamp key used for files read as one raw class. It takes the text from the
	 * first "Gallery" up to ".snp" and turns separators, slashes, dots and spaces into
	 * underscores, so ".../Gallery/Fun Stuff/clock.snp" gives "Gallery_Fun_Stuff_clock". If either
	 * marker is absent, indexOf returns -1 and substring throws.
	 */
	private static String getSnipClassName(String fileName)
	{
		String result;

		String my_fileName = fileName;
		result = my_fileName.substring(my_fileName.indexOf("Gallery"), my_fileName.lastIndexOf(".snp"));
		result = result.replace(File.separatorChar, '_');
		result = result.replace( '/', '_');
		result = result.replace('.', '_');
		result = result.replace(' ', '_');

		return result;
	}

	//processes a snp file
	private Class processSnp(String fileName, boolean resolve)
	{
		Class result = null;
		File snip = new File(fileName);
		long timeStamp = -1;

		String my_fileName;
		try {
			// A canonical path makes the same file, reached through different relative paths,
			// share one cache entry. If it cannot be resolved, the file is treated as unloadable.
			my_fileName = snip.getCanonicalPath();
		} catch (IOException e) {
			return null;
		}

		//if already loaded into the Java system get it from there.
		result = findLoadedClass(my_fileName);
		if (result == null) {
			try {
				result = findSystemClass(my_fileName);
				if (result != null) {
					return result;
				}
			} catch (ClassNotFoundException cnfe) {/* NO-OP */}
		}

		//if it doesn't exist just give up
		if (!snip.exists()) { return null; }

		//	verify the timestamp matches and retrieve if it does
		if(dateSpace.get(getSnipClassName(my_fileName)) != null)
			timeStamp = 
				((Long) dateSpace.get(getSnipClassName(my_fileName))).longValue();

		// timeStamp starts at -1, so a file with no recorded time never matches. This key is the
		// one written by the raw-class branch below.
		if (snip.lastModified() == timeStamp)
		{
			return (Class) nameSpace.get(my_fileName);
		}

		// The archive branch uses its own key, the gallery folder path plus the bare file name, so
		// ".../Gallery/Fun/clock.snp" gives "Gallery/Fun/clock" with the platform separator.
		try {
			//class path and default class name (for resources)
			String my_def_class = getJarClassPath(my_fileName) +
									getRawSnipClassName(my_fileName);

			// ZipFile throws when the file is not an archive, and the outer catch then reads the
			// whole file as one class.
			ZipFile zfile = new ZipFile(my_fileName);

			if(dateSpace.get(my_def_class) != null)
				timeStamp =
					((Long) dateSpace.get(my_def_class)).longValue();

			if (snip.lastModified() == timeStamp)
			{
				zfile.close();
				return (Class) nameSpace.get(my_fileName);
			}

			// A loader defines a class name once: a changed file whose class this loader already
			// defined goes into a fresh loader.
			if (findLoadedClass(getRawSnipClassName(my_fileName)) != null)
			{
				zfile.close();
				// The new loader has no defined classes yet but shares the static tables, so its
				// result replaces this path's cached entry.
				return new SnippetClassLoader().processSnp(fileName, resolve);
			}

			Enumeration entries = zfile.entries();

			if (entries != null) {
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				InputStream zin = zfile.getInputStream(entry);

				// only class files, and none in META-INF
				if (entry.getName().toUpperCase().indexOf("META-INF") < 0 && entry.getName().endsWith(".class"))
				{
					//entry name without its extension, its folders made a package
					String rawClassName = getRawClassName(entry.getName()).replace('/', '.');

					// Reads exactly the uncompressed size that the archive records for this entry.
					byte [] classBytes = 
						bytesForClass(zin, (int) entry.getSize());
					zin.close();

					try {
						Class c = defineClass(rawClassName, classBytes, 0, 
								classBytes.length);
						if (resolve)
						{
							resolveClass(c);
						}
						// Only the class named like the file (clock.snp gives "clock") becomes the
						// result; the other entries are defined as helpers in the same loader.
						if (c.getName().equals(getRawSnipClassName(my_fileName)))
						{
							result = c;
						}

					} catch (NoClassDefFoundError ncdf) {
						// This is caught by the outer catch, so a failed definition in an archive
						// falls through to the raw-class attempt.
						throw new ClassNotFoundException(rawClassName);
					}

					// Every class entry writes the same key and time, so the last write simply
					// repeats the first.
					dateSpace.put(my_def_class, new Long(snip.lastModified()));
				}
			}
			}
			// If no entry matched the file name, result is null and Hashtable.put throws
			// NullPointerException, which the outer catch handles by retrying the file as a raw
			// class.
			nameSpace.put(my_fileName, result);
			zfile.close();
		}
		catch (Exception e)
		{
			// Fallback: the whole file is treated as one class file, named after the file without
			// folder or ".snp".
			try
	{
				if(dateSpace.get(getSnipClassName(my_fileName)) != null)
					timeStamp = 
						((Long) dateSpace.get(getSnipClassName(my_fileName))).longValue();

		  if (snip.lastModified() == timeStamp)
		  {
			  return (Class) nameSpace.get(my_fileName);
		  }
		  if (findLoadedClass(getRawSnipClassName(my_fileName)) != null)
			  return new SnippetClassLoader().processSnp(fileName, resolve);

		  FileInputStream zin = new FileInputStream(my_fileName);
		  byte [] classBytes = bytesForClass(zin);
		  zin.close();

		  try {
			  result  = defineClass(getRawSnipClassName(my_fileName), classBytes, 0, classBytes.length);
		  } catch (NoClassDefFoundError ncdf) {
			  throw new ClassNotFoundException(my_fileName);
		  }

		  if (resolve)
		  {
			  resolveClass(result);
		  }
		  // Stored under the underscore key, which is the key the first timestamp check reads.
		  dateSpace.put(getSnipClassName(my_fileName), new Long(snip.lastModified()));
		  nameSpace.put(my_fileName, result);
	}
		catch (Exception fnf)
		{
			return null;
		}
		}
		return(result);

	}
	
	
	/**
	 * Defines one class from a loose class file, using the file name without folder or extension
	 * as the class name. It caches in the shared tables: the class under the canonical path and
	 * the time under the stripped name. Any failure yields null.
	 */
	private Class processClass(String fileName, boolean resolve)
	{
		Class result = null;
		long timeStamp = -1;

		try {

			File imgClass = new File(fileName);

			String my_fileName = imgClass.getCanonicalPath();

			if(dateSpace.get(stripClassName(my_fileName)) != null)
				timeStamp =
					((Long) dateSpace.get(stripClassName(my_fileName))).longValue();

		  // A matching time with no cached class falls through and defines the class again from
		  // the file.
		  if (imgClass.lastModified() == timeStamp)
		  {
			  result = (Class) nameSpace.get(my_fileName);
			  if(result != null)
				return result;
		  }

			if(imgClass.exists())
			{
			        FileInputStream fin = new FileInputStream(imgClass);
				byte [] classBytes = bytesForClass(fin);
				fin.close();
				result = defineClass(stripClassName(my_fileName),
							   classBytes, 0, classBytes.length);
				if (resolve) 
				{
					resolveClass(result);
				}
				nameSpace.put(my_fileName, result);
				dateSpace.put(stripClassName(my_fileName), new Long(imgClass.lastModified()));
			}
			else
				return null;
		} catch (Exception e) {
			return null;
		}
		return(result);
	}

	//name without its extension
	private static String getRawClassName(String className)
	{
		return className.substring(0, className.lastIndexOf("."));
	}

	//file name without directory and ".snp" extension
	private static String getRawSnipClassName(String className)
	{
		return className.substring(className.lastIndexOf(File.separator) + 1, 
									className.lastIndexOf(".snp"));
	}

	//file name without directory and extension
	private static String stripClassName(String myClassname)
	{
		try {
			// Example: "/ads/Banner.class" finds the separator at 4 and cuts to "Banner.class".
			// The dot is then searched again and the result is "Banner".
			int firstDot = myClassname.lastIndexOf(File.separator);
			int firstSep = myClassname.lastIndexOf(".");

			if (((firstDot == -1) && (firstSep == -1)))
			{
				return myClassname;
			}
			else
			{
				if (firstDot >= 0)
					myClassname = myClassname.substring(firstDot + 1); 

				// Recomputed because cutting off the folder shifted every index.
				firstSep = myClassname.lastIndexOf(".");
				if ((firstSep >= 0))
				{
					myClassname = myClassname.substring(0, firstSep);
				}
				return myClassname;
			}
		} catch (Exception e){ return myClassname;}
	}

	//path from "Gallery" up to and including the last separator
	private static String getJarClassPath(String className)
	{
		// Example: ".../Gallery/Fun/clock.snp" gives "Gallery/Fun/", which keeps the trailing
		// separator so a bare name can be appended.
		return className.substring(className.indexOf("Gallery"), className.lastIndexOf(File.separator) + 1);
	}

	/**
	 * Same span as getJarClassPath, with separators, slashes, dots and spaces turned into
	 * underscores, so ".../Gallery/Fun/clock.snp" gives "Gallery_Fun_".
	 */
	private static String getJarClassPrefix(String className)
	{
		String result;

		String my_className = className;
		result = my_className.substring(my_className.indexOf("Gallery"), my_className.lastIndexOf(File.separator) + 1);
		result = result.replace(File.separatorChar, '_');
		result = result.replace( '/', '_');
		result = result.replace('.', '_');
		result = result.replace(' ', '_');

		return result;
	}

	public Class loadClass( String clsName, boolean resolve )
		throws ClassNotFoundException {

		try {
			String filePath = null;
			Class result = null;

			if (!clsName.endsWith(".snipdef"))
			{
				try {
					// Trying the system loader first means a name it can resolve is returned from
					// there before any ad-directory file is read.
					result = findSystemClass(clsName);
					if (result != null)
					{
						return result;
					}
				} catch (ClassNotFoundException cnfe) {/* NO-OP */}

				try
				{
					//format is <ADDIR>/<class name>.class
					String classPath = Util.adDir() + "/" + clsName + ".class";
					File targ = new File(classPath);
					if (targ.exists())
					{
						result = processClass(classPath, resolve);
						if (result != null)
						{
							return result;
						}
					}
				}
				catch (Exception fe)
				{/* NO-OP */}
			}
			else
			{
				// The gallery entry supplies the snp file name relative to the user directory.
				filePath = Util.userDir() + "/" + GalleryList.getElement(clsName).getSnpFileName() + "";
				result = processSnp(filePath, resolve);
			}

			if (result != null)
			{
				return result;
			}

			// filePath is still null on the non-snipdef route, so the message then reads "null".
			throw new ClassNotFoundException(filePath);

		} catch (Exception ce) {
			// Every failure, including the one just thrown, is rewrapped, so the caller only ever
			// sees ClassNotFoundException.
			throw new ClassNotFoundException(ce.toString());
		}
	}

	// read exactly clsLen bytes from the stream
	protected byte [] bytesForClass(InputStream fin, int clsLen)
		throws IOException, ClassNotFoundException
	{
		try {
			byte [] clsBytes = new byte[clsLen];
			// A read may return fewer bytes than requested, so the loop continues until the array
			// is full. A return of zero or -1 before that point means the stream ended early and
			// is reported as an error.
			for (int idx=0, delta=0; idx<clsBytes.length; idx+=delta) {
				delta = fin.read(clsBytes, idx, clsBytes.length-idx);
				if (delta <= 0) {
					throw new IOException(
							"bytesForClass read only " + idx +
							" of " + clsLen + " bytes");
				}
			}
			return clsBytes;
		} catch (IOException ie) {
			throw new ClassNotFoundException(ie.toString());
		}
	}

	// retrieve class file without knowing its size
	protected byte [] bytesForClass(InputStream fin)
		throws IOException, ClassNotFoundException
	{
		// Collects bytes 4096 at a time, reallocating and copying on each read. A 5000-byte file
		// gives a 4096-byte array, then a 5000-byte one holding both chunks. An empty stream
		// returns null.
		try {
			int readSize = 0;
			int chunkSize = 0x1000;
			byte[] chunkBytes = new byte[chunkSize];
			byte[] clsBytes = null;
			int idx = 0;
			while ((readSize = fin.read(chunkBytes, 0, chunkSize)) != -1)
			{
				idx += readSize;
				byte[] nu_clsBytes = new byte[idx];
				
				int clsBytesLen = 0;
				if (clsBytes != null)
				{
					clsBytesLen = clsBytes.length;
				}
				
				if (clsBytes != null)
				{
					System.arraycopy(clsBytes, 0, nu_clsBytes, 0, clsBytes.length);
				}
				
				System.arraycopy(chunkBytes, 0, nu_clsBytes, clsBytesLen,  readSize);
				clsBytes = nu_clsBytes;
			}
			return clsBytes;
		}
		catch (IOException ie)
		{
			throw new ClassNotFoundException(ie.toString());
		}
	}
}

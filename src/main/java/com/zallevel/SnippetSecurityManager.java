/*
 * Restricts operations only when a class-loader-defined class is on the call stack and no stacked
 * class name contains "SnpBase" or "SnippetAdGetter". Each guarded check asks directCall and
 * throws SecurityException when it returns true. Several checks have empty bodies and so permit
 * everything: connect, accept, thread and group access, package access, clipboard and property
 * access. checkTopLevelWindow always returns true. File checks exempt the temp and update
 * directories, and reads also exempt the user's gallery folder, by prefix comparison on the
 * canonical path.
 */
package com.zallevel;

import com.ms.security.StandardSecurityManager;

import java.io.File;
import java.io.FileDescriptor;
import java.net.InetAddress;

class SnippetSecurityManager extends StandardSecurityManager
{

	static int cnt = 0;

	public void checkPrintJobAccess() {
		if (directCall("")) {
			String message = "";
			System.out.println(message);
			throw new SecurityException("checkMemberAccess: Snp access restricted");
		}
	}

	public void checkMemberAccess(Class clazz, int which) {
		if (directCall("checkMemberAccess")) {
			String message = "checkMemberAccess";
			System.out.println(message);
			throw new SecurityException("checkMemberAccess: Snp access restricted");
		}
	}

	public void checkSecurityAccess(String target) {
		if (directCall("checkSecurityAccess")) {
			String message = "checkSecurityAccess";
			System.out.println(message);
			throw new SecurityException("checkSecurityAccess: Snp access restricted");
		}
	}

	public void checkAccess(Thread t) {
	}

	public void checkMultiCast(InetAddress maddr) {
		if (directCall("checkMultiCast")) {
			String message = "checkMultiCast";
			System.out.println(message);
			throw new SecurityException("checkMultiCast: Snp access restricted");
		}
	}

	public void checkMultiCast(InetAddress maddr, byte ttl) {
		if (directCall("checkMultiCast")) {
			String message = "checkMultiCast";
			System.out.println(message);
			throw new SecurityException("checkMultiCast: Snp access restricted");
		}
	}

	public void checkAccess(ThreadGroup g) {
	}

	public void checkPackageDefinition(String pkg) {
		if (directCall("checkPackageDefinition")) {
			String message = "checkPackageDefinition";
			System.out.println(message);
			throw new SecurityException("checkPackageDefinition: Snp access restricted");
		}
	}

	public void checkListen(int port) {
		if (directCall("checkListen")) {
			String message = "checkListen" + port;
			System.out.println(message);
			throw new SecurityException("checkListen: Snp access restricted");
		}
	}

	public void checkLink(String lib) {
		if (directCall(lib)) {
			String message = "checkLink";
			System.out.println(message);
			throw new SecurityException("checkLink: Snp access restricted");
		}
	}

	public void awtEventQueueAccess() {
		if (directCall("awtEventQueueAccess")) {
			String message = "awtEventQueueAccess";
			System.out.println(message);
			throw new SecurityException("checkMemberAccess: Snp access restricted");
		}
	}

	// the path as the file system resolves it, so ".." can't climb out of an allowed folder
	private static String canonical(String file)
	{
		try {
			return new File(file).getCanonicalPath();
		}
		catch (java.io.IOException e) {
			throw new SecurityException("Snp access restricted: " + file);
		}
	}

    /**
     * The argument is never read; the answer depends only on the stack. It is true when the
     * inherited inClassLoader reports loader-defined code on the stack and no class in
     * getClassContext has either name as a substring of its toString form. For example, a stack
     * through a class named "SnpBaseView" is let through.
     */
    private final boolean directCall(String check_string) {

// do not throw a security exception if any class in the call stack
// references SnpBase or SnippetAdGetter.
		if (inClassLoader()) {
			Class[] calls = getClassContext();
	    
			for (int i = 0; i < calls.length; i++) {
				String temp = calls[i].toString();
				if (temp.indexOf("SnpBase") >= 0) {
					return(false);
				}
				else if (temp.indexOf("SnippetAdGetter") >= 0) {
					return(false);
				}
			}

			return(true);
		}

		return(false);
    }  // end directCall()

	public void checkConnect(String host, int port)
	{
	}
	public void checkConnect(String host, int port, Object ctx)
	{
	}

	public void checkDelete(String file)
	{
		if (directCall("checkDelete"))
		{			
			file = canonical(file);
			//deleting in the temp directory is allowed
			if (file.indexOf(Util.tempDir()) == 0)
			{
				return;
			}
			String message = "checkDelete";
			System.out.println(message);
			throw new SecurityException("checkDelete: Snp access restricted");
		}
	}

	public void checkExit(int status)
	{
		if (directCall("checkExit"))
		{
			String message = "";
			System.out.println(message);
			throw new SecurityException("checkExit: Snp access restricted");
		}
	}

	public void checkSetFactory()
	{
		if (directCall("checkSetFactory"))
		{
			String message = "checkSetFactory";
			System.out.println(message);
			throw new SecurityException("checkSetFactory: Snp access restricted");
		}
	}

	public boolean checkTopLevelWindow(Object window)
	{
		return(true);
	}

	public void checkWrite(FileDescriptor fd)
	{
		if (directCall("checkWrite filedescriptor"))
		{
			String message = "checkWrite";
			System.out.println(message);
			throw new SecurityException("checkWrite: Snp access restricted");
		}
	}

	public void checkWrite(String file)
	{
		if (directCall(file))
		{
			// Canonicalized before the prefix test, so a path such as "tmp/../x" is compared by
			// its real location.
			file = canonical(file);
			//allow various actions to the tmp
			// directory
			if (file.indexOf(Util.tempDir()) == 0)
			{
				return;
			}

			//writing in the update directory is allowed
			if (file.indexOf(Util.updateDir()) == 0)
			{
				return;
			}

			throw new SecurityException("checkWrite: Snp access restricted");
		}
	}

	public void checkAccept(String host, int port)
	{
	}

	public void checkExec(String cmd)
	{
		if (directCall("checkExec"))
		{
			String message = "checkWrite";
			System.out.println(message);
			throw new SecurityException("checkExec: Snp access restricted");
		}
	}

	public void checkRead(FileDescriptor fd)
	{
		if (directCall("checkRead filedescriptor"))
		{
			String message = "checkRead";
			System.out.println(message);
			throw new SecurityException("checkRead: Snp access restricted");
		}
	}

	public void checkRead(String file)
	{
		if (directCall(file))
		{
			// Separators become '/' so the prefixes, built with '/', compare the same on every
			// platform.
			String my_file = canonical(file).replace(File.separatorChar, '/');

			//read access to the tmp directory
			if (my_file.indexOf(Util.tempDir()) == 0)
			{
				return;
			}

			//reading in the update directory is allowed
			if (my_file.indexOf(Util.updateDir()) == 0)
			{
				return;
			}

	                //allow the user of a jar to have free access to "Gallery" folders
        	        int galleryPos = my_file.indexOf(Util.userDir() + "/" + Paths.galleryDirName);
        	        // The gallery path must start at index 0 or 1 of the canonical path.
        	        if (galleryPos >= 0 && galleryPos <= 1)
                 	{
                         	return;
                 	}

			String message = "checkRead";
			System.out.println(message);
			throw new SecurityException("checkRead: Snp access restricted");
		}
	}

	public void checkRead(String file, Object ctx)
	{
		// The text passed differs from checkRead(String), but directCall ignores it, so both
		// checks behave alike.
		if (directCall("checkRead " + file))
		{
			String my_file = canonical(file).replace(File.separatorChar, '/');

			//read access to the tmp directory
			if (my_file.indexOf(Util.tempDir()) == 0)
			{
				return;
			}

			//reading in the update directory is allowed
			if (my_file.indexOf(Util.updateDir()) == 0)
			{
				return;
			}

	                //allow the user of a jar to have free access to "Gallery" folders
        	        int galleryPos = my_file.indexOf(Util.userDir() + "/" + Paths.galleryDirName);
        	        if (galleryPos >= 0 && galleryPos <= 1)
                 	{
                         	return;
                 	}

			String message = "checkRead";
			System.out.println(message);
			throw new SecurityException("checkRead: Snp access restricted");
		}

	}

	public void checkPackageAccess(String pkg)
	{
	}

	public void checkSystemClipboardAccess()
	{
	}

	public void checkCreateClassLoader()
	{
		if (directCall("checkCreateClassLoader"))
		{
			String message = "checkCreateClassLoader";
			System.out.println(message);
			throw new SecurityException("checkCreateClassLoader: Snp access restricted");
		}
	}

	public void checkPropertiesAccess()
	{
	}

	public void checkPropertyAccess(String key)
	{
	}

	public void checkPropertyAccess(String key, String def)
	{
	}

}

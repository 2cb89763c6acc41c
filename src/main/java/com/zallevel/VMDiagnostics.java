/*
 * Reads Windows file version data for system DLLs and grades it against thresholds taken from the
 * application properties. getFileProperties finds a DLL in the system or system32 folder under the
 * parent of user.home and returns its version data as Properties. getBuildNumber, getMajorVersion,
 * getMinorVersion and getProductVersion each read one field from it, and return 0 or null on any
 * failure. checkJViewVersion and checkShDocVw turn those numbers into TOO_OLD, WILL_DO or GOOD.
 */
package com.zallevel;

import com.ms.util.FileVersionInformation;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

public class VMDiagnostics {
	/**
	 * The thresholds are parsed once, when the class loads; if a property's text is not an
	 * integer, the class fails to initialize.
	 */
	static public int MinMajorVersion =
		Integer.parseInt(SnippetProperties.getProp("Application.MinMajorVersion"));
	static public int MinBuildNumber =
		Integer.parseInt(SnippetProperties.getProp("Application.MinBuildNumber"));
	static public int OkayMajorVersion =
		Integer.parseInt(SnippetProperties.getProp("Application.OkayMajorVersion"));
	static public int OkayBuildNumber =
		Integer.parseInt(SnippetProperties.getProp("Application.OkayBuildNumber"));
	private final static String ComDllName = "shdocvw.dll";
	private final static String MSJavaDLLName = "msjava.dll";
	/*
	 * Return a string representing the product version
	 */
	public static String getProductVersion(String targetDLL) {
		String JavaVersion = null;
		try {
			Properties VersionInfo = getFileProperties(targetDLL);
			// Returns null when the file can't be read or has no ProductVersion entry; exceptions
			// are swallowed as well.
			if (VersionInfo == null) return JavaVersion;
			JavaVersion = VersionInfo.getProperty("ProductVersion");
		} catch (Exception e) {}
		return JavaVersion;
	}

	public static int getJViewBuild() {
		return getBuildNumber(MSJavaDLLName);
	}
	
	/*
	 * whether they have the JVM version we need
	 */
	static final public int TOO_OLD = 0;
	/**
	 * The grades rise in order: TOO_OLD is 0, WILL_DO is 1 and GOOD is 2.
	 */
	static final public int WILL_DO = 1;
	static final public int GOOD = 2;
	
	public static int checkJViewVersion() {
		try {
			// Each getter returns 0 when the DLL or field can't be read, so an unreadable
			// msjava.dll grades TOO_OLD whenever MinBuildNumber is above 0. The minimum checks run
			// before the Okay checks.
			if (getBuildNumber(MSJavaDLLName) < MinBuildNumber)
				return TOO_OLD;
			if (getMajorVersion(MSJavaDLLName) < MinMajorVersion)
				return TOO_OLD;
			// A version that passes both minimums but misses an Okay threshold gets WILL_DO. For
			// example, major 5 with OkayMajorVersion 6 returns WILL_DO whatever the build is.
			if (getMajorVersion(MSJavaDLLName) < OkayMajorVersion)
				return WILL_DO;
			if (getBuildNumber(MSJavaDLLName) < OkayBuildNumber)
				return WILL_DO;
		} catch (Exception e) {
			return TOO_OLD;
		}
		return GOOD;
	}

	private static int BUILD_71 = 1712;
	private static int BUILD_72 = 2106;
	public static int checkShDocVw() {
		int javaVM = TOO_OLD;
		FileVersionInformation shDocVwVersion = null;
		try {
			// Keeps user.home up to its last separator, so C:\WINDOWS\Profiles gives C:\WINDOWS.
			// If there is no separator, substring throws and the method returns TOO_OLD.
			String winDir =
				System.getProperty("user.home").substring(
					0,
					System.getProperty("user.home").lastIndexOf(File.separator));
			// On Win9X the DLL is looked for in system; otherwise it is looked for in system32.
			if (Util.isWin9X())
				shDocVwVersion =
					new FileVersionInformation(
						winDir + "/system/" + ComDllName);
			else
				shDocVwVersion =
					new FileVersionInformation(
						winDir + "/system32/" + ComDllName);
			// Minor 70 is TOO_OLD. Minor 71 is WILL_DO only from build 1712 up and otherwise stays
			// TOO_OLD. Minor 72 is WILL_DO up to build 2106 and GOOD above it, for example at
			// 2107. Any other minor stays TOO_OLD. A missing property throws, which also gives
			// TOO_OLD.
			if (shDocVwVersion.getProperty("MinorVersion").equals("70"))
				javaVM = TOO_OLD;
			else if (
				(shDocVwVersion.getProperty("MinorVersion").equals("71"))
					&& (Integer
						.valueOf(shDocVwVersion.getProperty("BuildNumber"))
						.intValue()
						>= BUILD_71))
				javaVM = WILL_DO;
			else if(shDocVwVersion.getProperty("MinorVersion").equals("72")) {
				if (Integer.valueOf(shDocVwVersion.getProperty("BuildNumber")).intValue() <= BUILD_72)
					javaVM = WILL_DO;
				else
					javaVM = GOOD;
			}
		} catch (Exception e) {
			return TOO_OLD;
		}
		return javaVM;

	}
	

	//testing //////////////////////////////////////////////////////////////////
	public static void main(String[] args){
		try {
			String targetDLL = MSJavaDLLName;
			System.out.println("FileProperties" + targetDLL);
			Properties VersionInfo = getFileProperties(targetDLL);
			if (VersionInfo == null)
				System.exit(0);
			// Prints every version key with its value, then the parsed fields.
			Enumeration keys = VersionInfo.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = VersionInfo.getProperty(key);
				System.out.println(key + "=" + value);
			}
			System.out.println(
					"Build Number="
						+ VMDiagnostics.getMajorVersion(targetDLL));
			System.out.println(
				"Build Number="
					+ VMDiagnostics.getBuildNumber(targetDLL));
			System.out.println(
				"Build Number="
					+ VMDiagnostics.getProductVersion(targetDLL));
		} catch (Exception e) {
			System.out.println(e);
		}

	}
	public static int getBuildNumber(String targetDLL) {
		try {
			Properties VersionInfo = getFileProperties(targetDLL);
			if (VersionInfo == null) return 0;
			String str = VersionInfo.getProperty("BuildNumber");
			// An empty, missing or zero BuildNumber falls back to BuildIncrement. If that is
			// absent too, the parse throws and 0 is returned.
			if (str == null || str.equals("") || str.equals("0"))
				str = VersionInfo.getProperty("BuildIncrement");
			return Integer.valueOf(str);
		} catch (Exception e) {
			return 0;
		}
	}
	/*
	 * Returns the major version of the specified file
	 */
	public static int getMajorVersion(String targetDLL) {
		try {
			Properties VersionInfo = getFileProperties(targetDLL);
			if (VersionInfo == null) return 0;
			return Integer.valueOf(
				VersionInfo.getProperty("MajorVersion")).intValue();
		} catch (Exception e) {
			return 0;
		}
	}
	/*
	 * Returns the properties of the specified file
	 */
	public static Properties getFileProperties(String targetDLL) {
		try {
			FileVersionInformation shDocVwVersion = null;
			// Uses the same directory rule as checkShDocVw; any failure, including a user.home
			// with no separator, yields null.
			String winDir =
				System.getProperty("user.home").substring(
					0,
					System.getProperty("user.home").lastIndexOf(File.separator));
			if (Util.isWin9X())
				shDocVwVersion =
					new FileVersionInformation(
						winDir + "/system/" + targetDLL);
			else
				shDocVwVersion =
					new FileVersionInformation(
						winDir + "/system32/" + targetDLL);
			// The FileVersionInformation object is itself returned as the Properties, so callers
			// read its version fields by key.
			return shDocVwVersion;
		} catch (Exception e) {
			return null;
		}
	}
	public static int getMinorVersion(String targetDLL) {
		try {
			// Reads the file's version data twice, once for the null test and once for
			// MinorVersion; a missing or non-numeric value gives 0.
			if (getFileProperties(targetDLL) == null) return 0;
			return Integer.valueOf(
				getFileProperties(targetDLL).getProperty("MinorVersion")).intValue();
	} catch (Exception e) {
			return 0;
	}
	}
}

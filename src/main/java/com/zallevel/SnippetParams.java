/*
 * A per-snippet property table seeded with the snippet's root directory, then passed with the key
 * to getParams, which builds a Slicer over it.
 */
package com.zallevel;

public class SnippetParams extends PropTable {
	// instantiate on a per snippet basis
	SnippetParams(String snipKey, boolean init) 
		throws IllegalSnippetException, Exception {

		try {
			put(PropTags.userRootDirTag, Gallery.getRootDir(snipKey));
			getParams(snipKey, this, init);
		} catch(Exception e) {
			System.out.println("can't find: " + snipKey + "\t" + e);
			// Logs the missing key, then rethrows so construction fails.
			throw e;
		}
	}

	protected void finalize() {
		if (Development.isDebug()) {
			System.out.println("SnippetParams finalize");
		}

		clear();
		try {
			super.finalize();
		} catch (Throwable e) {}
	}

        /**
         * Synchronized on the class, so only one Slicer is built at a time. Access failures become
         * IllegalSnippetException, and other exceptions pass through unchanged.
         */
        public static synchronized Slicer getParams(String snipKey, 
			PropTable props, boolean init) throws IllegalSnippetException, Exception {

		Slicer slicer = null;

		try {
            slicer = new Slicer(new Long(0l), snipKey, props);
        } catch(IllegalAccessException ae) {
            throw new IllegalSnippetException("EXCEPTION new slicer failed on " + snipKey);
        } catch(IllegalAccessError ae) {
            throw new IllegalSnippetException("ERROR new slicer failed on " + snipKey);
        } catch(Exception e) {
		    throw e;
		}

        return slicer;
    }

}

package com.zallevel;

/**
 * Thrown when the webserver for snippets could not be contacted.
 */

public class NoSnippetServerException extends Exception {
    
    public NoSnippetServerException() {
	super("NoSnippetServerException");
    }

    /**
     * Constructs NoSnippetServerException with the specified detail message.
     *
     * @param   s   the detail message
     */
    public NoSnippetServerException(String s) {
	// The message always starts with the class name, even when s is null or empty.
	super("NoSnippetServerException: " + s);
    }
}

/*
 * Loads a Java properties file into this PropTable through init and empties the table when the
 * object is finalized; if the file cannot be read, init is skipped.
 */
package com.zallevel;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class SnpProperties extends PropTable {

	public SnpProperties(String propertiesFile) {
		Properties scissorProps = new Properties();
		try {
			scissorProps.load(new FileInputStream(propertiesFile));
		} catch(IOException ioe) {   
			// Nulling the reference on a read failure makes the check below skip init.
			scissorProps = null;
		}
		if(scissorProps != null) {    
			init(scissorProps);
			
			scissorProps.clear();
			scissorProps = null;
		}
	}                     
              
	/////////////////////////////////////////////////////////////////
	// Finalize

 
  /**
   * Clears the table
   */
  protected void finalize() { 
	  	if(Development.isDebug())System.out.println("SnippetProperties finalize");
	  	clear();
	  	// Any Throwable from the superclass finalize is ignored.
	  	try {
		  	super.finalize();
	  	} catch(Throwable t) {
	  	}
  }

}

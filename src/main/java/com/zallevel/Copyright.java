package com.zallevel;

public class Copyright
{
	/**
	 * Both are compile-time constants, so classes that use them keep their own copies and must be
	 * recompiled when the text changes.
	 */
	static final public String appVersionInternal   	   = "Acme Widgets Ltd. Snippet.net 1.0";
	
	/**
	 * The notice begins with an octal escape rather than a literal symbol.
	 */
	static final public String appCopyrightInternal = "\251 1997, 1998 Acme Widgets "+
		"Ltd.  All rights reserved. Unpublished -- rights reserved under the copyright "+
		"laws of the United States. USE OF A COPYRIGHT NOTICE IS PRECAUTIONARY ONLY "+
		"AND DOES NOT IMPLY PUBLICATION OR DISCLOSURE. THIS SOFTWARE CONTAINS "+
		"CONFIDENTIAL INFORMATION AND TRADE SECRETS OF EXAMPLE CORP. "+
		"USE, DISCLOSURE, OR REPRODUCTION IS PROHIBITED WITHOUT THE PRIOR EXPRESS "+
		"WRITTEN PERMISSION OF EXAMPLE CORP. RESTRICTED RIGHTS LEGEND Use, "+
		"duplication, or disclosure by the Government is subject to restrictions "+
		"as set forth in subparagraph (c)(1)(ii) of the Rights in Technical Data "+
		"and Computer Software clause at DFARS 252.227-7013. Acme Widgets "+
		"Ltd. Exampletown, XX";
	
}

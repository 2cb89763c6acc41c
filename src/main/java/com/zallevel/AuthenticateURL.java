/*
 * Holds a username and password and forms their "user:password" pair. The static helper builds
 * that pair, takes its bytes in the platform default charset and passes them to
 * Base64Converter.encode. The no-argument constructor uses empty strings, so the pair is ":".
 */
package com.zallevel;

public class AuthenticateURL
{
    private String username = null;
    private String password = null;
    
    public AuthenticateURL()
    {
        username = "";
        password = "";
    }
    
    public AuthenticateURL(String username, String password)
    {
        this.username = username;
        this.password = password;
    }    
    
    String getPasswordAuthentication()
    {
        return username + ":" + password;
    }
    
    public static String getEncodedAuthentication(String username, String password)    
    {
        String authPair = username + ":" + password;
        byte[] buf    = authPair.getBytes();
        return Base64Converter.encode(buf);
    }
}

/*
 * Socket implementation factory that creates an AutoProxySocketImpl for each new socket and hands
 * it the script control, if one has been set through setScriptControl; sockets created before that
 * call get none.
 */
package com.zallevel;

import java.net.SocketImpl;
import java.net.SocketImplFactory;

public class AutoProxySocketImplFactory implements SocketImplFactory 
{
    private ScriptControl axScriptControl = null;
    public AutoProxySocketImplFactory()
    {
    }

    public SocketImpl createSocketImpl() 
    {
        AutoProxySocketImpl aps = new AutoProxySocketImpl();
        if (axScriptControl!=null)
            aps.setScriptControl(axScriptControl);
        return aps;
    }

    public void setScriptControl(ScriptControl axScriptControl)
    {
        this.axScriptControl = axScriptControl;
    }

}

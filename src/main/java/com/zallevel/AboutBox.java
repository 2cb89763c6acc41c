/*
 * Builds and shows a modal About dialog as soon as it is constructed. It holds a logo image, a
 * message area filled with the application name and version, language, level, VM vendor and VM
 * version, and a button panel whose first button gets an AboutBoxOKButtonListener. Deactivating or
 * closing the window only hides it; the OK listener is what disposes it. After packing, the dialog
 * is centred horizontally and placed one third of the way down the screen bounds.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class AboutBox extends Dialog 
{
    static Frame frame = null;
    public ButtonPanel buttonPanel = null;
    public AboutBox()
    {
        // The owner Frame is created inside the super call, because super must be the first
        // statement, and kept in the static field.
        super(frame = new Frame(),
              Util.prop("AboutBox.about") + " " + SnippetProperties.getAppName() + " " + SnippetProperties.getAppVersion(), true);
              
        addWindowListener(new WindowAdapter() 
        {
            public void windowDeactivated(WindowEvent e) 
            {
               setVisible(false);
            }                 

            public void windowClosing(WindowEvent e) 
            {
                setVisible(false);
            }

            public void windowClosed(WindowEvent e) 
            {
                setVisible(false);
            }
        });

        setLayout(new BorderLayout());
        setForeground(ColorProp.getFgColor());
        setBackground(ColorProp.getBgColor());   

        Container borderPanel = new BorderPanel(new BorderLayout());        
        Container panel = new Panel(new BorderLayout());
        add(borderPanel,"Center");
        borderPanel.add(panel,"Center");

        RImage slicerLogo = new RImage(Util.userDir()+"/"+ Paths.imageDir +"/"+ Util.prop("About.splash"));

        panel.add(slicerLogo,"North");
        
        // machine info
        String language = Util.prop("Application.language");
        String level    = State.getLevel();
        String vendor   = System.getProperty("java.vendor");
        String vm       = "";
        // On the Microsoft Windows VM the JView build number is shown; on any other VM it shows
        // "v" plus java.version.
        if (Util.getVM() == Util.VM_MS_WIN)
            vm = "build " + VMDiagnostics.getJViewBuild();
        else
            vm = "v" + System.getProperty("java.version");
        String slicer = SnippetProperties.getScissorCapable();

        String _name    = SnippetProperties.getAppName();
        String _fname   = SnippetProperties.getAppName();
        String _sname   = SnippetProperties.getAppName();
        // MessageArea receives these values by position, so reordering the array changes which
        // value fills each slot of the AboutBox text.
        String values[] = new String[] {
            _name, SnippetProperties.getAppVersion(),
            language, level, vendor, vm, slicer, _fname, _sname};
        
        MessageArea msg = new MessageArea("AboutBox", values);
        
        panel.add(msg,"Center");               

        buttonPanel = new ButtonPanel("AboutBox");
        
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        buttonPanel.addListener(0,
                                new AboutBoxOKButtonListener(this));
        borderPanel.add(buttonPanel,"South");
        
        pack();
        
        Dimension psize = getPreferredSize();
        validate();

        Rectangle bounds = (Screen.getBounds());
        // Example: bounds 0,0,1024x768 and a preferred size of 300x240 give x=(1024-300)/2=362 and
        // y=(768-240)/3=176.
        setLocation(bounds.x + (bounds.width - psize.width)/2,
            bounds.y + (bounds.height - psize.height)/3);
        
        // Being modal, show() returns only after the dialog is hidden, so layout and location must
        // be set before this call.
        show();
    }
}

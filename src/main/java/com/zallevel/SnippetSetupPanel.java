/*
 * Builds a setup panel with up to three parts: a parameter editor at the top, a version and
 * credits line at the bottom, and two schedule editors in the centre. The parameter editor is
 * built only when the ParamList reports a positive field count. Each schedule editor starts hidden
 * and is shown or hidden by its toggle button through RevealListener, which repacks the enclosing
 * window. MyActionListener copies edited values from the parameter editor back into the shared
 * ParamList and forwards a trigger command to the supplied listener.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

public class SnippetSetupPanel extends Panel
{
    /**
     * Parameter editor; it stays null when there are no fields, so recordValues checks it first.
     */
    private Props    params    = null;
    private SchedulePanel    sched     = null;
    private SchedulePanel    showSched = null;
    private Panel    schedules = null;
    private Schedule schedule           = null;
    private Schedule showSchedule       = null;
    ParamList  paramList = null;
    ActionListener al = null;
    /**
     * Set when the field count is zero or negative; hasParameters returns its inverse.
     */
    private boolean noParams = false;
    /**
     * Comma-separated field names read from "propsList"; it stays null when there are no fields.
     */
    String fieldList = null;

    // Moves the window up when its packed size would run off the bottom of the
    // screen or it already sits low on the screen, then packs it.
    void repack()
    {

	Window w             = Util.getWindow(this);
	Rectangle wbounds    = w.getBounds();
	Rectangle wpbounds   = w.getBounds();
	
	wpbounds.setSize(w.getPreferredSize());

	Rectangle screensize = Screen.getBounds();


	// Moves the window when its preferred height would pass the screen bottom, or when its top is
	// already at or below one fifth of the screen height; for example, with a screen at y 0 and
	// height 1000, a window at y 250 moves because 250 >= 200.
	if ( (wpbounds.y+wpbounds.height > (screensize.y+screensize.height)) ||
	     (wbounds.y >= screensize.y+(screensize.height/5))
	   )
	{
	    int diff = (wpbounds.x + wpbounds.height) - (wbounds.x + wbounds.height);
	    w.setLocation(wpbounds.x, wpbounds.y - diff);
	}

	// Packing after relocation gives the window its preferred size at the new position.
	w.pack();
    }

    public SnippetSetupPanel( PropTable params )
    {
 	this( params, null );
    }

    public SnippetSetupPanel( PropTable p, ActionListener l )
    {
	super ( new BorderLayout() );
	setBackground( ColorProp.getBgColor() );
	al = l;

	Panel ll   = new Panel( new BorderLayout() );

	// The table must hold a ParamList under paramsTag, and its field count decides whether the
	// editor is built.
	paramList  = (ParamList)p.get(PropTags.paramsTag);

	int numFields = paramList.getInt(SnpBase.FIELD_COUNT_KEY);

	if ( numFields > 0 )
	{

	    fieldList = paramList.getProperty("propsList");

	    params     = new Props( paramList );

	    // Edits and the trigger command from the editor reach MyActionListener, which writes them
	    // back into paramList.
	    params.addListener( new MyActionListener() );


	    Container cpr   = new Panel( new BorderLayout() );
	      cpr.add( params,"Center");

	    ll.add( cpr, "Center" );
	}

	// The version line is added even when the panel has no parameters.
	Component version = new Label( getVersion() );

	version.setFont(FontProp.getSmallFont());
	add( version, "South" );

	Label l1 = new Label();
	l1.setFont( FontProp.getBigBoldFont() );
	HLine hl = new HLine();
	hl.setStyle( HLine.IN );


	// The North region is filled only when parameters exist.
	if ( numFields <= 0 )
	  noParams=true;
	else
	{
	  l1.setText( getTitle(numFields) );
	  ll.add( l1, "North");
	  ll.add( hl, "South" );
	  add( ll, "North" );
	}


	schedule     = (Schedule)p.get( PropTags.scheduleTag );
	// Both schedule panels are hidden below and shown only through their toggle buttons.
	sched        = new SchedulePanel( schedule, 1, "Update Schedule" );


	showSchedule = (Schedule)p.get( PropTags.showScheduleTag );
	showSched    = new SchedulePanel( showSchedule, 2, "Show Schedule" );



	RButton il = new RButton( Util.userDir()+"/Images/reveal", Util.prop("SnippetSetupPanel.updateReveal"), "Display \"update\" schedule\nfor editing" );
	il.addActionListener( new RevealListener( sched ) );
	il.setToggle( true );
	il.setFont( FontProp.getBoldFont() );

	RButton sl = new RButton( Util.userDir()+"/Images/reveal", Util.prop("SnippetSetupPanel.showReveal"), "Display \"show\" schedule\nfor editing" );
	sl.addActionListener( new RevealListener( showSched ) );
	sl.setToggle( true );
	sl.setFont( FontProp.getBoldFont() );

	Panel up = new BorderPanel(new BorderLayout(), true);
	up.add( il, "North" );
	up.add( sched, "Center" );
	sched.setVisible(false);

	Panel sp = new BorderPanel(new BorderLayout(), true);
	sp.add( sl, "North" );
	sp.add( showSched, "Center" );
	showSched.setVisible(false);

	schedules = new Panel( new BorderLayout() );
	schedules.add( up, "North" );
	schedules.add( sp, "Center" );

	add( schedules, "Center" );

	sched.setEnabled(!schedule.isOff());
	showSched.setEnabled(!schedule.isOff());

    }

    public String getVersion()
    {
	String copyright = paramList.getProperty(SnpBase.COPYRIGHT_KEY);
	String version   = paramList.getProperty(SnpBase.VERSION_KEY);
	String author    = paramList.getProperty(SnpBase.AUTHOR_KEY);
	String scVersion = paramList.getProperty(SnpBase.SCISSOR_VER_KEY);

	String  v = (copyright==null?"":copyright+"  ") + (author==null?"":"["+author+"]") +
	    (version==null?"":" rev " + version) + (scVersion==null?"":" req " + scVersion);
	return v;
    }

    private String getTitle(int numFields)
    {
	StringBuffer t = new StringBuffer();
	// Exactly one field uses the singular label, and every other count uses the plural one.
	if ( numFields == 1 )
	  t.append(Util.prop("SnippetSetup.parameter"));
	else
	  t.append(Util.prop("SnippetSetup.parameters"));

	return t.toString();
    }

    protected void finalize()
    {
	if ( Development.isDebug() )
	  System.out.println("SnippetSetupPanel finalize");
	// Drops references held by this panel before the superclass finalizer runs; any Throwable from
	// that finalizer is ignored.
	params = null;
	sched = null;
	showSched = null;
	schedule = null;
	showSchedule = null;
	paramList = null;
	schedules = null;
	al = null;
	fieldList = null;
	try
	{
	    super.finalize();
	}
	catch ( Throwable t )
	{
	}
    }



    public void recordValues()
    {
      if ( params != null )
	params.setValues();
    }

    public boolean isEmpty( )
    {
      // Always reports non-empty, whether or not parameters exist.
      return false;
    }

    public boolean hasParameters()
    {
	if ( noParams )
	  return false;
	else
	  return true;
    }

    class MyActionListener implements ActionListener
    {

	public void actionPerformed( ActionEvent e )
	{
	  PropTable src = (PropTable)e.getSource();
	  StringTokenizer st = new StringTokenizer( fieldList, "," );

	  while( st.hasMoreTokens() )
	  {
	    String f = st.nextToken();
	    // Each listed field's current value is copied, and a choice label is stored under the
	    // field name plus choiceLabelTag when the editor has one.
	    paramList.put( f, src.get(f) );
	    String tag = src.getProperty(f+FormBase.CHOICE_TAG);
	    if ( tag != null )
	    {
		paramList.put( f+PropTags.choiceLabelTag, tag );
	    }
	  }

	  // Only the "trigger" command is passed on, as a "return" action event from this panel.
	  // al must be set for this, and the one-argument constructor leaves it null.
	  if ( e.getActionCommand().equals(PropTags.triggerTag) )
	  {
	    e = new ActionEvent( SnippetSetupPanel.this, ActionEvent.ACTION_PERFORMED, "return" );
	    al.actionPerformed(e);
	  }
	}

    }

    public class RevealListener implements ActionListener
    {
	SchedulePanel p = null;
	boolean state = false;
	
	RevealListener( SchedulePanel p )
	{
	    this.p = p;
	}

	public void actionPerformed( ActionEvent e )
	{
	    RButton ll = (RButton)e.getSource();
	    // The panel is shown or hidden and the window repacked only when the button state differs
	    // from the last one seen, so repeated events with the same state do nothing.
	    if ( ll.getState() != state )
	    {
		state = ll.getState();
		p.setVisible(state);
		repack();
	    }
	}
    }
}

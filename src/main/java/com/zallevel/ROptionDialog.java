/*
 * Shows a modal AWT message dialog with an icon and beep chosen by message type, a message split
 * over up to two lines, an optional button row and an optional text field for a typed answer. Each
 * constructor passes its arguments down to the seven-argument one, filling in defaults: no timeout
 * and YES as the focused button. The static show helpers build a dialog, call show(), which blocks
 * until the dialog is disposed, and then read the result. Button presses, Enter in the text field,
 * closing the window and the timeout thread each write the shared response (and sometimes answer)
 * field before disposing the dialog.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ROptionDialog extends Dialog implements Runnable {

    private static RImage question=Util.makeLocalIcon(Util.prop("Option.question.gif"));
    private static RImage warning=Util.makeLocalIcon(Util.prop("Option.warning.gif"));
    private static RImage error=Util.makeLocalIcon(Util.prop("Option.error.gif"));
    private static RImage info=Util.makeLocalIcon(Util.prop("Option.info.gif"));

    /**
     * Message type codes; the constructor's switch uses them to pick the icon and to decide
     * whether to beep.
     */
    public static final int QUESTION=0;
    public static final int WARNING = 1;
    public static final int ERROR=2;
    public static final int PLAIN=3;
    public static final int INFO= 4;

    /**
     * Codes stored in response; TIME_OUT is set only by the timer thread in run.
     */
    public static final int NO=0;
    public static final int YES=1;
    public static final int CANCEL=2;
    public static final int OK=3;
    public static final int TIME_OUT=4;

    /**
     * Button layout codes; NO_BUTTONS matches no case in the constructor's switch, so no button
     * panel is added.
     */
    public static final int NO_BUTTONS=0;
    public static final int OK_BUTTON=1;
    public static final int YES_NO_BUTTONS=2;
    public static final int YES_NO_CANCEL_BUTTONS=3;
    /**
     * A timeout of FOREVER means the constructor starts no timer thread.
     */
    public static final int FOREVER=-1;

    /**
     * Maps the button's action command, ignoring case, to a response; a command that matches none
     * leaves response as it was. The text field's text is copied into answer before dispose ends
     * the modal show().
     */
    class OptionButtonListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
	    if (e.getActionCommand().equalsIgnoreCase("yes"))
		    response=YES;
	    else if (e.getActionCommand().equalsIgnoreCase("ok"))
		    response=OK;
	     else if (e.getActionCommand().equalsIgnoreCase("no"))
		    response=NO;
	    else if (e.getActionCommand().equalsIgnoreCase("cancel"))
		    response=CANCEL;
	    if(tf!=null)
		answer = tf.getText();
	    dispose();
	}
    }
    /**
     * Halts the timer thread, if any, and clears the reference so a later start can create a new
     * one.
     */
    public void stop(){
	if(thread!=null){
	    thread.stop();
	    thread = null;
	}
    }
    /**
     * Closing the window through its frame counts as CANCEL.
     */
    class DialogListener extends WindowAdapter {
	Dialog d = null;
	public DialogListener(Dialog d) { this.d = d; }
	public void windowClosing(WindowEvent e) {
	    response=CANCEL;
	    d.dispose();
	}
    }
    /**
     * Defaults: warning icon, a single OK button, empty title, no text field and no timeout.
     */
    public ROptionDialog(String msg){
	this(msg,"",WARNING,OK_BUTTON,false,FOREVER);
    }

    public ROptionDialog(String msg,String title,int msgType,
			 int bType,boolean isAsk){
	this(msg,title,msgType,bType,isAsk,FOREVER);
    }
    /**
     * Returns YES or NO from the buttons, or CANCEL if the window was closed.
     */
    public static int showConfirmError(String msg, String title){
        ROptionDialog od = new ROptionDialog(msg, title,ERROR,
			 YES_NO_BUTTONS,false);
        od.show();
        return od.getResponse();
    }


    public ROptionDialog(String msg,String title,int msgType,
			 int bType,boolean isAsk,int timeout){
	this(msg,title,msgType,bType,isAsk,timeout,YES);
    }
    public static void showWarning(String msg, String title) {
        ROptionDialog od = new ROptionDialog(msg, title,WARNING, OK_BUTTON, false);
        od.show();
    }

    public ROptionDialog(String msg,String title,int msgType,
			 int bType,boolean isAsk,int timeout,int normalButton){
	// The parent is a new, never-shown Frame; modal is true, so show() blocks its caller until
	// dispose.
	super(new Frame(),true);
	setLayout(new BorderLayout());
	addWindowListener(new DialogListener(this));
	Panel p = new OPanel();
	Panel mp = new Panel(new BorderLayout());
	Panel iconP  = new Panel(new BorderLayout());
	ButtonPanel bp = null;
	OptionButtonListener ol = new OptionButtonListener();

	// Each button index gets the same listener; ButtonPanel sets the label behind each index from
	// the given name.
	switch(bType){
	case OK_BUTTON:
            bp = new ButtonPanel("OptionDialogOK");
            bp.setLayout(new FlowLayout(FlowLayout.CENTER));
	    bp.addListener(0,ol);
	    break;
	case YES_NO_BUTTONS:
            bp = new ButtonPanel("OptionDialogYN");
            bp.setLayout(new FlowLayout(FlowLayout.CENTER));
	    bp.addListener(0,ol);
	    bp.addListener(1,ol);
	    break;
	case YES_NO_CANCEL_BUTTONS:
            bp = new ButtonPanel("OptionDialog");
            bp.setLayout(new FlowLayout(FlowLayout.CENTER));
	    bp.addListener(0,ol);
	    bp.addListener(1,ol);
	    bp.addListener(2,ol);
	    break;
	}

	p.setLayout(new BorderLayout());
	// img starts as the info icon; PLAIN adds no icon to iconP.
	RImage img = info;
	String messg=null; 
	switch(msgType){
	case QUESTION:
	    img = question;
	    SnippetProperties.getAppName();
	    iconP.add(img,BorderLayout.WEST);	    
	    messg = msg;
	    break;
	case ERROR:
	    img = error;
	    iconP.add(img,BorderLayout.WEST);
	    messg = msg;
	    Toolkit.getDefaultToolkit().beep();
	    break;
	case  PLAIN:
	    SnippetProperties.getAppName();
	    messg = msg;
	    break;
	case WARNING:
	    img = warning;
	    iconP.add(img,BorderLayout.WEST);
	    messg = msg;
	    Toolkit.getDefaultToolkit().beep();
	    break;
	case INFO:
	    img = info;
	    iconP.add(img,BorderLayout.WEST);
	    messg = msg;
	    break;
	}

	// Only the first newline splits the message, and any later newlines stay in line2; for example
	// "Save?\nChanges lost" gives "   Save?" and "   Changes lost", each with a three-space
	// indent.
	int nlIndex = messg.indexOf("\n");
	String line1 = null;
	String line2 = null;
	if(nlIndex>=0){
	    line1 = "   "+messg.substring(0,nlIndex);
	    line2 = "   "+messg.substring(nlIndex+1);
	}else{
	    line1="   "+messg;
	    line2="";
	}
	RLabel lab1 = new RLabel(line1);
        lab1.setFont(FontProp.getDialogFont());
	RLabel lab2 = new RLabel(line2);
        lab2.setFont(FontProp.getDialogFont());
	mp.add(lab1,BorderLayout.NORTH);
	mp.add(lab2,BorderLayout.CENTER);
	iconP.add(mp,BorderLayout.CENTER);
	p.add(iconP,BorderLayout.NORTH);
	if(bp!=null) p.add(bp,BorderLayout.SOUTH);
	tf=null;
	// The 32-column text field sits to the east, and pressing Enter in it is handled by
	// TfListener.
	if(isAsk){
	    tf = new TextField(32);
	    tf.addActionListener(new TfListener());
	    p.add(tf,BorderLayout.EAST);
	}
	add(p,BorderLayout.CENTER);
	setTitle(title);
	pack();

	// Centres the dialog horizontally and places it a third of the way down; for example, on a
	// 1024x768 screen at 0,0 a 300x120 dialog lands at x=362, y=216.
	Dimension d = new Dimension(getPreferredSize());
	java.awt.Rectangle r = Screen.getBounds();
	int x = r.x + (r.width - d.width)/2;
	int y = r.y + (r.height - d.height)/3;
	setLocation(x,y);
	// Focus goes to the text field if there is one, otherwise to the button picked by
	// normalButton, where any value other than NO or CANCEL selects button 0.
	if(tf!=null){
	    tf.requestFocus();
	}else if(bp!=null){
	    switch(normalButton){
	    case NO:
		bp.getButton(1).requestFocus();
		break;
	    case CANCEL:
		bp.getButton(2).requestFocus();
		break;
	    default:
		bp.getButton(0).requestFocus();
		break;
	    }
	}
	// The timer starts here in the constructor, so it is already counting before the caller calls
	// show().
	if(timeout!=FOREVER)
	    start(timeout);
    }
    public static void showMessage(String msg, String title) {
        ROptionDialog od = new ROptionDialog(msg, title,INFO, OK_BUTTON, false);
        od.show();
    }
    public static int showConfirmMessage(String msg, String title) {
	ROptionDialog od = new ROptionDialog(msg, title,INFO,
					     YES_NO_BUTTONS, false);
        od.show();
	return od.getResponse();
    }
    /**
     * Gives the content a 12-pixel margin on every side.
     */
    static class OPanel extends Panel {
        public java.awt.Insets getInsets(){
            return new java.awt.Insets(12,12,12,12);
        }
    }
    public static void main(String[] args) {
	ROptionDialog od = new ROptionDialog("hello  there");
	od.show();
	String ans = od.getAnswer();
	System.out.println("ans=" +ans);
	System.out.println("response=" +od.getResponse());
    }
    TextField tf = null;
    private Thread thread = null;
    String answer = null;
    /**
     * Starts at OK, so a dialog whose handlers never set response reports OK.
     */
    int response = OK;
    private int timeout = FOREVER;
    public int getResponse(){return response;}

    public static int showConfirmWarning(String msg, String title) {
        return showConfirmWarning(msg, title,FOREVER);
    }
    public static int showConfirmWarning(int normalButton,String msg, String title) {
        return showConfirmWarning(normalButton, msg, title,FOREVER,YES_NO_BUTTONS);
    }

    public static int showConfirmWarning(String msg, String title, int timeout) {
        return showConfirmWarning(YES, msg, title,timeout,YES_NO_BUTTONS);
    }
    public static int showConfirmWarning(String msg, String title, 
					 int timeout, int buttonType) {
        return showConfirmWarning(YES, msg, title,timeout,buttonType);
    }

    /**
     * Every showConfirmWarning overload ends up here; the others supply YES as the focused button,
     * FOREVER and YES_NO_BUTTONS where those are not given.
     */
    public static  int showConfirmWarning(int normalButton,String msg, String title, int timeout,int buttonType) {
        ROptionDialog od = new ROptionDialog(msg, title,WARNING,
			buttonType, false,timeout,normalButton);
        od.show();
        return od.getResponse();
    }
    /**
     * Stores the timeout and starts a thread only if none exists, so a later call while a thread
     * is waiting only changes the field.
     */
    public void  start(int t) {
	timeout = t;
	if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }
    public String getAnswer(){
	return answer;
    }
  public static int showConfirmInfo(String msg, String title) {
        ROptionDialog od = new ROptionDialog(msg, title,INFO,
			 YES_NO_BUTTONS,false,FOREVER,YES);
       od.show();
        return od.getResponse();
    }
    /**
     * After Util.wait returns, sets TIME_OUT and disposes the dialog, which releases the caller
     * blocked in show().
     */
    public void run() {
        Util.wait(timeout);
	response = TIME_OUT;
	dispose();
    }

    public static String respond(String myMessage) throws CancelException{
	return respond(myMessage,"");
    }
    /**
     * Returns the typed text when the response is OK and null for any other response except
     * CANCEL, which throws CancelException.
     */
    public static String respond(String myMessage,String myTitle)
                                 throws CancelException{
        ROptionDialog od = new ROptionDialog(myMessage, myTitle,
					     QUESTION, OK_BUTTON, true);
        od.show();
	String ans = null;
	if(od.getResponse()==OK){
	    ans=od.getAnswer();
	}
	if(od.getResponse()==CANCEL){
	    throw new CancelException();
	}
	od=null;
	return ans;
    }
    public static void showError(String msg, String title) {
	showError(msg, title, FOREVER);
    }

    /**
     * The ERROR type gives the error icon and a beep, and a timeout other than FOREVER closes the
     * dialog with TIME_OUT.
     */
    public static void showError(String msg, String title, int timeout) {

        ROptionDialog od = new ROptionDialog(msg, title,ERROR,
			 OK_BUTTON, false,timeout);
        od.show();
    }
    /**
     * For an AWT TextField the action command is the field's text, so Enter stores the typed text
     * as the answer with response OK.
     */
    public class TfListener implements ActionListener{
	public TfListener(){
	}
	public void actionPerformed(ActionEvent e) {
	    answer=e.getActionCommand();
	    response=OK;	   
	    dispose();
	}
    }

}

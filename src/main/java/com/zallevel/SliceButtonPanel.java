/*
 * Builds the toolbar shown at the top of a Slice: icon buttons on the left and an optional Ad on
 * the right. One ButtonListener handles every button. Rollover events "entered" and "exited" set
 * or clear the slice's status message. "action" events call the matching Slice method, or
 * StdHtmlSlice navigation for back and forward. updateAd swaps the Ad later without rebuilding the
 * buttons.
 */
package com.zallevel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

class SliceButtonPanel extends BorderPanel {
  RButton back = null;
  RButton forward = null;
  RButton link = null;
  RButton update = null;
  RButton props = null;
  RButton stick = null;
  Ad ad = null;
  Slice slice = null;
  /**
   * Back and forward are created only when this is true; otherwise they stay null and setCanGoBack
   * and setCanGoForward do nothing.
   */
  private boolean navigable = false;
  private Panel buttons = null;
  private ButtonListener bl = null;

  /**
   * The property holds "icon,tip": "stick.gif,Keep" gives an icon path under the user directory's
   * image folder and the tip "Keep"; a missing token leaves that part empty. It uses bl, so the
   * listener must exist before the first call.
   */
  private RButton setupButton(String prop) {
    String icon = "";
    String tip = "";

    StringTokenizer st = new StringTokenizer(prop, ",");
    if (st.hasMoreTokens()) {
      icon = Util.userDir() + "/" + Paths.imageDir + "/" + st.nextToken();
    }
    if (st.hasMoreTokens()) {
      tip = st.nextToken();
    }
    RButton rb = new RButton(icon, tip);
    rb.addActionListener(bl);
    return rb;
  }

  class ButtonListener implements ActionListener {
    public void actionPerformed (ActionEvent e) {
      RButton rb = null;
      if (e.getSource() instanceof RButton) {
	rb = (RButton)e.getSource();
	// Status messages follow the mouse only when tips are off, or for the ad button.
	if (e.getActionCommand().equals("exited") &&
	    (!Util.tipsOK() || rb.equals(ad))) {
	  slice.clearMessage();
	}
	else if (e.getActionCommand().equals("entered") &&
		 (!Util.tipsOK() || rb.equals(ad))) {
	  slice.setMessage(rb.getTip());
	}
	else if (e.getActionCommand().equals("action")) {
	  // Back and forward assume the slice is a StdHtmlSlice and cast it.
	  if (rb.equals(back)) {
	    ((StdHtmlSlice)slice).goBack();
	  }
	  else if (rb.equals(forward)) {
	    ((StdHtmlSlice)slice).goForward();
	  }
	  else if (rb.equals(link)) {
	    slice.link();
	  }
	  else if (rb.equals(update)) {
	    slice.update();
	  }
	  else if (rb.equals(props)) {
	    slice.props();
	  }
	  else if (rb.equals(stick)) {
	    slice.stick();
	  }
	  else if (rb.equals(ad)) {
	    // The ad click is counted on the slice's tracker, when there is one, before the ad's own
	    // jump runs.
	    if (slice != null) {
              System.out.println("slice=" + slice);
	      if (slice.getTracker() != null) {
		slice.getTracker().incrementAdLink();
              }
	    }
	    ad.jump();
	  }
	}
      }
    }
  }

  /**
   * Removes the previous ad before adding the new one, so East holds at most one ad; passing null
   * just removes it.
   */
  public void updateAd(Ad ad) {
    if (this.ad != null) {
      this.remove(this.ad);
    }
    this.ad = ad;
    if (ad != null) {
      add(ad, BorderLayout.EAST);
      this.ad.addActionListener(bl);
    }
    validate();
  }

  SliceButtonPanel(Slice slice) {
    this(slice, null, false);
  }

  SliceButtonPanel(Slice slice, Ad ad) {
    this(slice, ad, false);
  }

  SliceButtonPanel(Slice slice, Ad ad, boolean posted) {
    super(new BorderLayout(), false);
    setBorder(BorderPanel.IN);
    buttons = new RPanel(new FlowLayout(FlowLayout.LEFT, 5, 7));
    this.slice = slice;
    // Created before any setupButton call, because each button registers this listener.
    bl = new ButtonListener();
      
    // stick button
    buttons.add(stick = setupButton(Util.prop("ButtonBar.stick")));
    stick.setToggle(true);
    // A slice that is already posted shows the stick toggle pressed and disabled.
    stick.setState(posted);
    if (posted)
      stick.setEnabled(false);

    if (navigable) {
      // back button
      back = setupButton(Util.prop("ButtonBar.back"));
      // forward button
      forward = setupButton(Util.prop("ButtonBar.forward"));
    }

    // link button
    buttons.add(link = setupButton(Util.prop("ButtonBar.link")));
    // update button
    buttons.add(update = setupButton(Util.prop("ButtonBar.update")));
    // props button
    buttons.add(props = setupButton(Util.prop("ButtonBar.props")));

    if (navigable) {
      setCanGoBack(((StdHtmlSlice)slice).canGoBack());
      setCanGoForward(((StdHtmlSlice)slice).canGoForward());
    }

    add(buttons, BorderLayout.WEST);

    // ad

    this.ad = ad;
    if (ad != null) {
      add(ad, BorderLayout.EAST);
      ad.addActionListener(bl);
      ad.useTip(false);
    }

    validate();
  }

  void setCanGoBack(boolean b) {
    if (back != null) {
      back.setEnabled(b);
    }
  }

  void setLink(boolean b) {
    if (link != null) {
      link.setEnabled(b);
    }
  }

  void setCanGoForward(boolean b) {
    if (forward != null) {
      forward.setEnabled(b);
    }
  }
}

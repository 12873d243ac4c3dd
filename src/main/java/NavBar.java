/*
 * Sets up the menu applet: reads colour and arrow image parameters into JohnNode's shared fields,
 * lays out a JohnNav with its scroll bars and has it load navText.txt from the code base. Scroll
 * events are forwarded to the menu, and setSelection lets the host page mark the entry for a given
 * page address.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.MediaTracker;
import java.awt.Scrollbar;

public class NavBar extends Applet {
	JohnNav nav;

 	public void init() {
		String raw;
		Color bkGround=null;
		raw=getParameter("bkColor");
		// Colours are hexadecimal RGB, so ff0000 gives red; a missing parameter falls back to the
		// default.
		if(raw!=null) bkGround=new Color(Integer.parseInt(raw,16));
		if(bkGround==null)bkGround=Color.white;
		setBackground(bkGround);

		Color fGround=null;
		raw=getParameter("fgColor");
		if(raw!=null) fGround=new Color(Integer.parseInt(raw,16));
		if(fGround==null)fGround=Color.black;
		setForeground(fGround);
		JohnNode.fg=fGround;

		Color rollOver=null;
		raw=getParameter("rolloverColor");
		if(raw!=null) rollOver=new Color(Integer.parseInt(raw,16));
		if(rollOver==null)rollOver=Color.blue;
		JohnNode.roll=rollOver;

		Color selection=null;
		raw=getParameter("selectionColor");
		if(raw!=null) selection=new Color(Integer.parseInt(raw,16));
		if(selection==null)selection=Color.black;
		JohnNode.selection=selection;

		setLayout(new BorderLayout());
		JohnNode.app=this;
		String arrow=getParameter("arrow");
		if(arrow==null) arrow="arrow.gif";
		String arrowp=getParameter("arrowp");
		if(arrowp==null) arrowp="arrowp.gif";

		MediaTracker mt=new MediaTracker(this);
		// Both arrows are waited for so the first paint draws them fully; if getImage throws, a
		// blank 16 by 15 image is used instead.
		try{JohnNode.closed=getImage(getCodeBase(),arrow);}catch(Exception e){JohnNode.closed=createImage(16,15);}
		try{JohnNode.expand=getImage(getCodeBase(),arrowp);}catch(Exception e){JohnNode.expand=createImage(16,15);}
   		mt.addImage(JohnNode.expand,0);
		mt.addImage(JohnNode.closed,1);
		try{mt.waitForAll();}catch(Exception e){}
		//horiz scroll bar
		Scrollbar horz=new Scrollbar(Scrollbar.HORIZONTAL);
		// The horizontal bar is added but kept hidden.
		horz.hide();
		add("South",horz);

		//vert scroll bar
		Scrollbar vert=new Scrollbar(Scrollbar.VERTICAL);
		add("East",vert);

		//real item
		nav=new JohnNav(vert,horz);//need to pass nav horz and vert so it can get at
																//horz and vert properties
		add("Center",nav);
		nav.setForeground(fGround);
		nav.setBackground(bkGround);
		nav.parseFile("navText.txt",this);
	}

	public boolean handleEvent(Event evt){
		switch(evt.id){
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
			case Event.SCROLL_ABSOLUTE:
				nav.handleEvent(evt);
				break;
		}
		return super.handleEvent(evt);
	}

	public void setSelection(String file){
		if(nav!=null){
			String parent=getCodeBase().toString();
			// Both strings are cut at their last colon, dropping the scheme, and the code base's
			// remainder is searched for in the page's. What follows it is the page path relative
			// to the code base, such as sub/page.html, and that is matched against the page names
			// from navText.txt. A page outside the code base leaves the selection unchanged.
			String rootBase=parent.substring(parent.lastIndexOf(":"));
			String mytestString=file.substring(file.lastIndexOf(":"));
			int pos=mytestString.indexOf(rootBase);
			if(pos!=-1){
				nav.setSelection(mytestString.substring(pos+rootBase.length()));
			}
		}
	}

}

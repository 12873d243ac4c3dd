/*
 * Hosts NavBar in a null-layout Frame, with this class acting as both its applet stub and its
 * applet context, then checks the menu tree, painting and mouse handling. Each test calls start,
 * which loads parameters, sizes the applet inside the frame insets, runs init and waits on the
 * event queue. Tests then drive nav on the event thread through edt and read node flags or buffer
 * pixels. Documents the context is asked to show are kept in shown, and the frame is disposed
 * after each test.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Plays the host's part (AppletStub, AppletContext) the way javaws does, with the applet in a
 * Frame; needs a display.
 */
public class NavBarTest implements AppletStub, AppletContext {
	/**
	 * Each test gets a fresh directory, so menu can write navText.txt there and return the
	 * directory as the code base.
	 */
	@Rule public TemporaryFolder folder=new TemporaryFolder();
	Frame frame;
	URL codeBase;
	Hashtable params=new Hashtable();
	/**
	 * Each showDocument call appends "url target", so a test can compare the whole sequence of
	 * requests.
	 */
	Vector shown=new Vector();
	NavBar applet;
	JohnNav nav;

	/**
	 * pairs alternate name and value; an odd count throws at pairs[i+1].
	 */
	void start(File base,int height,String... pairs) throws Exception{
		// File.toURI adds a trailing slash for an existing directory, so codeBase+"gadgets.html"
		// forms a full page URL.
		codeBase=base.toURI().toURL();
		for(int i=0;i<pairs.length;i+=2)params.put(pairs[i],pairs[i+1]);
		applet=new NavBar();
		// The stub is set before init so that getParameter and getCodeBase answer through this
		// test.
		applet.setStub(this);
		frame=new Frame();
		frame.setLayout(null);
		frame.add(applet);
		// addNotify creates the peer first, so getInsets returns real border sizes before the
		// bounds are set by hand.
		frame.addNotify();
		Insets in=frame.getInsets();
		applet.setBounds(in.left,in.top,200,height);
		// For example, with a 30-pixel top inset, 8-pixel other insets and height 300, the frame
		// is 216 by 338.
		frame.setSize(200+in.left+in.right,height+in.top+in.bottom);
		applet.init();
		nav=applet.nav;
		frame.setVisible(true);
		// Polls until nav.g is set or 100 rounds pass, then settles once more.
		for(int i=0;i<100&&nav.g==null;i++)settle();
		settle();
	}

	File menu(String... lines) throws Exception{
		// newFile fails if the file already exists, so menu can be called only once per test.
		PrintWriter out=new PrintWriter(folder.newFile("navText.txt"));
		for(String line:lines)out.println(line);
		out.close();
		return folder.getRoot();
	}

	/**
	 * Four rounds of a 50 ms sleep followed by an empty invokeAndWait, so events queued before
	 * each round have been handled.
	 */
	void settle() throws Exception{
		for(int i=0;i<4;i++){
			Thread.sleep(50);
			EventQueue.invokeAndWait(() -> {});
		}
	}

	void edt(Runnable action) throws Exception{
		EventQueue.invokeAndWait(action);
		settle();
	}

	static JohnNode node(JohnNode parent,int i){
		// The cast is needed because children is a raw Vector; an index past the end throws.
		return (JohnNode)parent.children.elementAt(i);
	}

	/** y of a point inside single-line row i, all rows in one font. */
	int row(int i){
		// With textHeight 15 and vgap 3, row(2) is 2*18+2 = 38.
		return i*(node(nav.root,0).textHeight+JohnNode.vgap)+2;
	}

	boolean drawn(Color c,int y0,int y1){
		// The rows from y0 up to but not including y1 are scanned across the full width, and alpha
		// is masked off on both sides.
		BufferedImage img=(BufferedImage)nav.buffer;
		for(int y=y0;y<y1;y++)
			for(int x=0;x<img.getWidth();x++)
				if((img.getRGB(x,y)&0xffffff)==(c.getRGB()&0xffffff))return true;
		return false;
	}

	@After
	public void close(){
		// frame stays null when start fails before creating it.
		if(frame!=null)frame.dispose();
	}

	@Test
	public void startReadsSiteMenuInGivenColours() throws Exception{
		// The site directory is resolved against the working directory.
		start(new File("site"),300,"bkColor","FFFF00","fgColor","0000FF","rolloverColor","FF0000",
			"selectionColor","00FF00");
		assertEquals(3,nav.root.children.size());
		assertEquals("Home",node(nav.root,0).label);
		assertEquals("Products",node(nav.root,1).label);
		assertEquals("Contact@and directions",node(nav.root,2).label);
		assertEquals("Widgets",node(node(nav.root,1),0).label);
		assertEquals("gadgets.html",node(node(nav.root,1),1).htmlPage);
		assertEquals(Color.red,JohnNode.roll);
		assertEquals(Color.green,JohnNode.selection);
		// Background is sought in the top two pixel rows, foreground anywhere in the first row.
		assertTrue(drawn(Color.yellow,0,2));
		assertTrue(drawn(Color.blue,0,row(1)));
	}

	@Test
	public void menuFileBuildsTreeAndSkipsBadLines() throws Exception{
		// Three top-level entries are expected, Top, Group and After, so the lines lacking
		// brackets, a closing bracket or a font key add none.
		start(menu("<F1=Serif,12,plain>","<F2=Serif,12,wavy>","plain text","<1>Top<F1><top.html>",
			"<1>Group<F2>","<2>Two@lines<F1><two.html>","<1 no closing bracket","<1>No font key",
			"<1>After<F1><after.html>"),300);
		assertEquals(3,nav.root.children.size());
		JohnNode group=node(nav.root,1);
		assertEquals("",group.htmlPage);
		assertEquals(Font.PLAIN,group.font.getStyle());
		assertEquals(Font.BOLD,group.selfont.getStyle());
		JohnNode two=node(group,0);
		assertEquals("two.html",two.htmlPage);
		assertEquals("After",node(nav.root,2).label);
		// Expanded, the two-line entry is twice as tall as a row, and After follows it.
		two.visible=true;
		// h is one line's height; the two-line entry spans 2h.
		int h=two.textHeight;
		assertSame(two,nav.nodeContains(row(2)+h));
		assertSame(node(nav.root,2),nav.nodeContains(row(2)+2*h+JohnNode.vgap));
	}

	@Test
	public void menuWithoutEntriesDrawsNothing() throws Exception{
		start(menu("<F1=Serif,12,plain>","no entries"),300);
		// With no entries, painting, a move with a null event and setSelection must not throw.
		edt(() -> {
			nav.paint(nav.g);
			nav.mouseMove(null,30,5);
			nav.setSelection("index.html");
		});
		assertFalse(nav.vert.isVisible());
	}

	@Test
	public void clickOnGroupExpandsThenCollapses() throws Exception{
		start(new File("site"),300);
		JohnNode products=node(nav.root,1);
		// Two pixels right of drawX falls inside the label.
		int x=products.drawX+2;
		edt(() -> nav.mouseDown(null,x,row(1)));
		assertTrue(node(products,0).visible);
		// Once expanded, row 3 holds Products' second child.
		assertSame(node(products,1),nav.nodeContains(row(3)));
		edt(() -> nav.mouseDown(null,x,row(1)));
		assertFalse(node(products,0).visible);
		assertSame(node(nav.root,2),nav.nodeContains(row(2)));
	}

	@Test
	public void clickOnPageShowsItInMainAndMarksIt() throws Exception{
		start(new File("site"),300);
		JohnNode products=node(nav.root,1);
		edt(() -> nav.mouseDown(null,products.drawX+2,row(1)));
		// Clicking a group only toggles it and shows no document.
		assertEquals(0,shown.size());
		JohnNode widgets=node(products,0);
		edt(() -> nav.mouseDown(null,widgets.drawX+2,row(2)));
		assertEquals(new Vector(java.util.Arrays.asList(codeBase+"widgets.html Main")),shown);
		assertTrue(widgets.currentPage);
		assertSame(widgets,nav.lastCurrentPage);
	}

	@Test
	public void rolloverFollowsMouseAndClearsOnExit() throws Exception{
		start(new File("site"),300,"rolloverColor","FF0000");
		JohnNode home=node(nav.root,0);
		edt(() -> nav.mouseMove(null,home.drawX+2,row(0)));
		assertTrue(home.drawSelected);
		assertTrue(drawn(Color.red,0,row(1)));
		// mouseExit clears the rollover whatever its coordinates.
		edt(() -> nav.mouseExit(null,0,0));
		assertFalse(home.drawSelected);
		assertFalse(drawn(Color.red,0,row(1)));
	}

	@Test
	public void barScrollsDownToLastRow() throws Exception{
		// One font line plus 20 entries. Twenty 14-point rows overflow a 150-pixel bar, so the
		// scrollbar appears.
		String[] lines=new String[21];
		lines[0]="<F1=Serif,14,plain>";
		for(int i=1;i<=20;i++)lines[i]="<1>Entry "+i+"<F1><p"+i+".html>";
		start(menu(lines),150);
		assertTrue(nav.vert.isVisible());
		edt(() -> {
			nav.vert.setValue(nav.vert.getMaximum());
			// Setting the value alone does not notify the applet, so a SCROLL_ABSOLUTE event
			// targeting the scrollbar is passed to it.
			applet.handleEvent(new Event(nav.vert,Event.SCROLL_ABSOLUTE,null));
		});
		JohnNode last=node(nav.root,19);
		// Near the bottom edge, after scrolling to the maximum, the pointer should be over the
		// last entry.
		edt(() -> nav.mouseMove(null,last.drawX+2,nav.size().height-3));
		assertTrue(last.drawSelected);
	}

	@Test
	public void setSelectionMarksPageUnderCodeBaseOnly() throws Exception{
		start(new File("site"),300);
		JohnNode gadgets=node(node(nav.root,1),1);
		// The same file name outside the code base must not mark the entry.
		applet.setSelection("file:/elsewhere/gadgets.html");
		assertFalse(gadgets.currentPage);
		applet.setSelection(codeBase+"gadgets.html");
		assertTrue(gadgets.currentPage);
	}

	@Test(expected=NumberFormatException.class)
	public void colourThatIsNotHexFailsInit() throws Exception{
		// "white" is not hex, so init is expected to throw NumberFormatException.
		start(new File("site"),300,"bkColor","white");
	}

	// AppletStub
	public boolean isActive(){return true;}
	public URL getDocumentBase(){return codeBase;}
	public URL getCodeBase(){return codeBase;}
	public String getParameter(String name){return (String)params.get(name);}
	public AppletContext getAppletContext(){return this;}
	/**
	 * Resize requests are ignored; start fixes the bounds.
	 */
	public void appletResize(int width,int height){}

	// AppletContext
	public AudioClip getAudioClip(URL url){return null;}
	public Image getImage(URL url){return Toolkit.getDefaultToolkit().getImage(url);}
	public Applet getApplet(String name){return null;}
	public Enumeration getApplets(){return new Vector().elements();}
	/**
	 * A one-argument request is recorded with the target "_self".
	 */
	public void showDocument(URL url){showDocument(url,"_self");}
	public void showDocument(URL url,String target){shown.addElement(url+" "+target);}
	public void showStatus(String status){}
	public void setStream(String key,InputStream stream){}
	public InputStream getStream(String key){return null;}
	public Iterator getStreamKeys(){return null;}
}

/*
 * Holds one menu entry: its label split into lines, plain and bold fonts with their measured
 * sizes, the page it opens and its children. Drawing and hit testing walk the tree in the same
 * order with the same row height (text lines times textHeight plus vgap), so a y found by
 * nodeContains names the row that draw placed there. Children are shown or hidden together, and
 * the first child's visible flag stands for the whole group. Images, colours and the applet are
 * static fields set by the applet at start-up.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class JohnNode {
	static Image closed=null;
	static Image expand=null;
	static Color roll=null;
	static Color fg=null;
	static Color selection=null;
	static Applet app=null;
	/**
	 * Running top of the row being tested; JohnNav.nodeContains must zero it before each search.
	 */
	static int currentY;//search purpose
	int drawX;
	int drawWidth;
	int drawSelWidth;
	static int vgap=6;
	static int indent=0;//set to 20 by the first node created
	String label;
	Font font;
	Font selfont;
	String htmlPage;
	boolean visible;
	Vector children;
	int textHeight;
	int textBaseLine;
	int textSelHeight;
	int textSelBaseLine;
	private String[] lines;
	private int num_lines;
	boolean drawSelected=false;
	boolean currentPage=false;
	public JohnNode(String label_,Font font_, String htmlPage_, int height_, int baseline_,int drawWidth_,
		Font selfont_,int selHeight_,int selBaseline_,int selWidth_){
		label=label_;
		if(label!=null){
			//'@' separates the lines of a multi-line label
			StringTokenizer st=new StringTokenizer(label,"@");
			num_lines=st.countTokens();
			lines=new String[num_lines];
			for(int i=0;i<num_lines;++i) lines[i]=st.nextToken();
		}
		font=font_;
		selfont=selfont_;
		htmlPage=htmlPage_;
		textHeight=height_;
		textSelHeight=selHeight_;
		textBaseLine=baseline_;
		textSelBaseLine=selBaseline_;
		drawWidth=drawWidth_;
		drawSelWidth=selWidth_;
		visible=false;
		if(indent==0)indent=20;
	}
	public void add(JohnNode child){
		if(children==null)children=new Vector();
		children.addElement(child);
	}
	/**
	 * Draws the arrow at the origin and the text one indent to its right, and returns the point
	 * below this entry and any shown descendants; it also moves the caller's origin down one
	 * textHeight per line. A two-line label with textHeight 16 starting at y 0 ends at 16+6+16=38.
	 */
	public Point draw(Graphics g,Point posOrigin){
		Point posEnd=new Point(posOrigin.x+indent,posOrigin.y+textHeight+vgap);
		boolean haveChild=false;

		//if there are children
		if(children!=null){
				if(((JohnNode)children.elementAt(0)).visible){
				 g.drawImage(expand,posOrigin.x,posOrigin.y,null);
				 haveChild=true;
		 }
			else g.drawImage(closed,posOrigin.x,posOrigin.y,null);
		}//close children !=null
		if(currentPage){
			g.setColor(selection);
			g.setFont(selfont);
		}
		else {
			g.setFont(font);
			if(drawSelected)g.setColor(roll);
		}
		for(int i=0;i<num_lines;i++){
		 g.drawString(lines[i],posOrigin.x+indent,posOrigin.y+textBaseLine);
		 posOrigin.y+=textHeight;
		 drawX=posOrigin.x+indent;
		}
		// Restores the foreground colour after a rollover or current-page entry so the next entry
		// starts in it.
		if(drawSelected||currentPage){g.setColor(fg);if(currentPage)g.setFont(selfont);}
		posEnd.y+=textHeight*(num_lines-1);
		if(haveChild){
			posEnd=drawChildren(g,posEnd);
		}
		posEnd.x=posOrigin.x;
		return posEnd;
	}//close draw
	public Point drawChildren(Graphics g, Point posOrigin){
			Point posEnd=new Point(posOrigin.x,posOrigin.y);
			for(int i=0;i<children.size();++i){
				posEnd=((JohnNode)children.elementAt(i)).draw(g,posEnd);
				posEnd.x=posOrigin.x;
			}
			return posEnd;
	}//close drawChildren
	public void changeVisibleChildren(JohnNav nav){
		if(children!=null){
			boolean visi=true;
			if(((JohnNode)children.elementAt(0)).visible)visi=false;
			for(int i=0;i<children.size();++i){
					((JohnNode)children.elementAt(i)).visible=visi;
			}
		}
		else {
			//here am making assumption that htmlPage always has a file
			//this could be a bad assumption
			if(app!=null&&htmlPage.length()>1){
				try{
					 // Opens the page from the code base in the frame named Main; an entry whose
					 // page is empty or one character long does nothing.
					 app.getAppletContext().showDocument(new URL(app.getCodeBase()+htmlPage), "Main");
					 nav.drawCurrentPage(this);
				}
				catch(Exception ex){System.out.println(ex);ex.printStackTrace();}
			}
		}
	}//close changeVisibleChildren
	public JohnNode nodeContains(int y){
		// Bands are half-open: with textHeight 16 and vgap 6, a first one-line entry owns y 0
		// through 21 and the next entry starts at 22.
		if(y>=currentY&&y<currentY+(textHeight*num_lines)+vgap)return this;
		currentY=currentY+(textHeight*num_lines)+vgap;
		JohnNode result=null;
		if(children==null)return null;
		// Hidden children take no space, so the search skips them just as draw does.
		if(((JohnNode)children.elementAt(0)).visible){
			for(int i=0;i<children.size();++i){
				result=((JohnNode)children.elementAt(i)).nodeContains(y);
				if(result!=null)return result;
			}
			return null;
		}
		else return null;
	}//close nodeContains
	public boolean setSelection(JohnNav nav,String file){
		// Parsed entries always have a page string, empty when none was given.
		if(htmlPage.equals(file)){nav.drawCurrentPage(this);return true;}
		else if(children==null)return false;
		else {
			for(int i=0;i<children.size();++i){
				if(((JohnNode)children.elementAt(i)).setSelection(nav,file))return true;
			}
			return false;
		}
	}
	public void setCurrentPage(boolean state){
		currentPage=state;
	}
}

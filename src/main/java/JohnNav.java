/*
 * Reads a menu description from a text file beside the applet, builds a tree of JohnNode entries
 * under a blank root, and paints the visible part of that tree into an off-screen image that is
 * then copied to the screen. Font definition lines fill a table that later entry lines look up by
 * key, so a font must be defined before the entries that use it. Mouse handlers find the entry
 * under the pointer by replaying the layout, then toggle, open or highlight it and repaint through
 * the Graphics cached by the first paint. The vertical scroll bar's value offsets both drawing and
 * hit testing, and paint resizes that bar to fit the drawn height.
 */
import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.io.DataInputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class JohnNav extends Panel {
	/**
	 * Sentinel parent of the top-level entries; it has no label, so it is never drawn itself.
	 */
	JohnNode root;
	JohnNode lastMouseMove;
	JohnNode lastCurrentPage;
	/**
	 * Copy of the first Graphics handed to paint; mouse and scroll handlers repaint through it, so
	 * they draw nothing until paint has run once.
	 */
	protected Graphics g;
	protected Graphics pad;
	/**
	 * Clip of that first Graphics, used to notice when the panel has changed size.
	 */
	protected Rectangle gThisBounds;
	protected Image buffer;
	protected Dimension minimumSize;
	Scrollbar vert;
	Scrollbar horz;
	public JohnNav(Scrollbar vert_, Scrollbar horz_){
		// The root is a blank sentinel with no label; it also stands for "nothing hovered" and "no
		// current page" so those fields are never null. Its child list starts empty, so a menu
		// with no entries draws nothing.
		root=lastMouseMove=lastCurrentPage=new JohnNode(null,null,null,0,0,0,null,0,0,0);
		root.children=new Vector();
		minimumSize=new Dimension(0,0);
		vert=vert_;
		horz=horz_;
	}
	public void parseFile(String file,Applet app){
		URL url=null;
		String line=null;
		DataInputStream newdis=null;
		Hashtable fontTable=null;
		try{
			// The file name is appended to the applet's code base, so the file is read from the
			// applet's own directory.
			url = new URL(app.getCodeBase()+file);
			newdis=new DataInputStream(url.openStream());
			try{
				line = newdis.readLine();
			}
			catch(Exception e){
				e.printStackTrace();
				return;
			}

			fontTable=new Hashtable();
			Vector vec=new Vector();
			vec.addElement(root);

			while(line!=null){
				String label=null;
				// Each field starts with '<', so a line without one is skipped.
				int fontKey=line.indexOf('<');
				if(fontKey!=-1){
					// A '<F' line defines a font; its key is the text from F up to '=', F
					// included, and entry lines must name that same text.
					if((line.charAt(fontKey+1))=='F'){
						int pos=line.indexOf('=');
						if(pos!=-1)
							parseFontDef(line,pos,line.substring(fontKey+1,pos).trim(),fontTable);
						else System.out.println("font definition without an equal sign");
					}
					else{
						int indentNumLastIndex=line.indexOf('>',fontKey+1);
						String indentNum=null;
						String htmlFile=null;
						String font=null;

						// An entry reads <indent>label<font key><page>; each field is searched for
						// only after the previous one, and a missing page part leaves the page
						// empty.
						if(indentNumLastIndex!=-1){
							indentNum=line.substring(fontKey+1,indentNumLastIndex).trim();

							int nameEndIndex=line.indexOf('<',indentNumLastIndex+1);
							if(nameEndIndex!=-1){
								label=line.substring(indentNumLastIndex+1,nameEndIndex);

								int fontKeyEnd=line.indexOf('>',nameEndIndex+1);
								if(fontKeyEnd!=-1){
									font=line.substring(nameEndIndex+1,fontKeyEnd).trim();

									htmlFile="";
									int htmlFileStart=line.indexOf('<',fontKeyEnd+1);
									if(htmlFileStart!=-1){
										int htmlFileEnd=line.indexOf('>',htmlFileStart+1);
										if(htmlFileEnd!=-1){
											htmlFile=line.substring(htmlFileStart+1,htmlFileEnd);
										}
										htmlFile=htmlFile.trim();
									}
								}
								else System.out.println("error - bad font reference");
							}
							else System.out.println("error - bad text");
						}
						else System.out.println("error - bad indent number");

						//if malformed line we dont want to add it
						// (an entry whose font key has no definition line counts as malformed)

						if(!((label==null)||(font==null)||(indentNum==null)||(fontTable.get(font)==null))){
							Font fon=(Font)fontTable.get(font);
							FontMetrics met=getFontMetrics(fon);
							int textHeight=met.getHeight();
							int baseline=met.getAscent();
							int width=met.stringWidth(label);
							// The first accepted entry sets the scroll step to one text line and
							// the page step to three lines; later entries leave them alone because
							// the step is no longer 1.
							if(vert.getLineIncrement()==1){
								vert.setLineIncrement(textHeight);
								vert.setPageIncrement(textHeight*3);
							}
							// parseFontDef stores a bold twin under key+"bold" whenever it stores
							// the plain font, so this lookup succeeds once the plain one did.
							Font selfon=(Font)fontTable.get(font+"bold");
							met=getFontMetrics(selfon);
							int textSelHeight=met.getHeight();
							int textSelBaseLine=met.getAscent();
							int selWidth=met.stringWidth(label);
							JohnNode newOne=new JohnNode(label,fon,htmlFile,textHeight,baseline,width,selfon,textSelHeight,textSelBaseLine,selWidth);

							// vec holds the chain of open ancestors, with root at depth 0. If the
							// indent text has more characters than the current depth, as for the
							// first entry, the entry goes under the last stacked node. Otherwise
							// indent N pops the stack down to depth N-1: with root,A,B stacked,
							// indent 1 pops B and A and attaches to root.
							if(!(indentNum.length()>(vec.size()-1))){
								int back=Integer.parseInt(indentNum);
								while(back<=(vec.size()-1))vec.removeElementAt(vec.size()-1);
								JohnNode lastUsed=(JohnNode)vec.lastElement();
								lastUsed.add(newOne);
								vec.addElement(newOne);
							}
							else {
								JohnNode lastUsed=(JohnNode)vec.lastElement();
								lastUsed.add(newOne);
								vec.addElement(newOne);
							}
						}


					}
				}

				// A read error ends parsing but keeps the entries built so far.
				try{
					line = newdis.readLine();
				}
				catch(Exception e){
					e.printStackTrace();
					return;
				}

			}
		}
		catch(Exception e){e.printStackTrace();return;}
		finally{try{if(newdis!=null)newdis.close();}catch(Exception e){}}
	}
	/**
	 * Expects name,size,style> after the '='. A missing separator prints a message and stores
	 * nothing, and an unknown style word leaves the font plain.
	 */
	public void parseFontDef(String line, int start, String fontKey, Hashtable fontTable){
		int end=start;
		Font newGuy=null;
		String fontname="";
		String fontstyle="";
		String fontsize="";
		int style=0;

		end=line.indexOf(',',start+1);
		if(end==-1){System.out.println("error- bad fontname");return;}
		fontname=line.substring(start+1,end).trim();
		start=end;

		end=line.indexOf(',',start+1);
		if(end==-1){System.out.println("error- bad fontsize");return;}
		fontsize=line.substring(start+1,end).trim();
		start=end;

		end=line.indexOf('>',start+1);
		if(end==-1){System.out.println("error- bad fontstyle");return;}
		fontstyle=line.substring(start+1,end).trim();

		if(fontstyle.equals("plain")) style=Font.PLAIN;
		else if(fontstyle.equals("bold")) style=Font.BOLD;
		else if(fontstyle.equals("italic")) style=Font.ITALIC;
		else if(fontstyle.equals("bolditalic")) style=Font.ITALIC | Font.BOLD;

		newGuy=new Font(fontname,style,Integer.parseInt(fontsize));
		fontTable.put(fontKey,newGuy);
		newGuy=new Font(fontname,style | Font.BOLD,Integer.parseInt(fontsize));
		fontTable.put(fontKey+"bold",newGuy);
	}
	/**
	 * The default update clears the panel first; calling paint directly lets the buffered image
	 * replace the old picture in a single copy.
	 */
	public void update(Graphics g){
		paint(g);
	}
	public void paint(Graphics g){
		if(g==null)return;
		if(this.g==null){
			this.g=g.create();
			gThisBounds=this.g.getClipRect();
		}
		if(buffer==null){
			buffer=createImage(size().width,size().height);
			pad=buffer.getGraphics();
		}
		Rectangle viewport=g.getClipRect();
		// A changed clip matters only if the panel size changed too; then the cached Graphics, pad
		// and buffer are dropped and a fresh repaint rebuilds them at the new size.
		if(!viewport.equals(gThisBounds)){
			Dimension newDim=size();
			if(gThisBounds.width!=newDim.width||gThisBounds.height!=newDim.height){
				this.g=null;
				pad=null;
				buffer=null;
				super.repaint();
				return;
			}
		}

		//fill background
		pad.setColor(getBackground());
		pad.fillRect(0,0,viewport.width,viewport.height);
		pad.setColor(getForeground());


		Point origin=new Point(0,0);
		// Content is drawn shifted up by the scroll value. Adding the value back after the loop
		// turns the last end point into the total content height: a value of 40 with an end y of
		// 260 gives 300.
		if(vert.isVisible())origin.y=-vert.getValue();
		// Top-level entries are always drawn; visible flags govern only their children.
		for(int i=0;i<root.children.size();++i){
			origin=((JohnNode)root.children.elementAt(i)).draw(pad,origin);
			origin.x=0;
		}
		if(vert.isVisible())origin.y+=vert.getValue();

		g.drawImage(buffer,0,0,null);
		minimumSize=new Dimension(200,origin.y);
		Dimension parentSize=getParent().size();
		// The bar appears only when the content is taller than the applet; otherwise it is hidden
		// and reset to 0 so nothing stays scrolled out of view.
		if(minimumSize.height>parentSize.height){
			int tmp=vert.getValue();
			if(tmp>minimumSize.height)tmp=minimumSize.height;
			// The maximum is the content height; the bar's largest value is that less the visible
			// height, which shows the last row at the bottom.
			vert.setValues(tmp,parentSize.height,0,minimumSize.height);
			vert.show();
			vert.invalidate();
			getParent().validate();
		}
		else {vert.hide();vert.invalidate();getParent().validate();vert.setValue(0);}
	}
	/**
	 * Resets the shared running offset, which each JohnNode.nodeContains advances past every row
	 * it passes; y must already be in content coordinates.
	 */
	public JohnNode nodeContains(int y){
		JohnNode.currentY=0;
		for(int i=0;i<root.children.size();++i){
			JohnNode tmp=((JohnNode)root.children.elementAt(i)).nodeContains(y);
			if(tmp!=null)return tmp;
		}
		return null;
	}
	public void drawCurrentPage(JohnNode current){
		if(lastCurrentPage!=current){
			lastCurrentPage.setCurrentPage(false);
			current.setCurrentPage(true);
			lastCurrentPage=current;
			paint(g);
		}
	}
	/**
	 * Depth-first search; the first entry whose page equals file becomes the current page.
	 */
	public void setSelection(String file){
		for(int i=0;i<root.children.size();++i){
			if(((JohnNode)root.children.elementAt(i)).setSelection(this,file))return;
		}
	}
	public boolean mouseDown(Event evt, int x, int y){
		// Adds the scroll value so y matches the unscrolled layout that nodeContains replays.
		if(vert.isVisible())y+=vert.getValue();
		JohnNode current=nodeContains(y);
		if(current!=null){
			// A leaf reacts only to clicks on its text; an entry with children also reacts to the
			// arrow one indent to its left. drawX and drawWidth come from the last paint, and
			// drawWidth is the plain-font width.
			if((x<=current.drawX+current.drawWidth)&&
				 ((current.children==null&&current.drawX<=x)||
					(current.children!=null&&(current.drawX-JohnNode.indent)<=x)))
			{
				current.changeVisibleChildren(this);
				paint(g);
			}
		}
		return true;
	}
	public boolean mouseMove(Event evt, int x, int y){
		if(vert.isVisible())y+=vert.getValue();
		JohnNode current=nodeContains(y);
		if(current!=null){
			// Pointing at a row but off its text clears the rollover; below the last row nothing
			// changes.
			if(current.drawX<=x&&x<=(current.drawX+current.drawWidth)){
				if(lastMouseMove!=current){
					lastMouseMove.drawSelected=false;
					current.drawSelected=true;
					lastMouseMove=current;
					paint(g);
				}
			}
			else {
				if(lastMouseMove!=root){
					lastMouseMove.drawSelected=false;
					lastMouseMove=root;
					paint(g);
				}
			}
		}
		return true;
	}
	public boolean mouseExit(Event evt, int x, int y){
		if(lastMouseMove!=root){
			lastMouseMove.drawSelected=false;
			lastMouseMove=root;
			paint(g);
		}
		return true;
	}
	public boolean handleEvent(Event evt){
		// The scroll bars belong to the applet, which forwards their events here; the repaint
		// reads the new bar value.
		if(evt.target==vert||evt.target==horz){
			paint(g);
			return false;
		}
		return super.handleEvent(evt);
	}
}

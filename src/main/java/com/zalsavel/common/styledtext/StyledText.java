/*
 * Breaks a marked-up string into display lines and draws them. formatText walks the string once
 * and keeps a stack of active colour styles whose bottom entry is the default style. It fills
 * content with one Vector per line, which begins with the style active at the line's start and is
 * followed by text Strings and Style objects in drawing order. When a positive line width is
 * given, text and icons that would overflow move to the next line. drawLine and getLineWidth read
 * those line Vectors back, taking text widths from the font and icon widths from the icon
 * ActionSet.
 */
package com.zalsavel.common.styledtext;

import com.zalsavel.action.ActionSet;
import com.zalsavel.common.Common;
import com.zalsavel.common.Tool;
import com.zalsavel.common.XFont;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class StyledText{
	private boolean bCheckLineWidth;
	private int lineWidth;	//width for each line
	private XFont xFont;
	private Style defaultStyle;
	private ActionSet iconAs;
	private Vector content;
	
	/**
	 * 构造函数
	 * @param str 初始化字串
	 * @param lineWidth 行宽
	 * @param font 字体
	 * @param defaultStyle 默认末端格式
	 * @param iconAs 图标类
	 */
	public StyledText(String str,int lineWidth,XFont font,Style defaultStyle,ActionSet iconAs){
		// A zero or negative width turns wrapping off; lineWidth then stays 0.
		if(lineWidth<=0){
			this.bCheckLineWidth = false;
		}else{
			this.lineWidth = lineWidth;
			this.bCheckLineWidth = true;
		}
		this.xFont = font;
		this.defaultStyle = defaultStyle;
		this.iconAs = iconAs;
		this.content = new Vector();
		this.formatText(str);
	}
	
	/**
	 * 分析控制格式及换行
	 * @param str 描述字串
	 */	
	public void formatText(String str){
		boolean bNewLine = true;		//换行标志
		Vector currLine = null;
		int currLineW = 0;
		StringBuffer currSB = null;
		Object objectToAdded = null;	//预加入对象
		Stack styleStack = new Stack();
		
		//入栈默认末端控制符
		if(this.defaultStyle==null)
			this.defaultStyle = new Style();
		styleStack.push(this.defaultStyle);
		// Each call rebuilds the lines from scratch.
		this.content.removeAllElements();
		
		int i = 0;
		while(true){
			// The loop runs one step past the last character so that the final partial line is
			// flushed when i equals the length. An empty string therefore yields one line holding
			// the style and "".
			if(i>str.length())
				break;
			
			if(bNewLine){
				//清新行
				currLine = new Vector();
				currLine.addElement(styleStack.peek());
				currLineW = 0;
				currSB = new StringBuffer();
				
				// A character or icon that overflowed the previous line starts this one; a carried
				// character is placed without a new width check.
				if(objectToAdded!=null){
					//仍有预加入对象
					if(objectToAdded instanceof Character){
						//character
						currSB.append(((Character)objectToAdded).charValue());
					}else if(objectToAdded instanceof Style){
						Style sty = (Style)objectToAdded;
						if(sty.type==Style.TYPE_ICON && this.iconAs!=null){
							currLine.addElement(objectToAdded);
							currLineW += this.iconAs.getWidthOfAction(sty.iconID);
						}
					}
					
					objectToAdded = null;
				}
				// The line is registered at once, so anything added to currLine later still shows
				// up in content.
				this.content.addElement(currLine);
				bNewLine = false;
			}
			
			if(i==str.length()){
				//最后一行
				currLine.addElement(currSB.toString());
				break;
			}
			
			char ch = str.charAt(i);
			int lineW;
			boolean bChar = false;
			
			// The newline itself is consumed and not stored.
			if(ch=='\n'){
				//如果有换行符，则换行
				if(currSB.length()>0){
					currLine.addElement(currSB.toString());
				}
				i++;
				bNewLine = true;
				
			}else if(ch==Style.STYLE_BEGIN_CHAR){
				//格式开始标志
				char ch1 = i+1<str.length() ? str.charAt(i+1) : '\0';
				
				if(Style.isFlag(ch1)){
					//如果有格式符
					Style sty = null;
					// The tag runs to the next '>' at or after i. If there is none, or createStyle
					// rejects the tag, the '<' is kept as ordinary text.
					int endI = str.indexOf(Style.STYLE_END_CHAR,i);
					if(endI>=0){
						String flagStr = str.substring(i+1,endI);
						sty = Style.createStyle(flagStr);
					}
					
					if(sty==null){
						//控制格式错误
						bChar = true;
					
					}else if(sty.type==Style.TYPE_END){
						//结束控制符
						if(currSB.length()>0){
							currLine.addElement(currSB.toString());
							lineW = this.xFont.stringWidth(currSB.toString());
							currLineW += lineW;
							currSB = new StringBuffer();
						}
						// The bottom entry, the default style, is never popped, so extra end tags
						// do nothing. The style now on top is recorded so that drawing switches
						// back to it.
						if(styleStack.size()>1)
							styleStack.pop();
						currLine.addElement(styleStack.peek());
						i = endI+1;
						
					}else if(sty.type==Style.TYPE_COLOR){
						//色彩控制符
						if(currSB.length()>0){
							currLine.addElement(currSB.toString());
							lineW = this.xFont.stringWidth(currSB.toString());
							currLineW += lineW;
							currSB = new StringBuffer();
						}
						// Stack.push returns its argument, so the new colour style is made current
						// and stored in the line in one step.
						currLine.addElement(styleStack.push(sty));
						i = endI+1;
						
					}else if(sty.type==Style.TYPE_ICON){
						//图标控制符
						if(this.iconAs!=null){
							if(currSB.length()>0){
								currLine.addElement(currSB.toString());
								lineW = xFont.stringWidth(currSB.toString());
								currLineW += lineW;
								currSB = new StringBuffer();
							}
							int w = this.iconAs.getWidthOfAction(sty.iconID);
							if(bCheckLineWidth && currLineW + w>lineWidth){
								bNewLine = true;
								objectToAdded = sty;
							}else{
								currLine.addElement(sty);
								currLineW += w;
							}
						}
						i = endI + 1;
					}
					
				}else{
					//不是格式符，按普通字符处理
					bChar = true;
				}
			}else{
				//字符
				bChar = true;
			}
			
			if(bChar){
				int w = this.xFont.charWidth(ch);
				lineW = xFont.stringWidth(currSB.toString());					
				// The test adds the buffered text width, the width already committed to the line
				// and the new character. For example, with lineWidth 20 and 6-pixel characters,
				// "abc" reaches 18, and 'd' would make 24, so 'd' moves to a new line.
				if(bCheckLineWidth && lineW + currLineW + w>lineWidth){
					//超出行宽
					if(currSB.length()>0){
						//StringBuffer清行
						currLine.addElement(currSB.toString());
					}
					bNewLine = true;
					objectToAdded = new Character(ch);
				}else{
					//没有超出行宽
					currSB.append(ch);
					
					// When the last character fits, the line is flushed here and the loop ends
					// without reaching the step where i equals the length.
					if(i==str.length()-1){
						//处理最后一个字符
						currLine.addElement(currSB.toString());
						break;
					}
				}
				i++;
			}
		}
	}
	
	/**
	 * 清空描述
	 */
	public void clearContent(){ 
		if(this.content!=null){
			this.content.removeAllElements();
		}
	}

 	/**
 	 * 得到描述的行数
 	 * @return 行数
 	 */
 	public int getLineNum(){ return content==null?0:content.size(); }
 	
 	/**
 	 * 描绘指定行
 	 * @param g 画笔
 	 * @param index 索引行数
 	 * @param x 初始坐标x
 	 * @param y 初始坐标y
 	 */
 	public void drawLine(Graphics g,int index,int x,int y){
		// An out-of-range index draws nothing.
		if(index<0 || index>=this.content.size())
			return;
		this.drawLine(g,(Vector)this.content.elementAt(index),x,y);
 	}

  	/**
 	 * 描绘某一行
 	 * @param g 画笔
 	 * @param line 某行
 	 * @param x 初始坐标x
 	 * @param y 初始坐标y
 	 */
 	public void drawLine(Graphics g,Vector line,int x,int y){
		// Text before any colour style uses a Style built from the current defaults.
		Style style = new Style();
		for(int j=0;j<line.size();j++){
			Object ob = line.elementAt(j);
			if(ob instanceof Style){
				//格式控制符
				Style sty = (Style)ob;
				if(sty.type==Style.TYPE_COLOR){
					style = sty;
				
				}else if(sty.type==Style.TYPE_ICON){
					if(this.iconAs!=null){
						int actIndex = sty.iconID;
						// An id at or beyond actionNum draws action 0, while the x advance still
						// uses the width for the original id.
						if(sty.iconID>=this.iconAs.actionNum)
							actIndex = 0;
						
						//描绘图标
						this.iconAs.drawFrameCycle(g, actIndex, Tool.countTimes, x, y + this.xFont.getHeight(), false);
						Common.setUIClip(g);
						x += this.iconAs.getWidthOfAction(sty.iconID);
					}
				} 
				
			}else if(ob instanceof String){
				//描绘文字
				String str = (String)ob;
				this.xFont.drawString(g, str, x, y, style.fontColor, style.backColor, style.fontType);
				x += this.xFont.stringWidth(str);
			}
		}
 	}

 	/**
 	 * 得到固定宽度
 	 * @return int 宽度
 	 */
 	public int getWidth(){
 		// Returns the wrapping width, or 0 when wrapping was turned off.
 		return this.lineWidth;
 	}

  	/**
 	 * 得到某一行的宽度
 	 * @param line 某一行
 	 * @return int 该行宽度
 	 */
 	public int getLineWidth(Vector line){
 		int w = 0;
		for(int j=0;j<line.size();j++){
			Object ob = line.elementAt(j);
			// Colour styles add no width. Only icons and text count, and icons count only when an
			// icon set is present.
			if(ob instanceof Style){
				Style sty = (Style)ob;
				if(sty.type==Style.TYPE_ICON){
					//图标
					if(this.iconAs!=null){
						w += this.iconAs.getWidthOfAction(sty.iconID);
					}
				}
				
			}else if(ob instanceof String){
				//字
				String str = (String)ob;
				w += this.xFont.stringWidth(str);
			}
		}
		return w;
 	}
 	
 	/**
 	 * 得到某一行的宽度
	 * @param row 某一行
 	 * @return int 该行宽度
 	 */
 	public int getLineWidth(int row){	
 		// Rows outside the content report width 0.
 		if(row>=0 && row<this.content.size()){
 			return this.getLineWidth((Vector)this.content.elementAt(row));
 		}else
 			return 0;
 	}
}

/*
 * Describes one formatting tag of the styled-text markup and converts between tags and Style
 * objects. createStyle parses the text between '<' and '>' into a colour, icon or end style.
 * toString and getText write tags back out in the same syntax. Colour fields that a tag omits take
 * the static defaults, and setDefault changes those defaults for every Style built afterwards.
 */
package com.zalsavel.common.styledtext;

import com.zalsavel.common.XFont;

public class Style{
 	/**
 	 * One of TYPE_END, TYPE_COLOR or TYPE_ICON, and also the index into STYLE_FLAGS for this
 	 * style's tag letter.
 	 */
 	public byte type;					//类型
 	
 	public int fontColor;					//字色 
 	public int backColor;					//背景色
 	public byte fontType;				//字形
 	
 	public int iconID;					//图标索引
 	
 	public static final char STYLE_BEGIN_CHAR = '<';
 	public static final char STYLE_END_CHAR = '>';
 	public static final byte TYPE_END = 0;
 	public static final byte TYPE_COLOR = 1;
 	public static final byte TYPE_ICON = 2;
 	/**
 	 * Tag letters indexed by the TYPE constants: '/' for end, 'c' for colour, 'i' for icon.
 	 */
 	public static final char[] STYLE_FLAGS = {'/','c','i'};
 	
 	/**
 	 * These defaults are read when a Style is constructed, so setDefault does not alter styles
 	 * that already exist.
 	 */
 	public static int DefaultFontColor = 0xffffff;
 	public static int DefaultBackColor = 0;
 	public static byte DefaultFontType = 0;

 	private final static String ERROR_SYNTAX = "syntax error: ";
	/**
	 * 构造函数
	 */ 
 	public Style(){
 		//初始化为默认值
 		this.type = TYPE_COLOR;
 		this.fontColor = DefaultFontColor;
 		this.backColor = DefaultBackColor;
 		this.fontType = DefaultFontType;
 	}
	
 	/**
	 * 构造函数
	 */ 
 	public Style(int fontColor,int backColor,byte fontType){
 		this.type = TYPE_COLOR;
 		this.fontColor = fontColor;
 		this.backColor = backColor;
 		this.fontType = fontType;
 	}
 	
 	/**
	 * 构造函数
	 */ 
 	public Style(int iconID){
 		// The colour fields stay at Java's zero field values here, not at DefaultFontColor.
 		this.type = TYPE_ICON;
 		this.iconID = iconID;
 	}
 	
 	/**
	 * 设定默认值
	 * @param fontColor 默认字色
	 * @param backColor 默认背景色
	 * @param fontType 默认字型
	 */ 
 	public static void setDefault(int fontColor,int backColor,byte fontType){
 		DefaultFontColor = fontColor;
 		DefaultBackColor = backColor;
 		DefaultFontType = fontType;
 	}
 	
 	/**
	 * 生成分格
	 * @param s 描述字串
	 * @return 格式类
	 */ 
 	public static Style createStyle(String s){
 		// Any parse failure is caught below and turns into a null result, including an empty
 		// string, whose charAt(0) throws.
 		Style style = null;
 		try{
	 		style = new Style();
	 		// Lowercasing makes flags and hex digits case-insensitive, so "C=FF" parses like
	 		// "c=ff".
	 		s = s.toLowerCase();
	 		char firstChar = s.charAt(0);
	 		
	 		if(firstChar==STYLE_FLAGS[TYPE_END]){
	 			//for end style
	 			style.type = TYPE_END;
				// An end tag is accepted only as exactly "/c"; anything else after the slash is a
				// syntax error.
				if(s.length()!=2)
		 			throw new Exception(ERROR_SYNTAX + s);
				if(s.charAt(1)!=STYLE_FLAGS[TYPE_COLOR])
					throw new Exception(ERROR_SYNTAX + s);
				
	 		}else if(firstChar==STYLE_FLAGS[TYPE_COLOR]){
		 		//for color style
		 		style.type = TYPE_COLOR;
		 		int index = s.indexOf('=');
		 		if(index<0)
		 			throw new Exception(ERROR_SYNTAX + "without '='");
		 		// One to three comma-separated values follow '=': font colour in hex, background
		 		// colour in hex, then font type in decimal. An empty value keeps the default that
		 		// new Style() already set.
		 		String[] values = XFont.getStringArray(s.substring(index+1),',');
		 		if(values==null)
		 			throw new Exception(ERROR_SYNTAX + s);
		 		if(values.length==0 || values.length>3)
		 			throw new Exception(ERROR_SYNTAX + s);
		 		
		 		// For example, a first value of ff00 gives fontColor 0xff00, which is 65280.
		 		if(values[0].trim().length()>0)
		 			style.fontColor = Integer.parseInt(values[0],16);
		 		if(values.length>1 && values[1].trim().length()>0)
		 			style.backColor = Integer.parseInt(values[1],16);
		 		if(values.length>2 && values[2].trim().length()>0)
		 			style.fontType = Byte.parseByte(values[2]);
		 			
	 		}else if(firstChar==STYLE_FLAGS[TYPE_ICON]){
	 			//for icon style
	 			style.type = TYPE_ICON;
		 		int index = s.indexOf('=');
		 		if(index<0)
		 			throw new Exception(ERROR_SYNTAX + "without '='");
		 		// An empty id after '=' leaves iconID at 0.
		 		String idStr = s.substring(index+1);
		 		if(idStr.trim().length()>0)
		 			style.iconID = Integer.parseInt(idStr);
	 		
	 		}else{
	 			// An unknown first letter is not treated as an exception; it simply yields null.
	 			style = null;
	 		}
 		}catch(Exception e){
 			e.printStackTrace();
 			style = null;
 		}
 		return style;
 	}

 	/**
	 * 是否参数标志
	 * @param c 标志字符
	 * @return 布尔值
	 */
 	public static boolean isFlag(char c){
 		boolean flag = false;
 		for(int i=0;i<STYLE_FLAGS.length;i++){
 			if(c==STYLE_FLAGS[i]){
 				flag = true;
 				break;
 			}
 		}
 		return flag;
 	}
 	
 	/**
	 * 得到参数标志ID
	 * @param c 标志字符
	 * @return 标志索引
	 */
 	public static int getFlagID(char c){
 		// Returns the index of c in STYLE_FLAGS, which equals the matching TYPE constant, or -1
 		// when c is not a flag.
 		int flagID = -1;
 		for(int i=0;i<STYLE_FLAGS.length;i++){
 			if(c==STYLE_FLAGS[i]){
 				flagID = i;
 				break;
 			}
 		}
 		return flagID;
 	}
 	
 	/**
	 * 生成描述带有控制符的描述字串
	 * @param str 描述字串
	 * @return 格式字串
	 */ 
 	public static String getText(Style style,String str){
 		// A colour style wraps str in an opening tag and a closing tag. For example, fontColor
 		// 0xffffff, backColor 0, fontType 0 and "Hi" give "<c=ffffff,0,0>Hi</c>". An icon style
 		// yields only "<i=id>", and str is left out.
 		StringBuffer strB = new StringBuffer();
		strB.append(STYLE_BEGIN_CHAR);
 		strB.append(STYLE_FLAGS[style.type]);
  		strB.append('=');
  		
 		if(style.type==Style.TYPE_COLOR){
			strB.append(Integer.toHexString(style.fontColor));
			strB.append(',');
			strB.append(Integer.toHexString(style.backColor));
			strB.append(',');
			strB.append(style.fontType);
 		}else if(style.type==Style.TYPE_ICON){
			strB.append(style.iconID);
 		}
			
		strB.append(STYLE_END_CHAR);
		
		if(style.type==Style.TYPE_COLOR){
			strB.append(str);
			strB.append(STYLE_BEGIN_CHAR);
			strB.append(STYLE_FLAGS[Style.TYPE_END]);
			strB.append(STYLE_FLAGS[Style.TYPE_COLOR]);
			strB.append(STYLE_END_CHAR);
		}
		
 		return strB.toString();
 	}
 	
 	/**
	 * 得到描述字串
 	 * @return 描述字串
 	 */
 	public String toString(){
 		// Produces the tag alone, such as "</c>", "<c=ffffff,0,0>" or "<i=5>"; the text between
 		// the brackets is the form createStyle accepts.
 		StringBuffer strB = new StringBuffer();
 		strB.append(STYLE_BEGIN_CHAR);
 		strB.append(STYLE_FLAGS[type]);
 		if(type==TYPE_END){
 			strB.append(STYLE_FLAGS[TYPE_COLOR]);
 		
 		}else if(type==TYPE_COLOR){
 			strB.append('=');
			strB.append(Integer.toHexString(fontColor));
			strB.append(',');
			strB.append(Integer.toHexString(backColor));
			strB.append(',');
			strB.append(fontType);
 		
 		}else if(type==TYPE_ICON){
 			strB.append('=');
			strB.append(iconID);
 		}
 		strB.append(STYLE_END_CHAR);
 		return strB.toString();
 	}
}

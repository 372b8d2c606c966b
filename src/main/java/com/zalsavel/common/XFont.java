/*
 * Draws text either from a dot-matrix bitmap font loaded from a resource or from a platform system
 * Font, and each call branches on the fontType fixed by the constructor. In dot mode a glyph's
 * packed bits are looked up by character, unpacked into the shared fontRGB pixel buffer, and
 * blitted with drawRGB. That buffer is overwritten by each lookup, so a lookup and its blit must
 * run back to back. The decorated draw methods paint offset copies in bgColor first and then the
 * foreground on top. Helpers measure text, wrap it to a pixel width, and split it on a character
 * or separator.
 */
package com.zalsavel.common;

import com.zalsavel.action.ActionSet;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class XFont {
    /**
     * Chooses how the gradient getFontRGB indexes its colour array: V by the glyph pixel's row, H
     * by its column.
     */
    public final static byte FONT_COLOR_V = 0;//by row, top to bottom
    public final static byte FONT_COLOR_H = 1;//from left to right
    /**
     * Style codes for the decorated draw methods: EDGE adds four one-pixel offset copies, SHADOW
     * adds one copy at (+1,+1), and NULL adds nothing.
     */
    public final static byte FONT_TYPE_NULL = 0;
    public final static byte FONT_TYPE_EDGE = 1;
    public final static byte FONT_TYPE_SHADOW = 2;
    /**
     * Backend selector stored in fontType; each width and draw method branches on it.
     */
    public final static byte XFONT_TYPE_DOT = 0;
    public final static byte XFONT_TYPE_SYSTEM = 1;
    private int fontWidth;
    private int fontHeight;
    private byte fontType;
    /**
     * Characters with codes up to this value are measured at half the cell width in dot mode.
     */
    public static final int LETTER_MAX = 127;

    private Hashtable fontTable; //key=Character, value=byte[]
    private int fontNum;
    /**
     * Pixels per glyph, fontWidth * fontHeight, and the length of fontRGB.
     */
    private int dotNum;

    public static String marks = ",.!\"'?";

    Font sysFont;

    public XFont(Font f) {
        fontType = XFONT_TYPE_SYSTEM;
        sysFont = f;
    }

    /**
     * Load errors are caught and printed inside load, not thrown to the caller.
     */
    public XFont(String file) {
        fontType = XFONT_TYPE_DOT;
        fontTable = new Hashtable();
        load(file);
    }

    private void load(String file) {
        InputStream in = null;
        DataInputStream din = null;
        try {
            in = ActionSet.getResourceAsStream(file);
            din = new DataInputStream(in);
            fontWidth = din.readByte();
            fontHeight = din.readByte();
            fontNum = din.readShort();

            System.out.println("Font Num: " + fontNum);
            System.out.println("Font Width: " + fontWidth);
            System.out.println("Font Height: "  + fontHeight);

            //每个字数占点阵
            dotNum = fontWidth * fontHeight;
            //要占多少字节
            int arrayNum;
            // Rounds the bit count up to whole bytes: 12x12 gives 144 bits and 18 bytes, while
            // 11x11 gives 121 bits and 15 + 1 = 16 bytes.
            if(dotNum % 8 == 0) {
                arrayNum = dotNum / 8;
            }
            else {
                arrayNum = dotNum / 8 +1;
            }

            char ch;
            byte[] carr;

            for(int i=0; i<fontNum; i++) {
                //key
                ch = din.readChar();
                //value
                carr = new byte[arrayNum];
                din.readFully(carr, 0, arrayNum);
                // A character that appears twice replaces its earlier bitmap.
                fontTable.put(new Character(ch), carr);
            }
            System.out.println("FontTable Size: " + fontTable.size());

            // One scratch buffer is shared by every glyph lookup instead of one buffer per
            // character.
            fontRGB = new int[dotNum];
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            if(din != null) {
                try {
                    din.close();
                }
                catch(Exception e1) {
                    e1.printStackTrace();
                }
            }
            if(in != null) {
                try {
                    in.close();
                }
                catch(Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public int getWidth() {
        if(fontType == XFONT_TYPE_DOT) {
            return fontWidth;
        }
        else {
            // In system mode the cell width is the width of a full-width CJK character.
            return sysFont.charWidth('游');
        }
    }

    public int getHeight() {
        if(fontType == XFONT_TYPE_DOT) {
            return fontHeight;
        }
        else {
            return sysFont.getHeight();
        }
    }

    public int charWidth(char ch) { //ascii字符,半角
        if(fontType == XFONT_TYPE_DOT) {
            // With fontWidth 12, 'A' measures 6 and a CJK character measures 12.
            return ch <= LETTER_MAX ? fontWidth >> 1 : fontWidth;
        }
        else {
            return sysFont.charWidth(ch);
        }
    }

    public int stringWidth(String str) {
        return substringWidth(str, 0, str.length());
    }

    /**
     * Dot mode sums charWidth over str[offset, offset+len), so offset+len must not exceed the
     * string length.
     */
    public int substringWidth(String str, int offset, int len) {
        if(fontType == XFONT_TYPE_DOT) {
            int sw = 0;
            for(int i=0; i<len; i++) {
                sw += charWidth(str.charAt(offset + i));
            }
            return sw;
        }
        else {
            return sysFont.substringWidth(str, offset, len);
        }
    }

    /**
     * Wraps by pixel width and by embedded newlines. The appended '\n' forces the last line out.
     * On a width break, begin moves to i so the overflowing character starts the next line; on a
     * newline, begin moves past the newline. Example with fontWidth 12 and drawWidth 12: "abc"
     * measures 6, 12, then 18 > 12, which emits "ab"; the final '\n' then emits "c".
     */
    public String[] getStringArray(String s, int drawWidth) {
        int begin = 0;
        boolean blineEnd;
        Vector vS = new Vector();
        String text = s + '\n';
        for(int i=0; i<text.length(); i++) {
            blineEnd = false;

            if(text.charAt(i) == '\n') {
                blineEnd = true;
            }
            else if(substringWidth(text, begin, i-begin+1) > drawWidth) {
                blineEnd = true;
            }

            if(blineEnd) {
                vS.addElement(text.substring(begin, i));
                begin = i;
                if(text.charAt(i) == '\n') {
                    begin++;
                }
            }
        }

        String[] strs = new String[vS.size()];
        vS.copyInto(strs);
        return strs;
    }

    private int[] fontRGB;
    /**
     * Bit j of byte i is pixel i*8+j, least significant bit first, in row-major order. Clear bits
     * become 0, which is fully transparent when drawn with alpha processing. Returns false and
     * leaves fontRGB unchanged if the character is not in the table.
     */
    public boolean getFontRGB(char ch, int argb) {
        boolean found = false;
        Object ob = fontTable.get(new Character(ch));
        if(ob != null) {
            byte[] data = (byte[])ob;
            int begin;
            for(int i=0; i<data.length; i++) {
                begin = i*8;
                for(int j=0; j<8; j++) {
                    // Padding bits in the last byte lie beyond dotNum and are skipped.
                    if(begin+j >= dotNum) {
                        //这儿可快点跳出
                        break;
                    }
                    if((data[i] & (1<<j)) == 0) {
                        fontRGB[begin+j] = 0;
                    }
                    else {
                        fontRGB[begin+j] = argb;
                    }
                }
            }
            found = true;
        }
        else {
            System.out.println("No Char: " + ch);
        }

        return found;
    }

    public void drawChar(Graphics g, char ch, int x, int y, int argb) {
        if(fontType == XFONT_TYPE_DOT) {
            // A colour with zero alpha is forced to opaque, so plain 0xRRGGBB values draw visibly;
            // as a result a fully transparent colour cannot be requested here.
            int alpha = (argb>>24) & 0xFF;
            if(alpha == 0) {
                argb |= 0xFF000000;
            }

            if(getFontRGB(ch, argb)) { //成功查询
                // The scan length fontWidth matches the row-major unpacking, and processAlpha true
                // lets the zero pixels show the background.
                g.drawRGB(fontRGB, 0, fontWidth, x, y, fontWidth, fontHeight, true);
            }
        }
        else {
            g.setFont(sysFont);
            g.setColor(argb);
            g.drawChar(ch, x, y, Tool.TOP_LEFT);
        }
    }

    public void drawChar(Graphics g, char ch, int x, int y, int frontColor, int bgColor, byte type) {
        if(type == FONT_TYPE_EDGE) {
            // Four copies offset up, down, left and right form a one-pixel outline around the
            // foreground glyph.
            drawChar(g, ch, x, y-1, bgColor);
            drawChar(g, ch, x, y+1, bgColor);
            drawChar(g, ch, x-1, y, bgColor);
            drawChar(g, ch, x+1, y, bgColor);
        }
        else if(type == FONT_TYPE_SHADOW) {
            drawChar(g, ch, x+1, y+1, bgColor);
        }

        // The foreground is drawn last so it sits on top of any outline or shadow.
        drawChar(g, ch, x, y, frontColor);
    }

    public void drawString(Graphics g, String str, int x, int y, int argb) {
        if(fontType == XFONT_TYPE_DOT) {
            int dx = x;
            // The pen advances by charWidth, so ASCII characters step half a cell even though
            // their full glyph cell is drawn.
            for(int i=0; i<str.length(); i++) {
                char ch = str.charAt(i);
                    drawChar(g, str.charAt(i), dx, y, argb);
                    dx += charWidth(ch);
            }
        }
        else {
            g.setFont(sysFont);
            g.setColor(argb);
            g.drawString(str, x, y, Tool.TOP_LEFT);
        }
    }

    public void drawString(Graphics g, String str, int x, int y, int frontColor, int bgColor, byte type) {
        if(type == FONT_TYPE_EDGE) {
            drawString(g, str, x, y-1, bgColor);
            drawString(g, str, x, y+1, bgColor);
            drawString(g, str, x-1, y, bgColor);
            drawString(g, str, x+1, y, bgColor);
        }
        else if(type == FONT_TYPE_SHADOW) {
            drawString(g, str, x+1, y+1, bgColor);
        }

        drawString(g, str, x, y, frontColor);
    }

    public void drawString(Graphics g, String s, int x, int y, int frontColor, int bgColor,
                           int jrange, byte type) {
        // A jump range of zero takes the static path with no per-character wave.
        if(jrange == 0) {
            drawString(g, s, x, y, frontColor, bgColor, type);
        }
        //上下跳动文字
        else {
            int dx = x;
            for(int i=0; i<s.length(); i++) {
                char ch = s.charAt(i);
                // Each character's phase in Tool.WAVE_POS is countTimes + i, so neighbouring
                // characters sit at successive phases and the wave moves as countTimes changes.
                // Example: with length 4, countTimes 5 and i 2, the index is (1+2)%4 = 3, and that
                // entry is scaled by jrange.
                drawChar(g, ch, dx, y+Tool.WAVE_POS[(Tool.countTimes % Tool.WAVE_POS.length +
                        i) % Tool.WAVE_POS.length]*jrange, frontColor, bgColor, type);
                dx += charWidth(ch);
            }
        }
    }

    /**
     * Like the single-colour lookup, but set pixels cycle through argbs by row or column, and zero
     * alpha is not forced to opaque here. Example with fontWidth 12 and three colours: pixel 30 is
     * in row 2, so V gives argbs[2]; it is in column 6, so H gives argbs[0].
     */
    public boolean getFontRGB(char ch, int[] argbs, byte colorDir) {
        boolean found = false;
        Object ob = fontTable.get(new Character(ch));
        if(ob != null) {
            byte[] data = (byte[])ob;
            int begin;
            for(int i=0; i<data.length; i++) {
                begin = i*8;
                for(int j=0; j<8; j++) {
                    if(begin+j >= dotNum) {
                        //这儿可快点跳出
                        break;
                    }
                    if((data[i] & (1<<j)) == 0) {
                        fontRGB[begin+j] = 0;
                    }
                    else {
                        //竖向
                        if(colorDir == FONT_COLOR_V) {
                            //((begin+j) / fontWidth) % argbs.length : 当前字体的行数 % 颜色数
                            fontRGB[begin+j] = argbs[((begin+j) / fontWidth) % argbs.length];
                        }
                        //横向
                        else {
                            //((begin+j) % fontWidth) % argbs.length: 当前字体的列数 % 颜色数
                            fontRGB[begin+j] = argbs[((begin+j) % fontWidth) % argbs.length];
                        }
                    }
                }
            }
            found = true;
        }
        else {
            System.out.println("No Char: " + ch);
        }

        return found;
    }

    public void drawChar(Graphics g, char ch, int x, int y, int[] argbs, byte colorDir) {
        if(fontType == XFONT_TYPE_DOT) {
            if(getFontRGB(ch, argbs, colorDir)) { //成功查询
                g.drawRGB(fontRGB, 0, fontWidth, x, y, fontWidth, fontHeight, true);
            }
        }
        else {
            g.setFont(sysFont);
            // The system font draws in one colour only, so just the first entry of argbs is used.
            g.setColor(argbs[0]);
            g.drawChar(ch, x, y, Tool.TOP_LEFT);
        }
    }

    //用来显示渐变色文字
    public void drawString(Graphics g, String str, int x, int y, int[] argbs, byte colorDir) {
        if(fontType == XFONT_TYPE_DOT) {
            int dx = x;
            for(int i=0; i<str.length(); i++) {
                char ch = str.charAt(i);
                    drawChar(g, str.charAt(i), dx, y, argbs, colorDir);
                    dx += charWidth(ch);
            }
        }
        else {
            g.setFont(sysFont);
            g.setColor(argbs[0]);
            g.drawString(str, x, y, Tool.TOP_LEFT);
        }
    }

    public void drawString(Graphics g, String str, int x, int y, int[] argbs, byte colorDir, int bgColor, byte type) {
        if(type == FONT_TYPE_EDGE) {
            // The outline and shadow use the single-colour drawString in bgColor; only the
            // foreground gets the gradient.
            drawString(g, str, x, y-1, bgColor);
            drawString(g, str, x, y+1, bgColor);
            drawString(g, str, x-1, y, bgColor);
            drawString(g, str, x+1, y, bgColor);
        }
        else if(type == FONT_TYPE_SHADOW) {
            drawString(g, str, x+1, y+1, bgColor);
        }
        drawString(g, str, x, y, argbs, colorDir);
    }

    /**
     * Returns null for an empty string. Otherwise each separator ends a piece, so "a,,b" gives
     * "a", "", "b" and a trailing separator adds a final empty string.
     */
    public static String[] getStringArray(String s, char ch) {
        if(s.length() == 0)
            return null;

        int startIndex, endIndex;
        startIndex = 0;
        Vector vS = new Vector();
        do {
            endIndex = s.indexOf(ch, startIndex);
            if(endIndex == -1) {
                vS.addElement(s.substring(startIndex));
                break;
            }
            else {
                vS.addElement(s.substring(startIndex, endIndex));
                startIndex = endIndex+1;
            }
        }
        while(true);
        String[] strs = new String[vS.size()];
        vS.copyInto(strs);
        return strs;
    }


    public static String[] getStringArray(String s, String sep) {
        if(s.length() == 0)
            return null;

        int startIndex, endIndex;
        startIndex = 0;
        Vector vS = new Vector();
        do {
            endIndex = s.indexOf(sep, startIndex);
            if(endIndex == -1) {
                vS.addElement(s.substring(startIndex));
                break;
            }
            else {
                vS.addElement(s.substring(startIndex, endIndex));
                // Moving past the whole separator keeps its characters out of the next piece.
                startIndex = endIndex + sep.length();
            }
        }
        while(true);
        String[] strs = new String[vS.size()];
        vS.copyInto(strs);
        return strs;
    }

    /**
     * Splits only on newlines and does no width wrapping; use the instance getStringArray(String,
     * int) for that.
     */
    public static String[] getStringArray(String s) {
        return getStringArray(s, '\n');
    }
}

/*
 * Loads a resource pack stream once, in the constructor, into an in-memory table of named byte
 * arrays, then serves those entries by name as raw bytes, decoded images or text; unknown names
 * give null.
 */
package com.zalsavel.common;

import com.zalsavel.action.ActionSet;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ResPak {
	private Hashtable	resCache;
	
	public ResPak(String resPakName)
	{
		resCache = new Hashtable();
		InputStream stream = null;
		DataInputStream in = null;
		// A failed read is only printed, so entries read before the failure stay in the cache and
		// a truncated pack yields a partial set.
		try {
		    stream = ActionSet.getResourceAsStream(resPakName);
		    in = new DataInputStream(stream);

		    // The stream holds an entry count, then for each entry a UTF name, an int length and
		    // that many bytes; a repeated name replaces the earlier entry.
		    int resNum = in.readInt();
		    for(int i = 0;i < resNum;i++)
		    {
		    	String resName = in.readUTF();
		    	int resDataLen = in.readInt();
        	    byte[] bt = new byte[resDataLen];
        	    in.readFully(bt, 0, bt.length);
        	    resCache.put(resName, bt);
    	    }
    	    
		} catch(Exception err){err.printStackTrace();
		}finally{
			if(in != null)
			{
				try{
				in.close();
				}catch (Exception e) { e.printStackTrace();}
			}
			if(stream != null)
			{
				try {
					stream.close();
				} catch (Exception e) {e.printStackTrace();}
			}
		}
	}
	
	public boolean hasRes(String resName)
	{
		return resCache.containsKey(resName);
	}
	
	public byte[] getBytes(String resName)
	{
		return resCache.containsKey(resName) ? (byte[])resCache.get(resName) : null;
	}
	
	public Image loadImage(String resName)
	{
		if(resCache.containsKey(resName))
		{	
			byte[] bt = (byte[])resCache.get(resName);
			// The image is decoded anew on every call; only the bytes are cached.
			return Image.createImage(bt, 0, bt.length);
		}
		return null;
	}
	
	public String loadString(String resName)
	{
		if(resCache.containsKey(resName))
		{	
			byte[] bt = (byte[])resCache.get(resName);
			return Tool.toUTF(bt, 0, bt.length);
		}
		return null;
	}
}

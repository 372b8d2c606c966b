/*
 * Declares what a script runner must provide: dispatching a numbered function with string
 * parameters through call, and a byte work state that is written and read back.
 */
package com.zalsavel.script;

/**
 * 剧情程序输出的接口
 */
public interface ScriptProcessor {
	
	/**
	 * These four byte codes (0 to 3) share the byte type of the state accessors below.
	 */
	public static final byte SCRIPT_NULL=0;
	public static final byte SCRIPT_RUNNING=1;
	public static final byte SCRIPT_PAUSE=2;
	public static final byte SCRIPT_FINISHED=3;


	
	/*
	 *	执行不同的ID所代表的函数
	 */	
	public int call(String[] params,int id) throws Exception;
	
	
	/*
	 * 写入剧情的工作状态
	 */
	public void setScriptState(byte state);
	
	/*
	 * 获得剧情的工作状态
	 */ 
	public byte getScriptState();
	
}

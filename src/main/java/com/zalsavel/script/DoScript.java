/*
 * Interprets a script made of one command per line: load inflates a gzip resource into an array of
 * UTF lines, and runScript walks that array with pointer, passing each line to processCommand. A
 * line such as "x1A(a,b)" gives a hex function id and a list of parameters. Ids 0 to 6 are handled
 * here (if, else, endif, ret, assignment, echo, pause), and every other id goes to
 * ScriptProcessor.call. Integer variables live in one static table shared by every instance and
 * filled by initScript, so initScript must run before any script reads or writes a variable.
 * Pausing stops the loop; cycle or continueProcess then restarts it at pointer.
 */
package com.zalsavel.script;

import com.zalsavel.action.ActionSet;
import com.zalsavel.common.GZIP;
import com.zalsavel.common.Tool;
import com.zalsavel.common.XFont;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 剧本解析程序
 */
public class DoScript
{
    
    /**
     * Prefix that marks a command line; the text between it and '(' is parsed as a hex id.
     */
    private static final String FUNC_FLAG="x";
    private static final String STR_NUMERIC="0123456789";
    /**
     * Searched in this order by processAssign, and the first operator found wins.
     */
    private static final char[] NUM_OP={'+','-','*','/','%'};
    /**
     * The first four indexes equal the codes COMP_LES to COMP_EQU, because processBoolean stores
     * the index directly as the operator; '=' is also tested as a second character.
     */
    private static final char[] COMP_OP={'<','>','!','='};
    
    
    /**
     * Ids 0 to 3 are reserved control keywords; getFuncID turns a line such as "x0(...)" into
     * KEYWORD_IF.
     */
    private static final int KEYWORD_IF=0;
    private static final int KEYWORD_ELSE=1;
    private static final int KEYWORD_ENDIF=2;
    private static final int KEYWORD_RET=3;
    
    
    /**
     * COMP_LE and COMP_GE are never found by index; processBoolean picks them only when '<' or '>'
     * is followed by '='.
     */
    private static final byte COMP_LES=0;
    private static final byte COMP_GRE=1;
    private static final byte COMP_NOT=2;
    private static final byte COMP_EQU=3;
    private static final byte COMP_LE=4;
    private static final byte COMP_GE=5;
    
    private static final byte LOGIC_AND=0;
    private static final byte LOGIC_OR=1;
    
    /**
     * One entry per script line; null until load succeeds.
     */
    private String[] srcCode;
    
    /**
     * Index of the current line. if and else jumps set it to the target line, and runScript then
     * steps past that line.
     */
    int pointer;
    
	/**
	 * Keys are lowercase variable names and values are Integer; the table is static, so all
	 * scripts share it.
	 */
	private static Hashtable globalValueHT=new Hashtable();
    

    public ScriptProcessor  scriptProcessor;
    
    public DoScript(ScriptProcessor sp)
    {
            scriptProcessor=sp;

    }
    
    /**
     * Both flags are read at the top of each runScript iteration, so a command that sets one stops
     * the loop before the next line runs.
     */
    private boolean bFinished;
    private boolean bPause;
    /**
     * Counts calls to cycle, not real time, and is compared with pauseTotalTime.
     */
    private int pauseTime;
    private int pauseTotalTime;
    
    
	/**
	 * 初始化脚本程序，读取全局变量
	 */
	public static void  initScript()
	{
		// Clearing first lets initScript run again without addVar throwing "Var Exist".
		globalValueHT.clear();
        
        DataInputStream in=null;
		try
		{
            
            in=new DataInputStream(ActionSet.getResourceAsStream("var.tbd"));
            // The file holds a count and then that many UTF names; each variable starts at 0. A
            // duplicate name throws inside addVar, and the catch below ends reading at that point.
            int num=in.readInt();
            for(int i=0;i<num;i++)
            {
                addVar(in.readUTF().toLowerCase(),0);
            }

		}
		catch(Exception e)
		{
            e.printStackTrace();
		}
        finally
        {
            if(in!=null)
                try {in.close();} catch (Exception e) {e.printStackTrace();}
        }
	}

	public void startScript(String fileName)
	{
        // If load fails, srcCode stays null, and runScript's access to srcCode.length throws
        // inside its try, which reports the error and finishes.
        srcCode=null;
        load(fileName);
        pointer=0;
		scriptProcessor.setScriptState(ScriptProcessor.SCRIPT_RUNNING);
        bPause=false;
        bFinished=false;
        // Runs synchronously until a pause, a ret, the last line or an exception.
        runScript(pointer);
       

	}
	
	public void pause()
	{
		// With a total of 0, cycle never resumes the script; only an explicit continueProcess
		// does.
		pause(0);
	}

	public void pause(int pauseMilliseconds)
	{
        pauseTotalTime=pauseMilliseconds;
        pauseTime=0;
		scriptProcessor.setScriptState(ScriptProcessor.SCRIPT_PAUSE);
        bPause=true;        
	}

	public void continueProcess()
	{
		// Has no effect unless the state is SCRIPT_PAUSE. pointer already indexes the line after
		// the pause command, because runScript increments it before the loop sees bPause.
		if(scriptProcessor.getScriptState()==ScriptProcessor.SCRIPT_PAUSE)
		{
            bPause=false;
            scriptProcessor.setScriptState(ScriptProcessor.SCRIPT_RUNNING); 	
            runScript(pointer);
		}
	}
	
	public void finish()
	{
        bFinished=true;
		scriptProcessor.setScriptState(ScriptProcessor.SCRIPT_FINISHED);         	
	}

    
    public void cycle()
    {
        // Example: after pause(3), calls to cycle raise pauseTime to 1, 2, 3 and 4, and the script
        // resumes on the fourth call because the test is strictly greater.
        if(bPause&&pauseTotalTime>0)
        {
            pauseTime++;
            if(pauseTime>pauseTotalTime)
            {
                continueProcess();
            }
        }
    }
    
    
    
	
	/**
	 * 读取Script数据到内存，并解析出相应的语句
	 * @param fileName
	 */
	private void  load(String fileName)
	{
        byte[] data=null;
        try {
            // If reading the resource throws, data stays null and srcCode is left null.
            data = Tool.getBytesFromInput(ActionSet.getResourceAsStream(fileName));
            data=GZIP.inflate(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(data!=null)
		{
            ByteArrayInputStream bin=new ByteArrayInputStream(data);
            DataInputStream in=new DataInputStream(bin);
            int lineCount=0;
            Vector vCode=new Vector();
            try 
            {
                
                // Reads UTF strings until EOFException marks the end of the data. Any other
                // IOException keeps the lines read so far.
                while(true)
                {
                    vCode.addElement(in.readUTF());
                    lineCount++;
                }
            } 
            catch (EOFException e) {} 
            catch (IOException e) {e.printStackTrace();}
            try {
                in.close();
                bin.close();
            } catch (Exception e) {e.printStackTrace();}

            srcCode=new String[lineCount];
			for(int i=0;i<lineCount;i++)
            {
                srcCode[i]=(String)vCode.elementAt(i);
            }


		}
		
    
	
	}
    
 
	
	
	/**
	 * 执行Script中的命令
	 * @param pointStart
	 */
	private void runScript(int pointStart)
	{
        pointer=pointStart;
        try
        {
            while(pointer<srcCode.length)
            {                           	
                // return skips finish(), so a paused script keeps its state and pointer for
                // continueProcess.
                if(bFinished||bPause)return;
                
                processCommand(srcCode[pointer]);
    		
                // After an if or else jump, this steps past the else or endif line the jump landed
                // on.
                pointer++;
            }
        }
        catch(Exception e)
        {
            Tool.reportException(e);
        }
        // Reached at the end of the lines or after an exception. It is also reached when a pause
        // is the last line, which then finishes the script at once.
        finish();
       
	}
	
	/**
	 * 增加一个新的全局变量
	 * @param id
	 * @param value
	 * @throws Exception
	 */
	public static void addVar(String id,int value) throws Exception
	{
		// Lowercasing makes every variable lookup case-insensitive.
		String key=id.toLowerCase();
		if(globalValueHT.containsKey(key))
		{
			throw(new Exception("Var Exist.."+key));	
		}
        globalValueHT.put(key,new Integer(value));
	}
	
	/**
	 * 设定一个全局变量值，变量必须先初始化
	 * @param id
	 * @param value
	 * @throws Exception
	 */
	public static void setVar(String id,int value) throws Exception
	{
		String key=id.toLowerCase();
		// Only updates an existing variable; new names must come through addVar.
		if(!globalValueHT.containsKey(key))
		{
			throw(new Exception("No Var.."+key));	
		}
        globalValueHT.put(key,new Integer(value));
	}
	
	/**
	 * 获得一个全局变量的值
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public static int getVar(String id) throws Exception
	{
		String key=id.toLowerCase();
		// A missing name throws, and getIntParam relies on that to fall back to parsing a number.
		Object value=globalValueHT.get(key);
		if(value==null)
		{
			throw(new Exception("No Var.."+key));
		}
		return ((Integer)value).intValue();
	}
    
    /**
     * 是否已经有这个变量
     * @param id
     * @return
     */
    public static boolean isHasVar(String id)
    {
		String key=id.toLowerCase();
		if(!globalValueHT.containsKey(key))
		{
			return false;
		}
		else
        {
            return true;
        }
    }
    
    /**
     * 获得所有全局变量的ID名称和，返回ID名称和值交替的数组
     * @return
     */
    public static Object[] getAllValues()
    {
        // Returns null, not an empty array, when there are no variables. Otherwise even slots hold
        // keys and odd slots hold their Integer values, in Hashtable enumeration order.
        if(globalValueHT.size()==0)return null;
        System.out.println("globalValueHT.size() = "+globalValueHT.size());
        Object[] values=new Object[globalValueHT.size()*2];
        Enumeration keys=globalValueHT.keys();
        int count=0;
        while(keys.hasMoreElements())
        {
            String key=(String)keys.nextElement();
            values[count*2]=key;
            values[count*2+1]=globalValueHT.get(key);
            count++;
        }
        System.out.println("count = "+count);
        return values;
    }
	

	
	/**
	 * 从行中得到函数的ID
	 * @param s
	 * @return
	 */
	private int getFuncID(String s)
	{
		int id;
		// Example: "x1A(a,b)" takes substring(1,3), "1A", which gives 26; "x3" gives 3. Non-hex
		// text throws NumberFormatException. Lines without the prefix give -1, which
		// processCommand passes to the default branch.
		if(s.startsWith(FUNC_FLAG))
		{
			int lp=s.indexOf('(');
			String func;
			if(lp>=0)
			{
				func=s.substring(1,lp);
			}
			else
			{
				func=s.substring(1);
			}
			id=Integer.parseInt(func,16);
		}
		else
		{
			id=-1;
		}
		return id;	
	}
	
	/**
	 * 拆分出相应的参数
	 * @param s
	 * @return
	 */
	private String[] getParams(String s)
	{
		int lp=s.indexOf('(');
		int rp=s.lastIndexOf(')');
		// Needs at least one character between the parentheses, so "x4()" or a line with no '('
		// returns null params.
		if(lp>=0&&rp>lp+1)
		{
			Vector paramV=new Vector();
			StringBuffer sb=new StringBuffer();
            boolean bInDqm=false;       //是否在双引号中
            boolean bParaEnd=false;
            // Spaces outside quotes are dropped, commas outside quotes end a parameter, and quotes
            // are kept. Example: ("a b", c) gives "\"a b\"" and "c".
            for(int i=lp+1;i<rp;i++)
            {
                
                bParaEnd=false;
                char ch=s.charAt(i);
                if(ch=='\"')
                {
                    if(bInDqm)bInDqm=false;
                    else bInDqm=true;
                    sb.append(ch);
                }
                else if(ch==' ')
                {
                    if(bInDqm)
                    {
                        sb.append(ch);
                    }
                }
                else if(ch==',')
                {
                    if(bInDqm)
                    {
                        sb.append(ch);
                    }
                    else
                    {
                        bParaEnd=true;
                    }
                }
                else
                {
                    sb.append(ch);
                }
                // The last character before ')' always flushes the buffer, so the final parameter
                // needs no trailing comma.
                if(i==rp-1)bParaEnd=true;
                if(bParaEnd)
				{
					paramV.addElement(sb.toString());
					sb.setLength(0);
				}
            }
			String[] params=new String[paramV.size()];
			paramV.copyInto(params);
			return params;	
		}
		else
		{
			return null;
		}
	}
    
    
    /**
     * 从字符串中获得相应的数据，可能是数据，也可能是变量
     * @param s
     * @return
     */
    private int getValue(String s) throws Exception
    {
        int result=0;
        // Text starting with a digit or '-' is a literal, and anything else is a variable name. An
        // empty string throws from charAt.
        if(isNumeric(s.charAt(0))||s.charAt(0)=='-')
        {
            result=Integer.parseInt(s);
        }
        else
        {
            result=getVar(s);
        }
        return result;
    }
	
	private int processCommand(String cmd) throws Exception
	{
        System.out.println("【"+cmd+"】");
		int retValue=0;
		int funcID;
		funcID=getFuncID(cmd);
		String[] params=getParams(cmd);
		switch(funcID)
		{
			case KEYWORD_IF:	                //if
            {
                // When the condition is false, the loop scans forward counting nested ifs. It
                // stops at an else on the same level (count 1) or the matching endif (count 0).
                // Example: if / if / endif / else counts 2, then 1, then jumps to the else. If no
                // match is found, pointer is unchanged and the next line runs.
                if(!processIF(params[0]))
                {

                    int countIf=1;

                    for(int i=pointer+1;i<srcCode.length;i++)
                    {
                        int fid=getFuncID(srcCode[i]);
                        if(fid==KEYWORD_IF)
                        {
                            countIf++;
                        }
                        else if(fid==KEYWORD_ENDIF)
                        {
                            countIf--;
                        }
                        if(fid==KEYWORD_ELSE&&countIf==1)       //找到外层的else
                        {
                            pointer=i;
                            break;
                        }
                        if(fid==KEYWORD_ENDIF&&countIf==0)       //找到外层的endif
                        {
                            pointer=i;
                            break;
                        }

                    }
                }                
                break;
            }
			case KEYWORD_ELSE:	                //else
            {
            
                // An else is only reached after a true if-body ran, so execution skips to the
                // matching endif at count 0.
                int countIf=1;

                for(int i=pointer+1;i<srcCode.length;i++)
                {
                    int fid=getFuncID(srcCode[i]);
                    if(fid==KEYWORD_IF)
                    {
                        countIf++;
                    }
                    else if(fid==KEYWORD_ENDIF)
                    {
                        countIf--;
                    }
                    if(fid==KEYWORD_ENDIF&&countIf==0)       //找到外层的endif
                    {
                        pointer=i;
                        break;
                    }

                }
                break;
            }
			case KEYWORD_ENDIF:				//endif
                break;				
			// finish sets bFinished, and runScript stops at its next check.
			case KEYWORD_RET:
                finish();
                break;
            case 0x04:      //赋值
                processAssign(params[0]);
                break;
            case 0x05:      //显示信息
                // Tries a quoted string first; getStrParam throws for unquoted text, and the catch
                // prints the parameter's numeric or variable value instead.
                try
                {
                    String show=getStrParam(params,0);          //尝试用字符串显示
                    System.out.println("    echo: "+show);
                }
                catch(Exception e)
                {
                    System.out.println("    echo: "+params[0]+" = "+getValue(params[0]));
                }
                break;
            case 0x06:      //暂停
                pause(getIntParam(params,0));
                break;            
			default:
                // Every other id, including -1 for lines without the prefix, is forwarded with its
                // raw parameter strings.
                scriptProcessor.call(params,funcID);
                break;
		}
		return retValue;
	}
    
    
    /**
     * 处理表达式字符串（包含式子的）
     * @param cmd
     * @throws Exception
     */
    private void processAssign(String cmd) throws Exception
    {
        // The result must have exactly two entries, the target name and the expression; otherwise
        // the format error is thrown.
        String[] strs=XFont.getStringArray(cmd,'=');
        if(strs.length!=2)
        {
            throw(new Exception("Error Assign Format.."));
        }
        for(int i=0;i<strs.length;i++)strs[i]=strs[i].trim();
        if(!isHasVar(strs[0]))throw new Exception("No Var.."+strs[0]);
        int opPos=0;
        char op=0;
        // Searching from index 1 keeps a leading minus from being read as subtraction. Example:
        // "b-3" splits at index 1 into "b" and "3", while "-5" finds no operator and is read as
        // the literal -5. Only one binary operator per expression is supported.
        for(int i=0;i<NUM_OP.length;i++)
        {
            opPos=strs[1].indexOf(NUM_OP[i],1);
            if(opPos>=0)
            {
                op=NUM_OP[i];
                break;
            }
        }        
        int result=0;
        if(op>0)
        {
            String p1=strs[1].substring(0,opPos).trim();
            String p2=strs[1].substring(opPos+1).trim();
            int p1v=getValue(p1);
            int p2v=getValue(p2);
            switch(op)
            {
                case '+':
                    result=p1v+p2v;
                    break;
                case '-':
                    result=p1v-p2v;
                    break;
                case '*':
                    result=p1v*p2v;
                    break;
                case '/':
                    // A zero divisor throws ArithmeticException, which runScript reports before
                    // finishing the script.
                    result=p1v/p2v;
                    break;
                case '%':
                    result=p1v%p2v;
                    break;
            }
            setVar(strs[0],result);
        }
        else
        {
            result=getValue(strs[1]);
            setVar(strs[0],result);
        }
        
    }
    
    /**
     * 处理布尔表达式
     * @param express
     * @return
     * @throws Exception
     */
    private boolean processBoolean(String express) throws Exception
    {
        boolean result=true;
        
        byte op=0;
        int opPos=0;
        int opOffset=1;

        // The first operator found, in the order < > ! =, decides the comparison. "a<=b" gives
        // COMP_LE with offset 2, "a!=b" gives COMP_NOT, "a==b" and "a=b" both give COMP_EQU, and
        // "a>=b" gives COMP_GE. If no operator is found, opPos keeps the -1 from the last search.
        for(int i=0;i<COMP_OP.length;i++)
        {
            opPos=express.indexOf(COMP_OP[i]);
            if(opPos>=0)
            {
                if(i==0)
                {
                    if(express.charAt(opPos+1)==COMP_OP[3])
                    {
                        op=COMP_LE;
                        opOffset=2;
                        break;
                    }
                }
                else if(i==1)
                {
                    if(express.charAt(opPos+1)==COMP_OP[3])
                    {
                        op=COMP_GE;
                        opOffset=2;
                        break;
                    }            
                }
                else if(i==2||i==3)
                {
                    if(express.charAt(opPos+1)==COMP_OP[3])
                    {
                        opOffset=2;
                    }  
                }
                op=(byte)i;
                break;
            }
        }
        
        if(opPos<0)throw(new Exception("Error Express: "+express));

        // The operands are not trimmed here; this relies on getParams having already removed
        // spaces outside quotes.
        String leftName=express.substring(0,opPos);
        int leftValue=getValue(leftName);
        String rightName=express.substring(opPos+opOffset);
        int rightValue=getValue(rightName);
        
        switch(op)
        {
            case COMP_LES:
                if(leftValue>=rightValue) result=false;
                break;
            case COMP_GRE:
                if(leftValue<=rightValue) result=false;
                break;
            case COMP_NOT:
                if(leftValue==rightValue) result=false;
                break;
            case COMP_EQU:
                if(leftValue!=rightValue) result=false;
                break;
            case COMP_LE:
                if(leftValue>rightValue) result=false;
                break;
            case COMP_GE:
                if(leftValue<rightValue) result=false;
                break;
            default:
                throw(new Exception("Error Express: "+express));
        
        }
        return result;
    }
    
    
    /**
     * 处理IF的表达式
     * @param express
     * @throws Exception
     */
    private boolean processIF(String express) throws Exception
    {
        boolean result=true;
        
        // "&&" is checked before "||", and only one logic operator is split. In "a&&b||c", the
        // right part "b||c" goes whole to processBoolean. An operator at index 0 is treated as
        // absent.
        byte logicOp=LOGIC_AND;
        int logicOpIndex=express.indexOf("&&");
        if(logicOpIndex<0)
        {
            logicOp=LOGIC_OR;
            logicOpIndex=express.indexOf("||");
        }
        if(logicOpIndex>0)
        {
            String exp1=express.substring(0,logicOpIndex).trim();
            String exp2=express.substring(logicOpIndex+2).trim();
            if(logicOp==LOGIC_AND)
            {
                // Short-circuits, so exp2 is not evaluated when exp1 is false.
                if(processBoolean(exp1)&&processBoolean(exp2))
                    result=true;
                else
                    return false;
            }
            else if(logicOp==LOGIC_OR)
            {
                if(processBoolean(exp1)||processBoolean(exp2))
                    result=true;
                else
                    result=false;      
            }
        }
        else      //没有AND或者OR逻辑判断
        {
            result=processBoolean(express);
        }

        return result;
    }

	
	/**
	 * 获得字符串类型的参数
	 * @param params
	 * @param index
	 * @return String
	 * @throws Exception
	 */
	public static String getStrParam(String[] params,int index) throws Exception
	{
		String s=null;
		// Returns null when params is null, the index is out of range, or the word null appears in
		// any case. Quoted text loses its quotes, and other text throws.
		if(params!=null&&index<params.length)
		{
            if(params[index].toLowerCase().compareTo("null")!=0)
            {
                if(params[index].startsWith("\"")&&params[index].endsWith("\""))
                {
                    s=params[index].substring(1,params[index].length()-1);
                }
                else
                {
                    throw new Exception("Error String format: "+params[index]);
                }
                
            }
            
		}
		return s;				
	}
    
    /**
     * 获得布尔类型的参数
     * @param params
     * @param index
     * @return
     */
	public static boolean getBoolParam(String[] params,int index)
	{
		// A nonzero integer or "true" in any case gives true; anything else, including a missing
		// parameter, gives false.
		boolean result=false;
		if(params!=null&&index<params.length)
		{
			try
			{
                if(Integer.parseInt(params[index])!=0)result=true;
            }
            catch(Exception e)
            {
                if(params[index].toLowerCase().compareTo("true")==0)
                {
                    result=true;
                }
            }
		}
		return result;
	}
	
	/**
	 * 获得整型的参数
	 * @param params
	 * @param index
	 * @return int
	 */
	public static int getIntParam(String[] params,int index)
	{
		return getIntParam(params,index,10);
	}
    
	/**
	 * 获得整型的参数,支持16进制
	 * @param params
	 * @param index
	 * @return
	 */
	public static int getIntParam(String[] params,int index,int radix)
	{
		// A variable name is tried first and literal parsing is the fallback. Example: "ff" with
		// radix 16 gives 255 unless a variable named ff exists. Unparseable text throws
		// NumberFormatException, and a missing parameter gives 0.
		int value=0;
		if(params!=null&&index<params.length)
		{
			String str=params[index];
            try
            {
                value=getVar(str);
            }
            catch(Exception e)
            {
                value=Integer.parseInt(str,radix);
            }
		}
		return value;				
	}

        
    
    

	
	/**
	 * Only ASCII digits count.
	 */
	private boolean isNumeric(char ch)
	{
		return (STR_NUMERIC.indexOf(ch)>=0);
	}
}

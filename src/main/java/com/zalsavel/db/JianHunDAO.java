/*
 * Stores and fetches byte arrays keyed by a numeric id in three SQLite tables of one database
 * file. open must be called first, because it builds the helper and the writable database that
 * every other method uses; close releases them. The helper's onCreate and onUpgrade do nothing, so
 * a table exists only after its matching createFirstTable, createSecondTable or createThirdTable
 * call, and each of these drops and rebuilds its table. Each table then supports clearing,
 * inserting a row and reading back the blob for a given id.
 */
package com.zalsavel.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class JianHunDAO
{
    private Context mContext = null;
    private TestDBHelper mDBHelper = null;
    private SQLiteDatabase mTestDatabase = null;
    private String DATABASE_NAME = "DJianHun.db";
    private int DATABASE_VERSION = 1;
   
	private String TABLE_FIRST = "TFirst";
	private String TABLE_SECOND = "TSecond";
	private String TABLE_THIRD = "TThird";

    public JianHunDAO(Context context)
    {
        this.mContext = context;
    }

    //打开数据库，要建几张表就写成几个createTable（需要的话可以自己写几个新的）
    public void open() 
    {
        mDBHelper = new TestDBHelper(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        // Creates or opens the file; failures here are not caught and reach the caller.
        mTestDatabase = mDBHelper.getWritableDatabase();
    	System.out.println("Context = " + mContext + " , Database = " + mTestDatabase );
    	Log.i("testFirstDB", "open");
    }

    //关闭数据库
    public void close()
    {
    	// Closing the helper closes the database obtained from it, so mTestDatabase must not be
    	// used again until open runs.
    	mDBHelper.close();
    }
    
    //create第一张表
    public void createFirstTable()
    {
    	// Dropping first means any rows already stored are lost. The exception raised when the
    	// table does not yet exist is ignored.
    	String sql="drop table "+TABLE_FIRST;
        try
        {
            mTestDatabase.execSQL(sql);
        }
        catch(SQLException ex){}
        
        // ID is the row key assigned by SQLite, ToyID is the lookup key and the blob column holds
        // the payload. ToyMemo is written as null by every insert method.
        sql = "CREATE TABLE IF NOT EXISTS " + TABLE_FIRST + " (ID INTEGER PRIMARY KEY, ToyID INTEGER,ToyFirst BLOB,ToyMemo TEXT);";
        try
        {
            mTestDatabase.execSQL(sql);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
        Log.i("testFirstDB", "CreateFirstTable");
    }
    
    //create第二张表
    public void createSecondTable()
    {
    	String sql="drop table "+TABLE_SECOND;
        try
        {
            mTestDatabase.execSQL(sql);
        }
        catch(SQLException ex){}
        
        // This table has the same layout as the first one, with ToySecond as the blob column.
        sql = "CREATE TABLE IF NOT EXISTS " + TABLE_SECOND + " (ID INTEGER PRIMARY KEY, ToyID INTEGER,ToySecond BLOB,ToyMemo TEXT);";
        try
        {
            mTestDatabase.execSQL(sql);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }
    
    //create第三张表
    public void createThirdTable()
    {
    	String sql="drop table "+TABLE_THIRD;
        try
        {
            mTestDatabase.execSQL(sql);
        }
        catch(SQLException ex){}
        
        sql = "CREATE TABLE IF NOT EXISTS " + TABLE_THIRD + " (ID INTEGER PRIMARY KEY, ToyID INTEGER,ToyThird BLOB,ToyMemo TEXT);";
        try
        {
            mTestDatabase.execSQL(sql);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
        Log.i("testFirstDB", "CreateFirstTable");
    }
    
    //以下是在表TABLE_FIRST中操作的函数
    public void cleanFirstTable()
    {
        try
        {
            // A null where clause deletes every row while keeping the table.
            mTestDatabase.delete(TABLE_FIRST, null, null);
        }
        catch(SQLException ex){}
        Log.i("testFirstDB", "ClearFirstTable");
    }
    
  //以下是在表TABLE_SECOND中操作的函数
    public void cleanSecondTable()
    {
        try
        {
            mTestDatabase.delete(TABLE_SECOND, null, null);
        }
        catch(SQLException ex){}
        Log.i("testSecond0DB", "ClearSecondTable");
    }
    
  //以下是在表TABLE_THIRD中操作的函数
    public void cleanThirdTable()
    {
        try
        {
            mTestDatabase.delete(TABLE_THIRD, null, null);
        }
        catch(SQLException ex){}
        Log.i("testThirdDB", "ClearThirdTable");
    }
    
    public void insertFirstItem(long toyID,byte[] toyFirst)
    {
   		// Printing a byte array shows the array reference, not its bytes.
   		System.out.println("dbInsert = "+toyFirst);
        String sqlstr = "insert into " + TABLE_FIRST + " (ToyID, ToyFirst,ToyMemo) values (?,?,?);";  
        // The third argument stays null, so ToyMemo is stored as NULL. The long id is boxed and
        // bound unchanged.
        Object[] args=new Object[3];
        args[0]=toyID;
        args[1]=toyFirst;

        try
        {
            // Nothing checks for an existing ToyID, so repeated inserts add more rows with the
            // same id.
            mTestDatabase.execSQL(sqlstr,args);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
        Log.i("testFirstDB", "insertFirstItem");
    }
    
    public byte[] getFirstItem(long toyID) //long type
    {   
    	Cursor cur = null;
    	byte[] toyFirst=null;
    	String col[] = { "ToyID", "ToyFirst", "ToyMemo" };
    	// The id is narrowed to int before it goes into the where text, so ids outside the int
    	// range wrap; 4294967297 becomes ToyID=1.
    	String strToy="ToyID="+new Integer((int)toyID).toString();
        try
        {           
            cur =mTestDatabase.query(TABLE_FIRST, col, strToy, null, null, null, null);
            // Only the first returned row is read, and column 1 is the blob because of the order
            // in col. When nothing matches, the result stays null.
            if (cur.moveToFirst())
                toyFirst = cur.getBlob(1);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
        
        // cur stays null when query throws, hence the check before closing.
        if (cur != null)
        {
            cur.close();
        }   
        Log.i("testFirstDB", strToy);
        System.out.println("dbGetFirst = "+toyFirst);
        return toyFirst;
    }

    /**
     * The helper's callbacks are empty, so opening a new file leaves it without tables.
     */
    public class TestDBHelper extends SQLiteOpenHelper {
        public TestDBHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        public void onCreate(SQLiteDatabase db) {
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }
    
    //以下是在表TABLE_SECOND中操作的函数
    public void insertSecondItem(long toyID,byte[] toySecond)
    {
   		System.out.println("dbInsertSecond = "+toySecond);
        String sqlstr = "insert into " + TABLE_SECOND + " (ToyID, ToySecond,ToyMemo) values (?,?,?);";  
        Object[] args=new Object[3];
        args[0]=toyID;
        args[1]=toySecond;
        try
        {
            mTestDatabase.execSQL(sqlstr,args);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
        Log.i("testSecondDB", "insertSecondItem");
    }
    
    public byte[] getSecondItem(long toyID) //long type
    {   
    	Cursor cur = null;
    	byte[] toySecond=null;
    	String col[] = { "ToyID", "ToySecond", "ToyMemo" };
    	// The same int narrowing as in getFirstItem applies to this lookup.
    	String strToy="ToyID="+new Integer((int)toyID).toString();
        try
        {           
            cur =mTestDatabase.query(TABLE_SECOND, col, strToy, null, null, null, null);
            if (cur.moveToFirst())
                toySecond = cur.getBlob(1);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
        
        if (cur != null)
        {
            cur.close();
        }   
        Log.i("testFirstDB", strToy);
        System.out.println("dbGetSecond = "+toySecond);
        return toySecond;
    }
    
  //以下是在表TABLE_THIRD中操作的函数
    public void insertThirdItem(long toyID,byte[] toyThird)
    {
   		System.out.println("dbInsertThird = "+toyThird);
        String sqlstr = "insert into " + TABLE_THIRD + " (ToyID, ToyThird,ToyMemo) values (?,?,?);";  
        Object[] args=new Object[3];
        args[0]=toyID;
        args[1]=toyThird;
        try
        {
            mTestDatabase.execSQL(sqlstr,args);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }
    
    public byte[] getThirdItem(long toyID) //long type
    {   
    	Cursor cur = null;
    	byte[] toyThird=null;
    	String col[] = { "ToyID", "ToyThird", "ToyMemo" };
    	String strToy="ToyID="+new Integer((int)toyID).toString();
        try
        {           
            // Returns null both when no row matches and when the query fails.
            cur =mTestDatabase.query(TABLE_THIRD, col, strToy, null, null, null, null);
            if (cur.moveToFirst())
                toyThird = cur.getBlob(1);
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
        
        if (cur != null)
        {
            cur.close();
        }   
        System.out.println("dbGetThird = "+toyThird);
        return toyThird;
    }
}

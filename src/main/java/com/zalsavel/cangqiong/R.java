package com.zalsavel.cangqiong;

public final class R {	
	public static final class attr {		
	}
	
	public static final class drawable {
		public static final int icon=0x7f020000;
	}
	
	public static final class layout {
		public static final int main=0x7f030000;
	}
	
	public static final class raw {		
		/** 封面  */
		public static final int fengmian = 0x7f040000;
		/** 剑宗  */
		public static final int jianzong = 0x7f040001;
		/** 其他野外  */
		public static final int qitayewai = 0x7f040002;
		/** 沙漠  */
		public static final int shamo = 0x7f040003;
		/** 山洞  */
		public static final int shandong = 0x7f040004;
		/** 野外  */
		public static final int yewai = 0x7f040005;
		/** 战斗  */
		public static final int zhandou = 0x7f040006;
		
	}
	
	public static final class string {
		public static final int app_name=0x7f050001;
		public static final int close=0x7f050004;
		public static final int hello=0x7f050000;
		public static final int musicornot=0x7f050002;
		public static final int open=0x7f050003;
		
	}
	
}

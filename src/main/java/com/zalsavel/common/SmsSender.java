package com.zalsavel.common;

public class SmsSender {

	private static boolean bSmsClosed = false;

	public synchronized static boolean sendSMS(String gatewayCode, String port,
			String smsContent) {
		return true;
	}
}

/*
 * Reports every SMS send as failed while the channel flag stays closed.
 */
package com.zalsavel.common;

/**
 * 短信付费. 本机发不出短信: 通道关着, 购买一律未付款
 */
public class SmsSender {

	private static boolean bSmsClosed = true;

	public synchronized static boolean sendSMS(String gatewayCode, String port,
			String smsContent) {
		return !bSmsClosed;
	}
}

/*
 * Holds three string codes, "0" to "2", named receiver, instant and scheduled.
 */
package com.bt.buffersms.core;

public class SMSRequest {

	public static final String RECEIVER = "0";

	public static final String INSTANT = "1";

	public static final String SCHEDULED = "2";
}

/*
 * Holds the app's usage limits and license flag in static fields shared across the process. The
 * defaults apply until setLicensed is called; after that, every getter returns the values that
 * call chose.
 */
package com.bt.buffersms.license;

/**
 * Lisans kontrolu
 *
 */
public class LC {

	private static String appKey = null;
	
	private static boolean licensed = false;
	
	private static int GROUP_COUNT_LIMIT = 5;
	
	private static int TEMPLATE_COUNT_LIMIT = 5;
	
	private static int SMS_LIMIT = 50;
	
	private static boolean ALLOW_ADS = true;
	
	private static int RATE_APP_PERIOD = 5;
	
	/**
	 * Builds the key string on the first call and caches it, so later calls return the same
	 * instance.
	 */
	public static String getAppKey() {
		
		if(appKey != null) {
			
			return appKey;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("BASE64_LICENSE_PUBLIC_KEY_PLACEHOLDER");
		appKey = sb.toString();
		return appKey;
		
	}

	/**
	 * Both branches set the same group, template and rate-period values. Only the SMS limit and
	 * the ads flag depend on the license.
	 */
	public static void setLicensed(boolean isActive) {
		
		LC.licensed = isActive;
		
		if(isActive) {	//License var
			
			GROUP_COUNT_LIMIT = 10000;
			TEMPLATE_COUNT_LIMIT = 10000;
			SMS_LIMIT = 100000;
			ALLOW_ADS = false;
			RATE_APP_PERIOD = 10;
			
		}
		else {
			GROUP_COUNT_LIMIT = 10000;
			TEMPLATE_COUNT_LIMIT = 10000;
			SMS_LIMIT = 50;
			ALLOW_ADS = true;
			RATE_APP_PERIOD = 10;
		}
	}
	
	public static int getGroupCountLimit() {
		return LC.GROUP_COUNT_LIMIT;
	}

	public static int getSmsLimit() {
		return LC.SMS_LIMIT;
	}

	public static int getTemplateCountLimit() {
		return LC.TEMPLATE_COUNT_LIMIT;
	}

	public static boolean isAllowAds() {
		return LC.ALLOW_ADS;
	}

	public static boolean isLicensed() {
		return LC.licensed;
	}

	public static int getRateAppPeriod() {
		return LC.RATE_APP_PERIOD;
	}
	
}

/*
 * Holds the Tapjoy SDK key and placement name in shared static fields.
 */
package com.lanvotec;

public class TapjoyConfig {
	public static String tapjoy_KEY;
	public static String tapjoy_NAME;
	
	public static void AddkeyISname(String tapjoy_key,String tapjoy_name)
	{
		tapjoy_KEY=tapjoy_key;
		tapjoy_NAME=tapjoy_name;
	}
}

/*
 * Log and LogLine do nothing, though callers' arguments are still evaluated.
 */
package com.priveno.highway;

public class MyLogger {
	public static final boolean on=false;
	
	public static void Log(String format, Object... args) {
	}
	
	public static void LogLine(String format, Object... args) {
	}
}

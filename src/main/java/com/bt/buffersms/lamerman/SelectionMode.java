/*
 * Integer codes for the file dialog's mode: create a new file or open one.
 */
package com.bt.buffersms.lamerman;

public class SelectionMode {
	
	public static final int MODE_CREATE= 0;
	
	public static final int MODE_OPEN = 1;
	
}

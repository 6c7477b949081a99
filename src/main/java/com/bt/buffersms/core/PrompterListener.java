/*
 * Callback that receives an int result once a prompt is answered.
 */
package com.bt.buffersms.core;

public interface PrompterListener {
	void afterPrompt(int result);
}

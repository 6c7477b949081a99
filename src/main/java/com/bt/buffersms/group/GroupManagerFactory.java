/*
 * Hands out one shared GroupManager, created on the first request and discarded by clear, so the
 * next request loads again from disk.
 */
package com.bt.buffersms.group;

import android.content.Context;

import com.bt.buffersms.core.ClientUtil;

public class GroupManagerFactory {

	private static GroupManager groupManager;

	private static GroupManager createNewInstance(Context ctx) {
		try {
			groupManager = new GroupManager(ctx);
		} catch (Exception e) {
			// If loading fails, the error is shown and the field stays null, so null is returned
			// and the next call tries again.
			ClientUtil.toastError(ctx, e);
		}

		return groupManager;
	}
	
	public static GroupManager getGroupManager(Context ctx){
		return (groupManager == null) ? createNewInstance(ctx) : groupManager;
	}

	public static void clear() {
		if(groupManager!= null){
			groupManager.clear();
		}
		
		groupManager = null;
	}
}

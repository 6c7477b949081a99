// Stand-in for the phone's SMS service (the "isms" binder), which Robolectric does not register, so
// that SmsManager can divide and send messages: it names subscription 1 as the preferred one and
// answers every other call with its return type's default. Robolectric records what is sent.
package com.bt.buffersms.stubs;

import android.os.Binder;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

final class SmsServiceStandIn {

	static ISms create() {
		Binder binder = new Binder();
		return (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getPreferredSmsSubscription":
						return 1;
					case "asBinder":
						return binder;
					default:
						Class<?> type = method.getReturnType();
						return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
					}
				});
	}
}

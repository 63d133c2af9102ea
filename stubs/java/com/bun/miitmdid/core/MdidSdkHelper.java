// Stand-in for the MSA device-id SDK (com.bun.miitmdid): answers as a device without the id service.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
	/** 1008612: device not supported; the listener is never called, no id is given. */
	public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
		return 1008612;
	}
}

// Stand-in for the MSA device-id SDK's IIdentifierListener (com.bun.miitmdid).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
	void OnSupport(boolean support, IdSupplier idSupplier);
}

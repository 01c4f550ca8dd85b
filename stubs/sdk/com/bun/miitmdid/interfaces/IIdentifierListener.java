/*
 * Stand-in for the MSA device-id SDK's listener (com.bun.miitmdid.interfaces.IIdentifierListener):
 * receives whether the device gives ids, and the ids.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

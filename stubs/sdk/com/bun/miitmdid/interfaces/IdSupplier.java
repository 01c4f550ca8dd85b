/*
 * Stand-in for the MSA device-id SDK's id holder (com.bun.miitmdid.interfaces.IdSupplier): the
 * device's OAID.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}

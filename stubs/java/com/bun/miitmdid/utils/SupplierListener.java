/*
 * Stand-in for the MSA OAID SDK's com.bun.miitmdid.utils.SupplierListener (an SDK not had here):
 * told whether the device supports the ids and which supplier gives them.
 */
package com.bun.miitmdid.utils;

import com.bun.miitmdid.supplier.IdSupplier;

public interface SupplierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

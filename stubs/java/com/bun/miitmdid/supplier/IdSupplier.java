/*
 * Stand-in for the MSA OAID SDK's com.bun.miitmdid.supplier.IdSupplier (an SDK not had here): the
 * interface DeviceIdSupplier implements, with the members it overrides.
 */
package com.bun.miitmdid.supplier;

import com.bun.miitmdid.utils.SupplierListener;

public interface IdSupplier {
    void a(SupplierListener supplierListener);

    boolean b();

    boolean isSupported();

    String getAAID();

    String getOAID();

    void shutDown();

    String getUDID();

    String getVAID();
}

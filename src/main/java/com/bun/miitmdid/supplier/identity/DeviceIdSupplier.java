/*
 * Declares an IdSupplier whose every operation, from the identifier getters to shutDown, is a
 * native method; the Java side only keeps the Context passed to the constructor and the default
 * field values.
 */
package com.bun.miitmdid.supplier.identity;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

public class DeviceIdSupplier implements IdSupplier {
    private Context context;
    /**
     * Starts false, and no Java code in this class changes it.
     */
    private boolean initialized = false;
    private String aaid = "";
    private String oaid = "";
    private String udid = "";
    private String vaid = "";


    /**
     * Only stores the context; no other setup runs here.
     */
    public DeviceIdSupplier(Context context) {
        this.context = context;

    }

    @Override
    public native void a(SupplierListener supplierListener);

    @Override
    public native boolean b();

    @Override
    public native boolean isSupported();

    @Override
    public native String getAAID();

    @Override
    public native String getOAID();

    @Override
    public native void shutDown();

    @Override
    public native String getUDID();

    @Override
    public native String getVAID();
}

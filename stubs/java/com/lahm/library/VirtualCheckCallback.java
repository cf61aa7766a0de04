/*
 * Working replacement for EasyProtector's com.lahm.library.VirtualCheckCallback (not served by a
 * registry here): the parameter type of VirtualApkCheckUtil.checkByHasSameUid; the app passes null.
 */
package com.lahm.library;

public interface VirtualCheckCallback {
}

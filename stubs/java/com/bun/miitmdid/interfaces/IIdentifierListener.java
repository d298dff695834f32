// Stand-in for the MSA OAID SDK's listener (com.bun.miitmdid): called once the ids are known.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}

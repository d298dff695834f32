// Stand-in for the MSA OAID SDK's id supplier (com.bun.miitmdid): the device ids it hands out.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}

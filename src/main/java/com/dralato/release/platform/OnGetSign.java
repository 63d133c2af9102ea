/*
 * Receives the sign that checkSign found for an order; it is called only when a non-empty sign
 * exists.
 */
package com.dralato.release.platform;

public interface OnGetSign {
    void get(String sign);
}

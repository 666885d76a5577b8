/*
 * Callback that marks the product with the given key as collected.
 */
package com.cyrarix.awfar.callbacks;

public interface orderDetailsCallBack {

    void setProductToCollected(String ProductKey);
}

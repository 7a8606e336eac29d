// Stands in for the outside streaming SDK: the init result callback.
package com.privilin.hmcp.listeners;

/**
 * Told once, on the main looper, whether init succeeded.
 */
public interface OnInitCallBackListener {
    void success();

    void fail(String message);
}

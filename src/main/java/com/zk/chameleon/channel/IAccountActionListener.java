/*
 * Callback a channel invokes once its account has logged out.
 */
package com.zk.chameleon.channel;

public interface IAccountActionListener {

    void onAccountLogout();
}

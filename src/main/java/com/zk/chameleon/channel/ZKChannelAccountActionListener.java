/*
 * Empty extension of IAccountActionListener that gives the channel layer its own listener type.
 */
package com.zk.chameleon.channel;

public interface ZKChannelAccountActionListener extends IAccountActionListener {
}

/*
 * Kinds of game-progress report: login server, game server, role creation, level-up.
 */
package com.zk.chameleon.channel;

public enum InfomationType {
    ENTER_LOGIN_SERVER,
    ENTER_GAME_SERVER,
    ROLE_CREATE,
    ROLE_LEVEL_UP
}

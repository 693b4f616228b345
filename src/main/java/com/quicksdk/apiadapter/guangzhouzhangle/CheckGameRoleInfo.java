package com.quicksdk.apiadapter.guangzhouzhangle;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the role the game last reported, so pay can read it later.
 */
public class CheckGameRoleInfo {
    public static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo roleInfo) {
        // Each report replaces the last; the field stays null until the first one.
        gameRoleInfo = roleInfo;
    }
}

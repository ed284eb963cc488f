/*
 * Gson target whose fields come from user_star and user_diamond; a missing key leaves zero.
 */
package com.syridex.keep.bean;

/**
 * The user's totals after a plan's rewards were paid.
 */
public class ReceiveRewardResult {
    private int user_star;
    private int user_diamond;

    public int getUser_star() {
        return user_star;
    }

    public int getUser_diamond() {
        return user_diamond;
    }
}

/*
 * Gson target holding the plan_id field of a claim reply.
 */
package com.syridex.keep.bean;

public class KeepClaimResult {
    public int plan_id;
}

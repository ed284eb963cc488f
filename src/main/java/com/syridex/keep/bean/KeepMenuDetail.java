/*
 * Gson target for a plan detail reply: the plan's id, name and island under plan_detail, which is
 * null if absent.
 */
package com.syridex.keep.bean;

public class KeepMenuDetail {
    private PlanDetailBean plan_detail;

    public PlanDetailBean getPlan_detail() {
        return plan_detail;
    }

    public static class PlanDetailBean {
        public int id;
        public String name;
        /** The plan's scene. */
        public int island;
    }
}

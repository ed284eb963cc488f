/*
 * Gson target for a category reply. Fields are set by reflection from the matching JSON keys and
 * stay null when a key is absent, as in a newly constructed instance.
 */
package com.syridex.keep.bean;

import java.util.List;

/**
 * A plan_board or user_complete_plan reply: the categories, a category's plans and a recommended plan.
 */
public class KeepCategoryData {
    private List<CategoryBean> category_list;
    private List<KeepMenu> plan_list;
    private KeepMenu recommendation;

    public List<CategoryBean> getCategory_list() {
        return category_list;
    }

    public List<KeepMenu> getPlan_list() {
        return plan_list;
    }

    public KeepMenu getRecommendation() {
        return recommendation;
    }

    public static class CategoryBean {
        private int id;
        private String name;

        /**
         * Builds a category directly, without a reply.
         */
        public CategoryBean(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

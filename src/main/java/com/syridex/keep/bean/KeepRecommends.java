/*
 * Gson target for a list of recommended plans under the recommend key.
 */
package com.syridex.keep.bean;

import java.util.List;

public class KeepRecommends {
    private List<KeepMenu> recommend;

    public List<KeepMenu> getRecommend() {
        return recommend;
    }
}

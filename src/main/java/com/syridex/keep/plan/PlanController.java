/*
 * Runs the network actions for one plan, each keyed by menu.getId(): loading its detail, claiming
 * it and changing its scene. The detail and claim responses are stored in public fields and also
 * posted on the RxBus so that other components can react. loadDetail and changeScene return their
 * RequestBuilder to the caller, while claimPlan returns nothing. planDetail and claimResult stay
 * null until their responses arrive.
 */
package com.syridex.keep.plan;

import com.google.gson.reflect.TypeToken;
import com.syridex.app.prefs.Prefs;
import com.syridex.keep.bean.KeepClaimResult;
import com.syridex.keep.bean.KeepMenu;
import com.syridex.keep.bean.KeepMenuDetail;
import com.syridex.keep.bean.event.SceneChooseResult;
import com.syridex.net.ApiUrls;
import com.syridex.net.RequestBuilder;
import com.syridex.rx.RxBus;
import com.syridex.rx.RxCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

public class PlanController {
    /**
     * Set only by a loadDetail response whose plan_detail is non-null.
     */
    public KeepMenuDetail.PlanDetailBean planDetail;
    public KeepClaimResult claimResult;
    public KeepMenu menu;
    private LifecycleProvider<?> requester;

    public PlanController(LifecycleProvider<?> requester, KeepMenu menu) {
        this.requester = requester;
        this.menu = menu;
    }

    public RequestBuilder loadDetail() {
        RxCallback<KeepMenuDetail> callback = new RxCallback<KeepMenuDetail>() {
            @Override
            public void onNext(KeepMenuDetail result) {
                super.onNext(result);
                // A response without plan_detail keeps the previous planDetail and posts nothing.
                if (result != null && result.getPlan_detail() != null) {
                    planDetail = result.getPlan_detail();
                    // Posts the whole KeepMenuDetail, not just the detail bean.
                    RxBus.getInstance().post(result);
                }
            }
        }.showLoading(true);
        return RequestBuilder.create(requester, 1, ApiUrls.KEEP_URL)
                .type(new TypeToken<KeepMenuDetail>() {}.getType())
                .cacheable(true)
                .params("action", "plan_detail",
                        "plan_id", String.valueOf(menu.getId()))
                .callback(callback);
    }

    public void claimPlan() {
        RequestBuilder.create(requester, 2, ApiUrls.KEEP_URL)
                .type(new TypeToken<KeepClaimResult>() {}.getType())
                .cacheable(false)
                .params("action", "receive_plan",
                        "plan_id", String.valueOf(menu.getId()))
                .callback(new RxCallback<KeepClaimResult>() {
                    @Override
                    public void onNext(KeepClaimResult result) {
                        super.onNext(result);
                        // Overwritten by every claim response, and the same object is then posted.
                        claimResult = result;
                        RxBus.getInstance().post(result);
                    }
                }.showLoading(true));
    }

    /**
     * scene is final because the anonymous callback captures it.
     */
    public RequestBuilder changeScene(final int scene) {
        return RequestBuilder.create(requester, 2, ApiUrls.KEEP_PLAN_URL)
                .cacheable(false)
                .params("action", "change_plan_scene",
                        "plan_id", String.valueOf(menu.getId()),
                        "island", String.valueOf(scene))
                .callback(new RxCallback<Void>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Remember the chosen scene for this plan locally
                        Prefs.getInstance().putInt("scene" + menu.getId(), scene);
                        RxBus.getInstance().post(new SceneChooseResult());
                    }
                });
    }
}

/*
 * Sends a rewards claim for one plan and posts the response on the RxBus; nothing is stored on
 * this object.
 */
package com.syridex.keep.plan;

import com.syridex.keep.bean.KeepMenu;
import com.syridex.keep.bean.ReceiveRewardResult;
import com.syridex.net.ApiUrls;
import com.syridex.net.RequestBuilder;
import com.syridex.rx.RxBus;
import com.syridex.rx.RxCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

public class RewardClaimer {
    public KeepMenu menu;
    private LifecycleProvider<?> requester;

    public RewardClaimer(LifecycleProvider<?> requester, KeepMenu menu) {
        this.requester = requester;
        this.menu = menu;
    }

    public void claimRewards() {
        RequestBuilder.create(requester, 2, ApiUrls.KEEP_PLAN_URL)
                .resultClass(ReceiveRewardResult.class)
                .cacheable(false)
                .params("action", "rewards",
                        "plan_id", String.valueOf(menu.getId()))
                .callback(new RxCallback<ReceiveRewardResult>() {
                    @Override
                    public void onNext(ReceiveRewardResult result) {
                        super.onNext(result);
                        // Every response is posted as received, so subscribers learn the claim
                        // outcome only through the bus.
                        RxBus.getInstance().post(result);
                    }
                }.showLoading(true));
    }
}

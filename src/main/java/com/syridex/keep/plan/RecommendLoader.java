/*
 * Fetches recommendations for a plan id into the public recommends list, replacing its contents on
 * each response and posting the result on the RxBus for observers.
 */
package com.syridex.keep.plan;

import com.google.gson.reflect.TypeToken;
import com.syridex.keep.bean.KeepMenu;
import com.syridex.keep.bean.KeepRecommends;
import com.syridex.net.ApiUrls;
import com.syridex.net.RequestBuilder;
import com.syridex.rx.RxBus;
import com.syridex.rx.RxCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

public class RecommendLoader {
    /**
     * Created once in the constructor and only cleared and refilled, so anyone holding this
     * reference sees each new set.
     */
    public List<KeepMenu> recommends;
    private LifecycleProvider<?> requester;

    public RecommendLoader(LifecycleProvider<?> requester) {
        this.requester = requester;
        recommends = new ArrayList<>();
    }

    public RequestBuilder loadRecommends(int planId) {
        return RequestBuilder.create(requester, 1, ApiUrls.KEEP_PLAN_URL)
                .type(new TypeToken<KeepRecommends>() {}.getType())
                .cacheable(true)
                .params("action", "plan_recommend",
                        "plan_id", String.valueOf(planId))
                .callback(new RxCallback<KeepRecommends>() {
                    @Override
                    public void onNext(KeepRecommends result) {
                        // A null result skips super.onNext too, and the list keeps its previous
                        // contents.
                        if (result != null) {
                            super.onNext(result);
                            recommends.clear();
                            recommends.addAll(result.getRecommend());
                            RxBus.getInstance().post(result);
                        }
                    }
                }.showLoading(true));
    }
}

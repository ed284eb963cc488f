/*
 * Checks PlanController's requests against the stub server: loading a plan's detail, claiming a
 * plan and changing its scene. Each must keep its result on the controller and post it on the
 * EventBus only when the reply succeeds. The last test drives RequestBuilder directly to show that
 * a cache-first request delivers the stored reply before the fresh one. posted collects every bus
 * event, so a test can count what was sent.
 */
package com.syridex.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.syridex.base.prefs.PrefsHelper;
import com.syridex.bus.EventBus;
import com.syridex.core.activity.BaseActivity;
import com.syridex.keep.bean.KeepCategoryData;
import com.syridex.keep.bean.KeepClaimResult;
import com.syridex.keep.bean.KeepMenu;
import com.syridex.keep.bean.KeepMenuDetail;
import com.syridex.keep.bean.event.SceneChooseResult;
import com.syridex.keep.plan.PlanController;
import com.syridex.keep.plan.RewardClaimer;
import com.syridex.net.ApiUrls;
import com.syridex.net.RequestBuilder;
import com.syridex.rx.RxCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PlanControllerTest extends StubServerTest {
    /**
     * JUnit builds a new test instance per method, so every test gets its own activity and an
     * empty posted list.
     */
    private final BaseActivity screen = Robolectric.setupActivity(BaseActivity.class);
    private final List<Object> posted = new ArrayList<>();

    private PlanController controller(int planId) {
        // Observing Object.class receives every event the bus posts.
        EventBus.getInstance().observe(Object.class).subscribe(posted::add);
        return new PlanController(screen, new Gson().fromJson("{id: " + planId + "}", KeepMenu.class));
    }

    @Test
    public void detailIsPostedAndKeptWhenAReplyHasNone() throws Exception {
        PlanController controller = controller(2);
        controller.loadDetail();
        // loadDetail shows a dialog while waiting and dismisses it when the reply arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> controller.planDetail != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("拼音练习", controller.planDetail.name);
        assertTrue(posted.get(0) instanceof KeepMenuDetail);
        // The stub has no plan 99, and its plan_detail reply then carries no plan_detail. The
        // earlier detail (id 2) must survive, and no second event may be posted.
        controller.menu = new Gson().fromJson("{id: 99}", KeepMenu.class);
        controller.loadDetail();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, controller.planDetail.id);
        assertEquals(1, posted.size());
    }

    @Test
    public void claimIsStoredPostedAndRefusedTheSecondTime() throws Exception {
        PlanController controller = controller(5);
        controller.claimPlan();
        await(() -> controller.claimResult != null);
        assertEquals(5, controller.claimResult.plan_id);
        assertTrue(posted.get(0) instanceof KeepClaimResult);
        // The first claim moved plan 5 off status 0 on the stub, so this one is refused: its
        // message shows as a toast and nothing is posted.
        controller.claimPlan();
        await(() -> "已经领取过这个计划了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, posted.size());
    }

    @Test
    public void sceneIsStoredThenPosted() throws Exception {
        PlanController controller = controller(42);
        controller.changeScene(3);
        await(() -> !posted.isEmpty());
        assertTrue(posted.get(0) instanceof SceneChooseResult);
        // The scene is saved in the app's SharedPreferences under "scene" plus the plan id, here
        // "scene42".
        assertEquals(3, RuntimeEnvironment.getApplication()
                .getSharedPreferences(PrefsHelper.NAME, Context.MODE_PRIVATE).getInt("scene42", -1));
        controller.loadDetail();
        await(() -> controller.planDetail != null);
        // A detail loaded after the change must report the chosen island, 3.
        assertEquals(3, controller.planDetail.island);
    }

    @Test
    public void cacheFirstDeliversTheKeptReplyThenTheFreshOne() throws Exception {
        List<Integer> statuses = new ArrayList<>();
        // With caching on and cacheFirst set, a repeated identical request first hands back the
        // stored reply and then the network one. The callback records the status of the second
        // plan in each reply.
        Runnable load = () -> RequestBuilder.create(screen, 1, ApiUrls.KEEP_URL).cacheable(true).cacheFirst(true)
                .resultClass(KeepCategoryData.class)
                .params("action", "plan_board", "category_id", "1", "query_age_id", "0")
                .callback(new RxCallback<KeepCategoryData>() {
                    @Override
                    public void onNext(KeepCategoryData result) {
                        statuses.add(result.getPlan_list().get(1).getStatus());
                    }
                });
        load.run();
        await(() -> statuses.size() == 1);
        // controller(2) is called here only for a plan-2 menu and to subscribe posted, whose first
        // event marks the claim as finished.
        new RewardClaimer(screen, controller(2).menu).claimRewards();
        await(() -> !posted.isEmpty());
        load.run();
        await(() -> statuses.size() == 3);
        // The first load has no cache yet and gives one reply with status 2. After the claim the
        // stub marks plan 2 as status 1, so the second load gives the cached 2 followed by the
        // fresh 1.
        assertEquals("[2, 2, 1]", statuses.toString());
    }
}

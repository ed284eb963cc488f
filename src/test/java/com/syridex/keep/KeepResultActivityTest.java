/*
 * Drives KeepResultActivity through Robolectric with a plan passed in its intent. It checks what
 * the screen shows for passed and failed plans, which control closes it, and the reward claim
 * against the stub server. open builds each screen from a lenient JSON snippet, and text and
 * visibility read the views back. The claim test moves on to KeepRecommendActivity by replaying
 * the intent that the result screen started. It then reopens the same plan on the same server to
 * see the second claim refused.
 */
package com.syridex.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syridex.core.UserSession;
import com.syridex.keep.activity.KeepRecommendActivity;
import com.syridex.keep.activity.KeepResultActivity;
import com.syridex.keep.bean.KeepMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class KeepResultActivityTest extends StubServerTest {

    private KeepResultActivity open(String menuJson) {
        // Gson's fromJson(String) parses leniently, which is why the snippets can use unquoted
        // keys and single quotes. Fields a snippet leaves out keep their Java defaults. The plan
        // travels under "extra_data"; without it the activity finishes, as
        // zeroDiamondsAndMissingExtrasClose checks.
        Intent intent = new Intent().putExtra("extra_data", new Gson().fromJson(menuJson, KeepMenu.class));
        return Robolectric.buildActivity(KeepResultActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(android.app.Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void passedPlanShowsItsRewards() {
        KeepResultActivity activity = open("{id: 2, name: '拼音练习', status: 2, star_reward: 5, diamond_reward: 2, goods_reward_name: '小书签'}");
        assertEquals(R.drawable.keep_title_result_success,
                shadowOf(((android.widget.ImageView) activity.findViewById(R.id.keep_iv_result_title)).getDrawable()).getCreatedFromResId());
        assertEquals("恭喜你完成了 拼音练习!", text(activity, R.id.keep_tv_prompt));
        assertEquals("5", text(activity, R.id.keep_tv_coins));
        assertEquals("2", text(activity, R.id.keep_tv_jewles));
        assertEquals("小书签", text(activity, R.id.keep_tv_reward_name));
        assertEquals(View.GONE, visibility(activity, R.id.keep_tv_failed_prompt));
        assertEquals(View.GONE, visibility(activity, R.id.btn_confirm));
        activity.findViewById(R.id.keep_iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPlanShowsConfirmAndNoRewards() {
        // With status 0 the plan is not passed: the reward layout and the close icon are hidden,
        // and only the confirm button closes the screen.
        KeepResultActivity activity = open("{id: 3, name: '数一数', status: 0, star_reward: 4}");
        assertEquals("数一数 还没有完成，再试一次吧", text(activity, R.id.keep_tv_prompt));
        assertEquals(View.GONE, visibility(activity, R.id.keep_ll_reward_layout));
        assertEquals(View.GONE, visibility(activity, R.id.keep_iv_close));
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zeroDiamondsAndMissingExtrasClose() {
        // The snippet has no diamond_reward, so the diamond count view is expected to be hidden
        // rather than show zero.
        assertEquals(View.GONE, visibility(open("{id: 6, name: '十以内加法', status: 2, star_reward: 6}"), R.id.keep_tv_jewles));
        // Built with no intent, both screens lack their extra and finish at once.
        assertTrue(Robolectric.buildActivity(KeepResultActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(KeepRecommendActivity.class).setup().get().isFinishing());
    }

    @Test
    public void claimPaysOnceAndOpensRecommendations() throws Exception {
        String passed = "{id: 2, name: '拼音练习', status: 2, star_reward: 5, diamond_reward: 2}";
        KeepResultActivity activity = open(passed);
        activity.findViewById(R.id.keep_receive).performClick();
        // The claim answer comes over HTTP on another thread, so the test waits for the screen to
        // finish instead of checking right away.
        await(activity::isFinishing);
        // 15 and 4 are the user's totals after the stub server adds plan 2's rewards from its own
        // data file, not from the snippet; the test expects them copied into
        // UserSession.currentUser.
        assertEquals(15, UserSession.currentUser.stars);
        assertEquals(4, UserSession.currentUser.diamonds);
        assertEquals("奖励已放入您的账户!", ShadowToast.getTextOfLatestToast());

        // Robolectric records, rather than launches, the activity the result screen starts, so the
        // recommendations screen is built by hand from that intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        KeepRecommendActivity recommend = Robolectric.buildActivity(KeepRecommendActivity.class, next).setup().get();
        assertEquals("完成了 拼音练习，再来试试这些计划吧", text(recommend, R.id.keep_tv_complete_name));
        RecyclerView list = recommend.findViewById(R.id.keep_list);
        // The list fills only after its reply arrives, so the count is polled; three is the number
        // expected from the stub's data.
        await(() -> list.getAdapter().getItemCount() == 3);
        recommend.findViewById(R.id.keep_iv_close).performClick();
        assertTrue(recommend.isFinishing());

        // The server is the same within this test, and its rewards action has set plan 2's status
        // to 1. This claim therefore gets the "already claimed" message, the screen stays open and
        // the stars stay at 15.
        KeepResultActivity again = open(passed);
        again.findViewById(R.id.keep_receive).performClick();
        await(() -> "这个计划的奖励已经领过了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(15, UserSession.currentUser.stars);
    }
}

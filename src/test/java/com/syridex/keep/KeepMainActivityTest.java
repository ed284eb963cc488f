/*
 * Robolectric tests that run KeepMainActivity against the stub server of StubServerTest. They
 * check the category tabs, each tab's plans and span sizes, the age picker, the empty prompts and
 * the intro sound. Helpers find a tab's list fragment by its extra_id argument and read rows by
 * binding them through the adapter, so rows off screen are included. Lists load asynchronously, so
 * each test waits with await until the expected count or prompt appears before it asserts.
 */
package com.syridex.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syridex.base.prefs.PrefsHelper;
import com.syridex.keep.activity.KeepMainActivity;
import com.syridex.keep.bean.KeepCategoryData;
import com.syridex.keep.fragment.KeepListFragment;
import com.syridex.keep.plan.CategoryLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeepMainActivityTest extends StubServerTest {
    private KeepMainActivity activity;
    private TabLayout tabs;

    /**
     * The tabs may fill only after setupActivity returns, so this waits for the expected count.
     */
    private void launch(int tabCount) throws Exception {
        activity = Robolectric.setupActivity(KeepMainActivity.class);
        tabs = activity.findViewById(R.id.keep_tablayout);
        await(() -> tabs.getTabCount() == tabCount);
    }

    private TextView tab(int index) {
        // Each tab carries a custom TextView, whose text and colour the tests read.
        return (TextView) tabs.getTabAt(index).getCustomView();
    }

    private List<String> tabNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tab(i).getText().toString());
        return names;
    }

    private KeepListFragment fragment(int categoryId) {
        // Pages are matched by extra_id rather than by position; for example, the completed tab's
        // list has id -1.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("extra_id") == categoryId) return (KeepListFragment) f;
        }
        throw new AssertionError("no list for category " + categoryId);
    }

    /** Each plan a category's list shows, as name:span. */
    private List<String> plans(int categoryId) {
        RecyclerView list = fragment(categoryId).getView().findViewById(R.id.keep_list);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound directly through the adapter, so every item is read
            // whether or not it is laid out. A span size of 2 is a full row and 1 is half of one.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView).getText() + ":" + spans.getSpanSize(i));
        }
        return names;
    }

    private String emptyPrompt(int categoryId) {
        View empty = fragment(categoryId).getView().findViewById(R.id.empty_layout);
        // Returns null while the empty layout is hidden, so await keeps polling until the layout
        // shows.
        return empty.getVisibility() == View.VISIBLE ? ((TextView) empty.findViewById(R.id.empty_prompt)).getText().toString() : null;
    }

    private int drawableId(ImageView view) {
        // Robolectric records the resource id a drawable was made from, which lets icons be
        // compared by id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void withoutServerShowsBundledTabs() throws Exception {
        // With the stub server stopped, loading fails: the bundled four tabs appear and an error
        // toast is shown.
        server.stop(0);
        launch(4);
        assertEquals(Arrays.asList("全部", "语言", "数学", "已完成"), tabNames());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsServerTabsAgeIconAndFirstTabPlans() throws Exception {
        launch(5);
        assertEquals(Arrays.asList("全部", "语言", "数学", "英语", "已完成"), tabNames());
        assertEquals(R.drawable.keep_text_age_2, drawableId(activity.findViewById(R.id.age_selected)));
        // the status-1 plan and the recommendation after it take the whole row
        await(() -> plans(0).size() == 5);
        assertEquals(Arrays.asList("认识汉字:2", "数一数:2", "拼音练习:1", "认识图形:1", "讲故事:1"), plans(0));
    }

    @Test
    public void introPlaysOnFirstVisitOnly() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source gets empty media info so ShadowMediaPlayer accepts it, and the create
        // listener records each player the activity makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<KeepMainActivity> first = Robolectric.buildActivity(KeepMainActivity.class).setup();
        // The first launch starts the intro and stores the KeepMainActivity flag in the
        // preferences.
        assertTrue(players.get(0).isPlaying());
        assertTrue(PrefsHelper.getInstance().getBoolean("KeepMainActivity", false));
        // Pausing the activity pauses the intro, and destroying it releases the player, which
        // Robolectric reports as END.
        first.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());
        first.stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // The second launch sees the stored flag, so no new player is made and the count stays 1.
        Robolectric.setupActivity(KeepMainActivity.class);
        assertEquals(1, players.size());
    }

    @Test
    public void switchingTabsShowsItsListAndColours() throws Exception {
        launch(5);
        // Selecting a tab moves the pager to the same index and repaints the tab colours: #f2e600
        // for the selected tab, white for the others.
        tabs.getTabAt(4).select();
        assertEquals(4, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.keep_pager)).getCurrentItem());
        assertEquals(Color.parseColor("#f2e600"), tab(4).getCurrentTextColor());
        assertEquals(Color.WHITE, tab(0).getCurrentTextColor());
        // Each selected tab's list loads asynchronously, so its expected size is awaited before
        // comparing names.
        await(() -> plans(-1).size() == 1);
        assertEquals(Arrays.asList("认识汉字:2"), plans(-1));
        tabs.getTabAt(1).select();
        await(() -> plans(1).size() == 3);
        assertEquals(Arrays.asList("认识汉字:2", "讲故事:2", "拼音练习:1"), plans(1));
    }

    @Test
    public void pickingAnAgeGroupReloadsTheLists() throws Exception {
        launch(5);
        ListView ages = activity.findViewById(R.id.age_selector);
        // The swap button opens the age list, which has seven rows from RecommendAgeAdapter with
        // the current group 2 on yellow.
        activity.findViewById(R.id.age_selector_swap).performClick();
        assertEquals(View.VISIBLE, ages.getVisibility());
        assertEquals(7, ages.getAdapter().getCount());
        assertEquals(0xFFF2E600, ((ColorDrawable) ages.getAdapter().getView(2, null, ages).getBackground()).getColor());
        // Clicking group 3 hides the picker, changes the selected icon, stores the group in
        // CategoryLoader and reloads the lists with group 3's plans.
        ages.performItemClick(null, 3, 3);
        assertEquals(View.GONE, ages.getVisibility());
        assertEquals(R.drawable.keep_text_age_3, drawableId(activity.findViewById(R.id.age_selected)));
        assertEquals(3, CategoryLoader.create(activity).getAgeGroup());
        await(() -> plans(0).size() == 2);
        assertEquals(Arrays.asList("古诗诵读:2", "十以内加法:1"), plans(0));
    }

    @Test
    public void emptyListsAndRecommendationRules() throws Exception {
        launch(5);
        tabs.getTabAt(3).select();
        // Category 3 has no plans on the stub server, so its empty layout shows the category
        // prompt.
        await(() -> "该分类暂无学习计划!".equals(emptyPrompt(3)));
        tabs.getTabAt(4).select();
        await(() -> plans(-1).size() == 1);
        // Passing an empty KeepCategoryData, whose lists are all null, to the completed tab must
        // switch it to its own prompt and clear every row.
        fragment(-1).onCategoryLoaded(new KeepCategoryData());
        await(() -> "你还没有完成任何计划哦，\n快去开启一个试试吧!".equals(emptyPrompt(-1)));
        assertEquals(0, ((RecyclerView) fragment(-1).getView().findViewById(R.id.keep_list)).getChildCount());
        // a recommendation without a positive id is left out
        fragment(3).onCategoryLoaded(new Gson().fromJson(
                "{plan_list: [{name: '加法', status: 1}], recommendation: {id: 0, name: '减法'}}", KeepCategoryData.class));
        // Only the plan row is counted, so the size settles at 1 rather than 2.
        await(() -> plans(3).size() == 1);
    }

    @Test
    public void ageGroupsAtTheirEdges() {
        // create accepts null here because only the mapping from age to group is exercised.
        CategoryLoader loader = CategoryLoader.create(null);
        // Pairs of age and expected group at each boundary: 0 gives 0; 1 and 3 give 1; 4 and 5
        // give 2; 7 gives 3; 8 gives 4; 11 gives 5; 12 and 40 give 6.
        int[][] ageToGroup = {{0, 0}, {1, 1}, {3, 1}, {4, 2}, {5, 2}, {7, 3}, {8, 4}, {11, 5}, {12, 6}, {40, 6}};
        for (int[] pair : ageToGroup) {
            loader.updateAgeGroupFromAge(pair[0]);
            // The message names the failing age.
            assertEquals("age " + pair[0], pair[1], loader.getAgeGroup());
        }
    }
}

/*
 * Runs the level category screen, and only in landscape. onCreate sets the layout, the fullscreen
 * listener and the data load only when the configuration is landscape, and onResume skips
 * fullscreen and sound otherwise. Loading creates a CategoryLoader, seeds its age group from the
 * logged-in user, binds the views, then requests categories with this activity as callback.
 * onCategoryLoaded appends a completed category and hands the data to the handler 100 ms later,
 * and handleMessage builds the pager and custom tabs. A swap button toggles the age list, and
 * picking an age updates the icon and the loader, then posts AgeChangedEvent.
 */
package com.syridex.keep.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syridex.base.prefs.PrefsHelper;
import com.syridex.base.view.ViewInflater;
import com.syridex.bus.EventBus;
import com.syridex.core.sound.SoundPlayer;
import com.syridex.core.ui.HimiTextView;
import com.syridex.keep.R;
import com.syridex.keep.adapter.CategoryPagerAdapter;
import com.syridex.keep.adapter.RecommendAgeAdapter;
import com.syridex.keep.bean.KeepCategoryCallback;
import com.syridex.keep.bean.KeepCategoryData;
import com.syridex.keep.bean.KeepMenu;
import com.syridex.keep.bean.event.AgeChangedEvent;
import com.syridex.keep.plan.CategoryLoader;
import com.syridex.core.UserSession;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 闯关主界面
 */
public class KeepMainActivity extends RxAppCompatActivity implements Handler.Callback, TabLayout.OnTabSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener, KeepCategoryCallback<KeepCategoryData> {

    /**
     * Asset path shared by play in onResume, pause in onPause and stop in onDestroy.
     */
    private final String soundPath = "keep/KeepList.mp3";
    /**
     * Message code for the delayed tab setup; onDestroy removes pending messages with this code so
     * setupTabs does not run on a destroyed activity.
     */
    private final int msgLoadCategories = 1;

    /**
     * Set only in the landscape branch of onCreate; applyFullscreen dereferences it, so it is
     * called only from that branch's listener and from the landscape branch of onResume.
     */
    private View decorView;

    private CategoryLoader presenter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ListView ageSelector;
    private ImageView ageSelected;
    private ImageView ageSelectorSwap;
    private RecommendAgeAdapter ageAdapter;

    /**
     * Built with this activity as Handler.Callback, so posted messages arrive in handleMessage
     * below.
     */
    private Handler handler = new Handler(this);
    private KeepMenu recommendation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            setContentView(R.layout.activity_keep_main);
            decorView = getWindow().getDecorView();
            // Re-applies the flags whenever system UI visibility changes, such as when the user
            // reveals the bars, so the screen returns to fullscreen.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    applyFullscreen();
                }
            });
            loadData();
        }
    }


    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // Outside landscape no views or data exist, so only analytics and the base call run.
        if (Configuration.ORIENTATION_LANDSCAPE != getResources().getConfiguration().orientation) {
            super.onResume();
        } else {
            applyFullscreen();
            super.onResume();
            // The flag key is the class simple name with default false, so the sound plays on the
            // first landscape resume; once true, later resumes stay silent.
            if (!PrefsHelper.getInstance().getBoolean(getClass().getSimpleName(), false)) {
                SoundPlayer.getInstance().play(soundPath, false);
                PrefsHelper.getInstance().putBoolean(getClass().getSimpleName(), true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoundPlayer.getInstance().stop(soundPath);
        handler.removeMessages(msgLoadCategories);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        SoundPlayer.getInstance().pause(soundPath);
    }

    protected void applyFullscreen() {
        int flags;
        // KitKat and newer get immersive sticky mode; older versions use low profile instead,
        // since immersive flags are unavailable there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 全屏 并隐藏底部导航栏 For Android 4.4+
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏 隐藏状态栏 For All Android
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 全屏 用户可以再次显示状态栏并自动隐藏 For Android 4.4+
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // Android 4.1+
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // Android 4.1+
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;  // Android 4.1+
        } else {
            flags = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN   // 全屏显示
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 加载闯关类数据
     */
    private void loadData() {
        // The loader must exist and have its age group set before initViews, because initViews
        // reads getAgeGroup() to pick the age icon.
        presenter = CategoryLoader.create(this);
        if (UserSession.isLoggedIn()) {
            presenter.updateAgeGroupFromAge(UserSession.currentUser.user_age);
        }
        initViews();
        // The loaded result comes back through onCategoryLoaded, since this activity is passed as
        // the callback.
        presenter.load(0, true, this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        tabLayout = findViewById(R.id.keep_tablayout);
        viewPager = findViewById(R.id.keep_pager);
        findViewById(R.id.keep_iv_back).setOnClickListener(this);

        ageSelector = findViewById(R.id.age_selector);
        ageSelector.setOnItemClickListener(this);
        ageSelected = findViewById(R.id.age_selected);
        ageSelectorSwap = findViewById(R.id.age_selector_swap);
        ageSelectorSwap.setOnClickListener(this);
        showAgeIcon(presenter.getAgeGroup());
    }

    /**
     * 显示年龄选择器
     */
    private void showAgeSelector() {
        ageSelectorSwap.setImageResource(R.drawable.keep_selector_open);
        // The adapter is created once and later only given the loader's current age group, then
        // reattached so the list redraws.
        if (ageAdapter == null) {
            ageAdapter = new RecommendAgeAdapter(presenter.getAgeGroup());
        } else {
            ageAdapter.setAge(presenter.getAgeGroup());
        }
        ageSelector.setAdapter(ageAdapter);
        ageSelector.setVisibility(View.VISIBLE);
        // Replays the list's layout animation each time the selector opens.
        ageSelector.startLayoutAnimation();
    }

    /**
     * 隐藏年龄选择器
     */
    private void hideAgeSelector() {
        ageSelectorSwap.setImageResource(R.drawable.keep_selector_close);
        ageSelector.setVisibility(View.GONE);
    }

    /**
     * 初始化标签栏
     *
     * @param data 所有闯关分类数据集
     */
    private void setupTabs(KeepCategoryData data) {
        if (viewPager != null) {
            CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), data.getCategory_list());
            viewPager.setAdapter(pagerAdapter);
            // 关联两个标签组件
            tabLayout.setupWithViewPager(viewPager);
            List<KeepCategoryData.CategoryBean> category_list = data.getCategory_list();
            for (int i = 0; i < category_list.size(); i++) {
                HimiTextView tabview = createTabView(i);
                tabview.setText(category_list.get(i).getName());
                tabLayout.getTabAt(i).setCustomView(tabview);
            }
            tabLayout.addOnTabSelectedListener(this);
        }
    }

    /**
     * 创建自定义标签
     *
     * @param index 标签位置
     */
    @NonNull
    private HimiTextView createTabView(int index) {
        HimiTextView tabview = (HimiTextView) ViewInflater.getInstance().inflate(R.layout.keep_tab, null);
        // Highlights the tab whose index equals the pager's current item, or 0 without a pager;
        // with current item 2, tab 2 gets yellow text and the selected background and the rest get
        // white text.
        if (index == (viewPager == null ? 0 : viewPager.getCurrentItem())) {
            tabview.setTextColor(Color.parseColor("#f2e600"));
            tabview.setBackgroundResource(R.drawable.keep_nav_back_selected);
        } else {
            tabview.setTextColor(Color.WHITE);
        }
        // One dp_6 dimension, converted to pixels, pads all four sides.
        int padding_6 = (int) getResources().getDimension(R.dimen.dp_6);
        tabview.setIncludeFontPadding(false);
        tabview.setPadding(padding_6, padding_6, padding_6, padding_6);
        tabview.setGravity(Gravity.CENTER);
        return tabview;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        TextView view = (TextView) tab.getCustomView();
        if (view != null) {
            view.setTextColor(Color.parseColor("#f2e600"));
            view.setBackgroundResource(R.drawable.keep_nav_back_selected);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView view = (TextView) tab.getCustomView();
        view.setTextColor(Color.WHITE);
        // Restores the unselected look from createTabView, with white text, and clears the
        // selected background.
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    @Override
    public void onCategoryLoaded(KeepCategoryData data) {
        if (data != null && data.getCategory_list() != null) {
            recommendation = data.getRecommendation();
            // Adds a category with id -1 named "已完成" to the end of the loaded list, so it becomes
            // the last tab.
            data.getCategory_list().add(new KeepCategoryData.CategoryBean(-1, "已完成"));
            // 延迟刷新标签栏
            handler.removeMessages(msgLoadCategories);
            Message msg = handler.obtainMessage(msgLoadCategories);
            msg.obj = data;
            handler.sendMessageDelayed(msg, 100);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.keep_iv_back == id) {
            onBackPressed();
        } else if (R.id.age_selector_swap == id) {
            // The same button toggles the list based on its current visibility.
            if (ageSelector.getVisibility() == View.VISIBLE) {
                hideAgeSelector();
            } else {
                showAgeSelector();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used as the age group index both for the icon and for the
        // loader.
        showAgeIcon(position);
        presenter.setAgeGroup(position);
        hideAgeSelector();
        // 通知年龄段已切换
        EventBus.getInstance().post(new AgeChangedEvent());
    }

    /**
     * 点击切换显示年龄选择icon
     *
     * @param position 年龄段的位置
     */
    private void showAgeIcon(int position) {
        // Resolves the drawable by name at runtime in the package named by
        // UserSession.packageName; age group 3 maps to keep_text_age_3.
        ageSelected.setImageResource(getResources().getIdentifier("keep_text_age_" + position, "drawable", UserSession.packageName));
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msgLoadCategories == msg.what) {
            setupTabs((KeepCategoryData) msg.obj);
        }
        // Returning false lets the Handler's own handleMessage run as well; a plain Handler does
        // nothing there.
        return false;
    }
}

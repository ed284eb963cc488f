/*
 * Shows the outcome of a played level passed as the Parcelable extra "extra_data", finishing at
 * once if it is absent. Status 2 counts as success and shows the star, diamond and goods rewards
 * with a receive button that calls RewardClaimer.claimRewards. Any other status hides the rewards
 * and the close button and shows a confirm button. A ReceiveRewardResult on the EventBus updates
 * the session user's stars and diamonds, shows a toast, opens KeepRecommendActivity for the same
 * level and finishes this screen.
 */
package com.syridex.keep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syridex.core.activity.BaseActivity;
import com.syridex.core.Toaster;
import com.syridex.core.UserSession;
import com.syridex.bus.EventBus;
import com.syridex.keep.R;
import com.syridex.keep.bean.KeepMenu;
import com.syridex.keep.bean.ReceiveRewardResult;
import com.syridex.keep.plan.RewardClaimer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 查看闯关结果
 */
public class KeepResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the level being shown; the reward handler reads its menu field to fill the next
     * screen's extras.
     */
    private RewardClaimer presenter;
    private Disposable subscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_keep_result);
        initFromIntent();
    }

    private void initFromIntent() {
        KeepMenu menu = getIntent().getParcelableExtra("extra_data");
        if (menu == null) {
            finish();
            return;
        }
        // The claimer is built before subscribing because the event handler reads presenter.menu.
        presenter = new RewardClaimer(this, menu);
        bindResult(menu);
        subscribeReward();
    }

    private void subscribeReward() {
        // The subscription is made for both outcomes, but only the success layout wires the
        // receive button that leads to a reward result.
        subscription = EventBus.getInstance()
                .observe(ReceiveRewardResult.class)
                .subscribe(new Consumer<ReceiveRewardResult>() {
                    @Override
                    public void accept(ReceiveRewardResult data) throws Exception {
                        // 更新当前用户的星星和钻石
                        UserSession.currentUser.setStars(data.getUser_star());
                        UserSession.currentUser.setDiamonds(data.getUser_diamond());
                        Toaster.show("奖励已放入您的账户!");
                        // 跳转到推荐列表页面
                        Intent intent = new Intent(getApplicationContext(), KeepRecommendActivity.class);
                        // These keys match what KeepRecommendActivity reads; a negative id there
                        // would close that screen.
                        intent.putExtra("extra_id", presenter.menu.getId());
                        intent.putExtra("extra_name", presenter.menu.getName());
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * 绑定闯关结果
     *
     * @param data 用户进行的闯关
     */
    private void bindResult(KeepMenu data) {
        findView(R.id.keep_iv_back).setOnClickListener(this);
        ImageView resultTitle = (ImageView) findView(R.id.keep_iv_result_title);
        // Only an exact status of 2 counts as success; 0, 1 or any other value shows the failure
        // layout.
        boolean successed = (data.getStatus() == 2);
        TextView prompt = (TextView) findView(R.id.keep_tv_prompt);
        ImageView resultImage = (ImageView) findView(R.id.keep_iv_result_image);
        View close = findView(R.id.keep_iv_close);
        if (successed) {
            resultTitle.setImageResource(R.drawable.keep_title_result_success);
            prompt.setText(getString(R.string.keep_prompt_result_successed, data.getName()));
            resultImage.setImageResource(R.drawable.keep_image_done);
            // 隐藏闯关失败提示
            findView(R.id.keep_tv_failed_prompt).setVisibility(View.GONE);
            // 绑定闯关奖励
            ((TextView) findView(R.id.keep_tv_coins)).setText(String.valueOf(data.getStar_reward()));
            TextView jewles = (TextView) findView(R.id.keep_tv_jewles);
            // The star count is always shown on success, but the diamond count is hidden when it
            // is zero or negative.
            if (data.getDiamond_reward() > 0) {
                jewles.setText(String.valueOf(data.getDiamond_reward()));
            } else {
                jewles.setVisibility(View.GONE);
            }
            ((SimpleDraweeView) findView(R.id.keep_sdv_reward_img)).setImageURI(data.getGoods_reward());
            findView(R.id.keep_receive).setOnClickListener(this);
            ((TextView) findView(R.id.keep_tv_reward_name)).setText(data.getGoods_reward_name());
            close.setOnClickListener(this);
        } else {
            resultTitle.setImageResource(R.drawable.keep_title_result_failed);
            prompt.setText(getString(R.string.keep_prompt_result_failed, data.getName()));
            resultImage.setImageResource(R.drawable.keep_image_fail);
            // 隐藏奖励布局
            findView(R.id.keep_ll_reward_layout).setVisibility(View.GONE);
            // 隐藏关闭按钮，显示确定按钮
            close.setVisibility(View.GONE);
            View confirm = findView(R.id.btn_confirm);
            confirm.setVisibility(View.VISIBLE);
            confirm.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.keep_iv_back == id) {
            onBackPressed();
        } else if (R.id.keep_iv_close == id || R.id.btn_confirm == id) {
            finish();
        } else if (R.id.keep_receive == id) {
            presenter.claimRewards();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription is null when the screen finished early on a missing extra, hence the
        // null check.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

}

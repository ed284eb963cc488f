/*
 * Lists recommended levels horizontally after a level ends. It reads an id and a name from the
 * intent and finishes at once when the id is missing or negative. Otherwise it builds a
 * RecyclerView over the loader's recommends field and starts the load. The screen redraws when a
 * KeepRecommends event arrives on the EventBus, not when the load returns. The load's Disposable
 * goes to addDisposable, while the bus subscription is disposed in onDestroy.
 */
package com.syridex.keep.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syridex.core.activity.BaseActivity;
import com.syridex.bus.EventBus;
import com.syridex.keep.R;
import com.syridex.keep.adapter.RecommendListAdapter;
import com.syridex.keep.bean.KeepRecommends;
import com.syridex.keep.plan.RecommendLoader;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 列出推荐的闯关
 */
public class KeepRecommendActivity extends BaseActivity implements View.OnClickListener {

    private RecommendLoader presenter;
    private RecommendListAdapter adapter;
    private Disposable subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_keep_recommend);
        loadRecommends();
    }

    private void loadRecommends() {
        int id = getIntent().getIntExtra("extra_id", -1);
        String name = getIntent().getStringExtra("extra_name");
        // A missing extra gives -1, so the screen closes when no plan id was passed.
        if (id < 0) {
            finish();
            return;
        }

        presenter = new RecommendLoader(this);
        findView(R.id.keep_iv_close).setOnClickListener(this);
        ((TextView) findView(R.id.keep_tv_complete_name)).setText(getString(R.string.keep_prompt_title, name));
        RecyclerView recyclerView = (RecyclerView) findView(R.id.keep_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RecommendListAdapter(this, presenter.recommends);
        recyclerView.setAdapter(adapter);
        subscription = EventBus.getInstance()
                .observe(KeepRecommends.class)
                .subscribe(new Consumer<KeepRecommends>() {
                    @Override
                    public void accept(KeepRecommends data) throws Exception {
                        // The event's data is not read; each KeepRecommends event only triggers
                        // adapter.refresh().
                        adapter.refresh();
                    }
                });
        // The id is the level id passed by the caller, and the returned Disposable is handed to
        // the base activity's addDisposable.
        addDisposable(presenter.loadRecommends(id));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription stays null when onCreate finished early on a missing id, hence the null
        // check.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.keep_iv_close == v.getId()) {
            finish();
        }
    }
}

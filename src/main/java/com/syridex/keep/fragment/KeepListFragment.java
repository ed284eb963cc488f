/*
 * Shows one category of plans in a two-column grid. It loads the category through CategoryLoader
 * on every resume, and again whenever a KeepListRefreshEvent arrives on the RxBus. Each delivery
 * to onCategoryLoaded rebuilds the menus list in place; the adapter and the span lookup both read
 * that list, so it is never reassigned. The empty state is updated through a delayed handler
 * message rather than directly, so deliveries that arrive close together cause only one update.
 * Category id -1 lists completed plans, which changes both the request and the empty prompt.
 */
package com.syridex.keep.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syridex.core.fragment.BaseFragment;
import com.syridex.keep.R;
import com.syridex.keep.adapter.KeepMenuAdapter;
import com.syridex.keep.bean.KeepCategoryCallback;
import com.syridex.keep.bean.KeepCategoryData;
import com.syridex.keep.bean.KeepMenu;
import com.syridex.keep.bean.event.KeepListRefreshEvent;
import com.syridex.keep.plan.CategoryLoader;
import com.syridex.rx.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class KeepListFragment extends BaseFragment implements KeepCategoryCallback<KeepCategoryData> {
    /**
     * Created once in onCreate and only cleared and refilled afterwards, so the adapter and span
     * lookup keep seeing the current contents through the same reference.
     */
    private List<KeepMenu> menus;
    private KeepMenuAdapter adapter;
    /**
     * Taken from the "extra_id" argument; -1 selects completed plans, and 0 is the only id that
     * can trigger the bundled asset load.
     */
    private int categoryId;
    private CategoryLoader categoryLoader;
    private View emptyLayout;

    private Disposable eventSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menus = new ArrayList<>();
        categoryLoader = CategoryLoader.create(this);
        // Bundle.getInt returns 0 when the key is absent, so a missing id behaves like category 0.
        categoryId = getArguments().getInt("extra_id");
        // The subscription lives from onCreate to onDestroy, so it outlasts view recreations and
        // still receives refreshes while the fragment is paused.
        subscribeEvents();
    }

    private void subscribeEvents() {
        eventSubscription = RxBus.getInstance().toObservable(KeepListRefreshEvent.class).subscribe(new Consumer<KeepListRefreshEvent>() {
            @Override
            public void accept(KeepListRefreshEvent event) throws Exception {
                // Refreshes pass false, so they never reload the bundled asset and only go through
                // the network request.
                categoryLoader.load(categoryId, false, KeepListFragment.this);
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_keep_list, container, false);
        RecyclerView recyclerView = (RecyclerView) findView(rootView, R.id.keep_list);

        // Two spans per row: ordinary plans take one span each, so two of them share a row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Recommended and finished plans take the whole row
            @Override
            public int getSpanSize(int position) {
                KeepMenu menu = menus.get(position);
                // For example, a recommended plan or a plan with status 1 returns 2 and fills the
                // row, while any other plan returns 1.
                return menu.isRecommend() || menu.getStatus() == 1 ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new KeepMenuAdapter(context, menus);
        recyclerView.setAdapter(adapter);

        emptyLayout = findView(rootView, R.id.empty_layout);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Local data is requested only on a resume where nothing has loaded yet and the category
        // is 0; later resumes pass false because menus is no longer empty.
        categoryLoader.load(categoryId, menus.size() == 0 && categoryId == 0, this);
    }

    @Override
    public void onCategoryLoaded(KeepCategoryData data) {
        // Counts plans with status 1; the count becomes the insertion index for the
        // recommendation.
        int finishedNum = 0;
        // Clearing first makes each delivery replace the list rather than append to it; a null
        // plan list leaves at most the recommendation.
        menus.clear();
        List<KeepMenu> menuList = data.getPlan_list();
        if (menuList != null) {
            for (int i = 0; i < menuList.size(); i++) {
                KeepMenu menu = menuList.get(i);
                if (menu.getStatus() == 1) {
                    finishedNum++;
                }
                menus.add(menu);
            }
        }

        // The recommendation is inserted right after the finished plans
        KeepMenu recommendation = data.getRecommendation();
        // A recommendation with an id of zero or less is skipped.
        if (recommendation != null && recommendation.getId() > 0) {
            // This flag makes the span lookup give the recommendation a full row.
            recommendation.setRecommend(true);
            // The index equals the number of finished plans, e.g. statuses [1, 1, 0] give
            // finishedNum 2, so the recommendation lands at index 2.
            menus.add(finishedNum, recommendation);
        }

        adapter.notifyDataSetChanged();
        // Restarting the 100 ms delay merges deliveries that arrive close together, such as the
        // asset list then the network list, into one empty-state update.
        refreshHandler.removeMessages(REFRESH_MESSAGE);
        refreshHandler.sendEmptyMessageDelayed(REFRESH_MESSAGE, 100L);
    }

    private final int REFRESH_MESSAGE = 1;
    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, so
     * updateEmptyState runs on that thread.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_MESSAGE) {
                updateEmptyState();
            }
        }
    };

    /**
     * Needs emptyLayout from onCreateView. An empty list with id -1 skips the second branch and
     * falls to the third, which shows the completed-plans prompt instead of the empty-category
     * one.
     */
    private void updateEmptyState() {
        if (menus.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else if (menus.size() == 0 && categoryId != -1) {
            emptyLayout.setVisibility(View.VISIBLE);
            ((TextView) emptyLayout.findViewById(R.id.empty_prompt)).setText("该分类暂无学习计划!");
        } else if (categoryId == -1) {
            emptyLayout.setVisibility(View.VISIBLE);
            ((TextView) emptyLayout.findViewById(R.id.empty_prompt)).setText("你还没有完成任何计划哦，\n快去开启一个试试吧!");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventSubscription != null && !eventSubscription.isDisposed()) {
            eventSubscription.dispose();
        }
        // Drops any pending message so the empty-state update cannot run after the fragment is
        // destroyed.
        refreshHandler.removeMessages(REFRESH_MESSAGE);
    }
}

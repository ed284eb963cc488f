/*
 * Base activity that gives subclasses short helpers for setting the layout and finding views, and
 * a composite that disposes every added subscription when the activity is destroyed.
 */
package com.syridex.core.activity;

import android.view.View;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Activity whose requests are bound to its lifecycle; disposables handed to it end with it.
 */
public class BaseActivity extends RxAppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected void setContentLayout(int layoutId) {
        setContentView(layoutId);
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    /**
     * A Disposable added after onDestroy is disposed at once, because a disposed
     * CompositeDisposable disposes anything added to it.
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}

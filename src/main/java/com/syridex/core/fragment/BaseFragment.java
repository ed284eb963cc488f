/*
 * Base fragment that keeps the context from onAttach for subclasses; the field stays null until
 * attach and is not cleared here on detach.
 */
package com.syridex.core.fragment;

import android.content.Context;
import android.view.View;

import com.trello.rxlifecycle2.components.support.RxFragment;

public class BaseFragment extends RxFragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    protected View findView(View parent, int id) {
        return parent.findViewById(id);
    }
}

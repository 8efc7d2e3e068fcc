/*
 * Wraps one OrderInfoFragment as a Runnable whose run calls refreshView, so a refresh can be
 * handed to anything that runs Runnables.
 */
package com.brasara.bundle;

import com.brasara.performer.fragment.OrderInfoFragment;

public class FragmentRefresher implements Runnable {
    private final OrderInfoFragment fragment;

    public FragmentRefresher(OrderInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshView();
    }
}

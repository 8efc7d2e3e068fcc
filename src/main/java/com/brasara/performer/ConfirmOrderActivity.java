/*
 * Hosts OrderInfoFragment full-screen and hands it the launch intent's extras as its arguments.
 */
package com.brasara.performer;

import android.os.Bundle;

import com.brasara.performer.fragment.OrderInfoFragment;

/**
 * The app's start: shows the order that its intent carries in the "order" extra.
 */
public class ConfirmOrderActivity extends ActivityBase {
    /**
     * Static flag that the tests set to change how an order needing confirmation is shown.
     */
    public static boolean confirmationRequired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            OrderInfoFragment fragment = new OrderInfoFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}

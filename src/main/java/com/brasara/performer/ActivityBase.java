package com.brasara.performer;

import androidx.fragment.app.FragmentActivity;

/**
 * The base of the app's activities.
 */
public class ActivityBase extends FragmentActivity {
}

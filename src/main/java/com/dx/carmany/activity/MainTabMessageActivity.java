/*
 * Shows the activity_message layout and nothing more; it keeps no state and handles no input.
 */
package com.dx.carmany.activity;

import android.os.Bundle;

import com.dx.carmany.R;
import com.dx.carmany.module.common.activity.BaseActivity;

public class MainTabMessageActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
    }
}

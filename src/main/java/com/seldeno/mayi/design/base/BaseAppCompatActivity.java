package com.seldeno.mayi.design.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.coobar.base.R;

/**
 * AppCompat activity base. onCreate sets the getLayoutId() layout, makes its Toolbar
 * (@id/action_bar) the action bar with the getActionBarCustomView() layout in it and, when
 * hasBackButton(), an up button that finishes; then initActionBar(toolbar) and init(..) run.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(hasBackButton());
            if (getActionBarCustomView() != 0) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(getActionBarCustomView());
            }
            initActionBar(toolbar);
        }
        init(savedInstanceState);
    }

    protected int getLayoutId() {
        return 0;
    }

    protected boolean hasBackButton() {
        return false;
    }

    /** Layout shown inside the toolbar; 0 for none. */
    protected int getActionBarCustomView() {
        return 0;
    }

    protected void initActionBar(Toolbar actionBar) {
    }

    protected void init(Bundle savedInstanceState) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

package com.fenvolio.myzs.ys.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the management screens: onCreate runs the five hooks in the order every screen declares
 * them.
 */
public abstract class BaseysAbstractActivity extends Activity
{
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayoutView();
        findViews();
        setupViews(savedInstanceState);
        setListener();
        fetchData();
    }

    protected abstract void setLayoutView();

    protected abstract void findViews();

    protected abstract void setupViews(Bundle savedInstanceState);

    protected abstract void setListener();

    protected abstract void fetchData();
}

package com.fenvolio.myzs.activity;

import android.app.Activity;

/**
 * Base of the native (non-web) screens of the shell.
 */
public class BaseAbstractActivity extends Activity {
}

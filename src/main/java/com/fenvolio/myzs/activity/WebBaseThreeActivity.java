package com.fenvolio.myzs.activity;

/**
 * The web levels three to five; they share the second level's page, bridge and clients.
 */
public class WebBaseThreeActivity extends WebBaseActivity {
}

package com.fenvolio.myzs.activity;

/**
 * Fifth and last web level, opened from the fourth by a "#new" link.
 */
public class TestFiveActivity extends WebBaseThreeActivity {

    public TestFiveActivity() {
        ceng = 5;
    }
}

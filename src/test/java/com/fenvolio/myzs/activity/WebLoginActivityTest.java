/*
 * Checks that following the about link in the personal tab's web page starts WebLoginActivity, and
 * that this new activity's web view ends up on ServerContent.ABOUT.
 */
package com.fenvolio.myzs.activity;

import static com.fenvolio.myzs.activity.Pages.last;
import static com.fenvolio.myzs.activity.Pages.link;
import static com.fenvolio.myzs.activity.Pages.next;
import static com.fenvolio.myzs.activity.Pages.tab;
import static com.fenvolio.myzs.activity.Pages.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvolio.myzs.content.ServerContent;
import com.fenvolio.myzs.fragment.PersonalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebLoginActivityTest {

    @Test
    public void aboutLinkOpensTheAboutPage() {
        MainActivity main = Pages.main();
        assertTrue(link(web(tab(main, PersonalFragment.class)), ServerContent.ABOUT));
        // The started activity is read only after the link step has reported success, because
        // following that link is what starts it.
        WebLoginActivity about = next(main, WebLoginActivity.class);
        assertEquals(ServerContent.ABOUT, last(web(about)));
    }
}

/*
 * Checks the picture grid of PublishedActivity: it starts with a single tile, picks pictures
 * through PicSelectActivity, removes one with a tile's button and opens the rest in
 * ShowPictureAvtivity. picture() writes a real 40×30 PNG to external storage so the paths handed
 * back point at files that can be loaded. tile() inflates a fresh view for a grid position to
 * reach one of its children. The grid grows asynchronously after the pick result, so the test
 * polls before checking tiles.
 */
package com.fenvolio.myzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obrovo.app.imagelib.entity.ImageBean;
import org.obrovo.app.imagelib.widget.PicSelectActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PublishedActivityTest {

    /**
     * Writes the image before building the bean so its path names an existing file.
     */
    private static ImageBean picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        ImageBean bean = new ImageBean();
        bean.path = file.getAbsolutePath();
        bean.displayName = name;
        return bean;
    }

    /**
     * A new view each call, so a click reaches the listener the adapter set on that view rather
     * than a laid-out grid cell.
     */
    private static View tile(GridView grid, int position, int id) {
        return grid.getAdapter().getView(position, null, grid).findViewById(id);
    }

    @Test
    public void picturesArePickedShownRemovedAndOpened() throws Exception {
        PublishedActivity activity = Robolectric.buildActivity(PublishedActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // With no pictures the grid holds one tile whose item_btn is hidden.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, tile(grid, 0, R.id.item_btn).getVisibility());

        tile(grid, 0, R.id.item_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PicSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<ImageBean> images = new ArrayList<ImageBean>();
        images.add(picture("one.png"));
        images.add(picture("two.png"));
        // The picked images travel as the "images" extra; afterwards the grid holds the two
        // pictures plus the trailing tile, which keeps item_btn hidden.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("images", images));

        TestServer.waitFor(() -> grid.getAdapter().getCount() == 3, 10000);
        assertEquals(View.VISIBLE, tile(grid, 0, R.id.item_btn).getVisibility());
        assertEquals(View.GONE, tile(grid, 2, R.id.item_btn).getVisibility());

        // Removing the first picture leaves two.png and the trailing tile.
        tile(grid, 0, R.id.item_btn).performClick();
        assertEquals(2, grid.getAdapter().getCount());

        tile(grid, 0, R.id.item_img).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPictureAvtivity.class.getName(), view.getComponent().getClassName());
        String pics = view.getStringExtra("PICS_JSON");
        // The viewer gets only two.png in PICS_JSON and so counts "1/1".
        assertTrue(pics, pics.contains("two.png") && !pics.contains("one.png"));
        ShowPictureAvtivity viewer = Robolectric.buildActivity(ShowPictureAvtivity.class, view).setup().get();
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.pic_num)).getText().toString());
        assertFalse(viewer.isFinishing());
    }
}

/*
 * Tests ShowPictureAvtivity as opened with a PICS_JSON extra holding pics, index and url as
 * strings. open() builds that JSON by concatenation, so the values must contain no quotes. With
 * url "0" the given local pictures open at index with a one-based counter and more_btn hidden.
 * save() opens one web picture with url "1", taps 更多 and the first action sheet button, and
 * returns the toast. One test uploads a PNG to the test server and compares the saved file's
 * bytes; the other checks the failure toast for a path the server does not serve.
 */
package com.fenvolio.myzs.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.TestServer;
import com.fenvolio.myzs.content.Constants;
import com.fenvolio.myzs.util.HttpUtils;
import com.fenvolio.myzs.view.ViewPagerFixed;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShowPictureAvtivityTest {

    /**
     * pics is comma-separated, so "/sdcard/a.jpg,/sdcard/b.jpg" yields two pages.
     */
    static ShowPictureAvtivity open(String pics, String index, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPictureAvtivity.class).putExtra("PICS_JSON",
                "{\"pics\":\"" + pics + "\",\"index\":\"" + index + "\",\"url\":\"" + url + "\"}");
        return Robolectric.buildActivity(ShowPictureAvtivity.class, intent).setup().get();
    }

    /** Opens the web picture, taps 更多 and then 保存到手机, and returns the toast that follows. */
    static String save(String url) {
        // Index 0 and url "1" treat the single path as a web picture, which makes more_btn usable.
        open(url, "0", "1").findViewById(R.id.more_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The button sits inside the first child of action_more, and its label is checked before
        // tapping.
        Button button = (Button) ((ViewGroup) sheet.findViewById(R.id.action_more)).getChildAt(0)
                .findViewById(R.id.action_sheet_button);
        assertEquals("保存到手机", button.getText().toString());
        button.performClick();
        // The toast only appears after the download ends, so it is polled up to 15 s.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null, 15000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void twoPicturesOpenAtTheGivenIndex() {
        ShowPictureAvtivity activity = open("/sdcard/a.jpg,/sdcard/b.jpg", "1", "0");
        assertEquals(1, ((ViewPagerFixed) activity.findViewById(R.id.view_pager)).getCurrentItem());
        // Index 1 of two opens pager item 1 and shows "2/2".
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.pic_num)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.more_btn).getVisibility());
    }

    @Test
    public void savingAServedPictureWritesItUnderPicPath() throws Exception {
        TestServer.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        // The PNG is uploaded to the test server first; Data is the server path under which it is
        // then served.
        String path = new JSONObject(HttpUtils.submitPostData("https://api.example/PC/UserMgt/UploadPhoto", "t", params,
                "utf-8")).getString("Data");

        assertEquals("图片已保存到相册", save("http://img.service.example" + path));
        // The saved name is the last path segment under Constants.PIC_PATH: "/Upload/x.png"
        // becomes PIC_PATH + "x.png".
        File saved = new File(Constants.PIC_PATH + path.substring(path.lastIndexOf('/') + 1));
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aFailingUrlReportsTheFailure() {
        TestServer.start();
        // A path the server does not serve yields the failure toast instead.
        assertEquals("图片保存失败！", save("http://img.service.example/Upload/none.png"));
    }
}

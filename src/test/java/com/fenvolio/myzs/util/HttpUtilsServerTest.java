package com.fenvolio.myzs.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.fenvolio.myzs.TestServer;
import com.fenvolio.myzs.content.ServerContent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsServerTest {

    static final String[] CARD_KEYS = {"ShopCode", "UniqCode", "Status", "Name", "ExpDateSpan", "OpenAmount", "GifAmount",
            "ServicesDiscount", "ProductDiscount", "PaidCost", "GiveCost", "OpenIntegral", "RenewalIntegral",
            "ConsumptionIntegral", "PackageIntegral", "RenewAmount", "Remark"};

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void aCardTypeAddedOnOneHostIsListedOnAnotherWithEveryKey() throws Exception {
        String name = "测试卡" + System.nanoTime();
        HashMap<String, String> add = new HashMap<String, String>();
        for (int i = 4; i < CARD_KEYS.length; i++) {
            add.put(CARD_KEYS[i], "0");
        }
        add.put("Name", name);
        add.put("OpenAmount", "300");
        add.put("Remark", "");
        JSONObject saved = new JSONObject(HttpUtils.submitPostData(ServerContent.CARDCATEGORYADDORUPDATE, "t", add, "utf-8"));
        assertEquals("保存成功", saved.getString("Tips"));

        HashMap<String, String> list = new HashMap<String, String>();
        list.put("pageCurrent", "1");
        list.put("pageSize", "10");
        list.put("WhereSql", name);
        list.put("ShopCode", "S001");
        list.put("Status", "1");
        JSONArray rows = new JSONObject(HttpUtils.submitPostData("https://shop.example/PC/CardCategory/LoadTCardCategory",
                "t", list, "utf-8")).getJSONArray("Data");
        assertEquals(1, rows.length());
        JSONObject row = rows.getJSONObject(0);
        for (String key : CARD_KEYS) {
            assertTrue(key, row.has(key));
        }
        assertEquals(1, Integer.parseInt(row.get("Status").toString()));
        assertEquals("300", row.get("OpenAmount").toString());

        list.remove("WhereSql");
        assertEquals("no", new JSONObject(HttpUtils.submitPostData(ServerContent.LOADTCARDCATEGORY, "t", list, "utf-8")).getString("Tips"));
    }

    @Test
    public void anUploadedPhotoComesBackFromTheImageHosts() throws Exception {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT).trim());
        JSONObject reply = new JSONObject(HttpUtils.submitPostData(ServerContent.UPLOADPHOTO, "t", params, "utf-8"));
        String path = reply.getString("Data");

        assertArrayEquals(png.toByteArray(), get("http://staff-img.example" + path));
        assertArrayEquals(png.toByteArray(), get(ServerContent.IP_IMAGE + path));
    }

    static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}

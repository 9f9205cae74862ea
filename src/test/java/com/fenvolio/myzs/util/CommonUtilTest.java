package com.fenvolio.myzs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void noteIsSavedReadAndCleared() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("jsonMsgdata", "{\"a\":1}");
        CommonUtil.saveSettingNote(context, "jsonMsg", maps);
        assertEquals("{\"a\":1}", CommonUtil.getSettingNote(context, "jsonMsg", "jsonMsgdata"));
        CommonUtil.clear(context, "jsonMsg", "jsonMsgdata");
        assertNull(CommonUtil.getSettingNote(context, "jsonMsg", "jsonMsgdata"));
    }
}

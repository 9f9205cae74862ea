package com.fenvolio.myzs.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void joinsTheFirstCandidateOfEachWord() {
        String json = "{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"今天\"},{\"w\":\"金天\"}]},{\"cw\":[{\"w\":\"下雨\"}]},{\"cw\":[{\"w\":\"。\"}]}]}";
        assertEquals("今天下雨。", JsonParser.parseIatResult(json));
    }
}

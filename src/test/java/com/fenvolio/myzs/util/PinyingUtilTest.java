package com.fenvolio.myzs.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyingUtilTest {

    @Test
    public void initialsOfChineseCharactersOthersKept() {
        assertEquals("ZLTC1", PinyingUtil.stringArrayToString(PinyingUtil.getHeadByString("足疗套餐1")));
    }
}

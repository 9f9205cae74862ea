package com.fenvolio.myzs.json;

import com.google.gson.annotations.SerializedName;

/**
 * i (index) defaults to 10; c (redCount) and d (dotType) default to 0.
 */
public class RedDot {
    @SerializedName("i") public int index = 10;
    @SerializedName("c") public int redCount;
    @SerializedName("d") public int dotType;
}

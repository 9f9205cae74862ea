package com.fenvolio.myzs.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Branch rows, showing Name. Checkboxes show from the start, since ticking rows is this list's only use.
 */
public class WaterCardDeliverAdapter extends CheckNameAdapter {

    public WaterCardDeliverAdapter(ArrayList<HashMap<String, Object>> lists, Context context, SparseBooleanArray stateCheckedMap) {
        super(lists, context, stateCheckedMap, "Name");
        setShowCheckBox(true);
    }
}

/*
 * Only the shown key differs from CheckNameAdapter; the check state, row recycling and edit-mode
 * checkbox are inherited unchanged.
 */
package com.fenvolio.myzs.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hand card type cells, showing HandCateroryName.
 */
public class HandCardAdapter extends CheckNameAdapter {

    public HandCardAdapter(ArrayList<HashMap<String, Object>> lists, Context context, SparseBooleanArray stateCheckedMap) {
        super(lists, context, stateCheckedMap, "HandCateroryName");
    }
}

/*
 * Shows DepName with CheckNameAdapter's behaviour unchanged, including the caller-owned check
 * array.
 */
package com.fenvolio.myzs.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Department cells, showing DepName.
 */
public class StaffManageAdapter extends CheckNameAdapter {

    public StaffManageAdapter(ArrayList<HashMap<String, Object>> lists, Context context, SparseBooleanArray stateCheckedMap) {
        super(lists, context, stateCheckedMap, "DepName");
    }
}

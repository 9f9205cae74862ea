/*
 * Differs from CheckNameAdapter only in showing Name; check state and the checkbox toggle work
 * exactly as in the base.
 */
package com.fenvolio.myzs.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 工序 cells, showing Name.
 */
public class ServiceSetWorkAdapter extends CheckNameAdapter {

    public ServiceSetWorkAdapter(ArrayList<HashMap<String, Object>> lists, Context context, SparseBooleanArray stateCheckedMap) {
        super(lists, context, stateCheckedMap, "Name");
    }
}

/*
 * Apart from the CategoryName key, everything comes from CheckNameAdapter: recycling, the shared
 * check array and the edit-mode toggle.
 */
package com.fenvolio.myzs.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 服务分类 cells, showing CategoryName.
 */
public class ServiceSetSortAdapter extends CheckNameAdapter {

    public ServiceSetSortAdapter(ArrayList<HashMap<String, Object>> lists, Context context, SparseBooleanArray stateCheckedMap) {
        super(lists, context, stateCheckedMap, "CategoryName");
    }
}

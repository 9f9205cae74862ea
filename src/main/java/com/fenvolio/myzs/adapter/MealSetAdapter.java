/*
 * Binds plan maps to card rows showing an image, name, price, rebate label and an edit-mode
 * checkbox, and recycles rows through a ViewHolder. Check state is read by position from the
 * caller's SparseBooleanArray, which the constructor keeps by reference. Images load through
 * xUtils BitmapUtils from the image host plus each map's PlanImg path. Every map needs non-null
 * Name, Price, IsRebate and PlanImg values, because each is turned into text.
 */
package com.fenvolio.myzs.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.util.StringUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one plan card per map: image, Name, "¥"+Price and a rebate label when IsRebate is "1".
 * Check state is read from the caller's stateCheckedMap by position.
 */
public class MealSetAdapter extends BaseAdapter {
    ArrayList<HashMap<String, Object>> lists;
    Context context;
    private boolean isShowCheckBox = false;
    private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
    /**
     * One image loader per adapter, built from the context in the constructor.
     */
    BitmapUtils bitmapUtils;

    public MealSetAdapter(ArrayList<HashMap<String, Object>> lists,Context context,SparseBooleanArray stateCheckedMap){
        super();
        this.lists = lists;
        this.context = context;
        this.stateCheckedMap = stateCheckedMap;
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view==null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.config_meal_set_item,null);
            holder.img = (ImageView) view.findViewById(R.id.meal_set_item_img);
            holder.name = (TextView) view.findViewById(R.id.meal_set_item_name);
            holder.price = (TextView) view.findViewById(R.id.meal_set_item_price);
            holder.rebate = (TextView) view.findViewById(R.id.meal_set_item_rebate);
            holder.choiceno = (CheckBox) view.findViewById(R.id.meal_set_item_checkbox);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.choiceno.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
        // Positions the caller never set read as unchecked.
        holder.choiceno.setChecked(stateCheckedMap.get(i));
        HashMap<String, Object> map = lists.get(i);
        holder.name.setText(map.get("Name").toString());
        // The price is shown as stored, with no rounding or formatting; a value of 98.5 shows as
        // ¥98.5.
        holder.price.setText("¥"+map.get("Price").toString());
        // The comparison is on text, so both an integer 1 and the string "1" show the label, but
        // 1.0 does not.
        holder.rebate.setVisibility(map.get("IsRebate").toString().equals("1") ? View.VISIBLE : View.GONE);
        // The default image is set first so a recycled cell does not keep another plan's image.
        holder.img.setImageResource(R.mipmap.xiangmu);
        String planImg = map.get("PlanImg").toString();
        // An empty path keeps the default image. Otherwise the path is appended directly to the
        // host, so the path must supply its own leading separator.
        if(StringUtils.isNotEmpty(planImg)){
            bitmapUtils.display(holder.img, "http://img.example" + planImg);
        }
        return view;
    }

    public class ViewHolder{
        public CheckBox choiceno;
        public ImageView img;
        public TextView name,price,rebate;
    }

    /**
     * Rows bound after this call pick up the flag; callers notify the adapter afterwards.
     */
    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }
}

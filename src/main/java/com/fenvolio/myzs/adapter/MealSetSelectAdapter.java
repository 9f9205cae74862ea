/*
 * Binds a list of string-keyed maps to rows that each show a checkbox, a fixed image, the
 * "ProjectName" text and an editable times field. getView reuses inflated rows through a
 * ViewHolder stored in the view's tag and reads each row's checked state from a SparseBooleanArray
 * shared with the caller. Text the user types flows through one TextWatcher per inflated view into
 * saveMap and into the static MealSetSelectitemActivity.saveEditData, keyed by list position.
 * saveMap is then read back on later binds, so edits outlive view recycling. Two touch listeners
 * toggle the row's descendant focusability so that the field can take focus while touches
 * elsewhere on the row block it.
 */
package com.fenvolio.myzs.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.util.StringUtils;
import com.fenvolio.myzs.ys.activity.MealSetSelectitemActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for meal-set items. Each row has a checkbox, which shows only when isShowCheckBox is
 * set, and an editable times field, which shows only when mealtype is 3 or 5.
 */
public class MealSetSelectAdapter extends BaseAdapter{

	ArrayList<HashMap<String,Object>> lists;
	Context context;
	private boolean isShowCheckBox = false;
	/**
	 * Replaced by the constructor argument, so the caller's array is shared; a position with no
	 * entry reads as unchecked.
	 */
	private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
	
	private BitmapUtils bitmapUtils;

	/**
	 * -1 means no row; getView requests focus for the times field of the row at this position and
	 * clears focus everywhere else.
	 */
	private int selectedEditTextPosition = -1; 
	
	public MealSetSelectAdapter(ArrayList<HashMap<String,Object>> lists,Context context,
							   SparseBooleanArray stateCheckedMap,String mealtype){
		this.lists = lists;
		this.context= context;
		this.stateCheckedMap = stateCheckedMap;
		this.mealtype = mealtype;
		bitmapUtils = new BitmapUtils(context);
		// Keyed by list position rather than by view, so typed text survives a view being reused
		// for a different row.
		saveMap = new HashMap<Integer,String>();
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder{
		public CheckBox choiceno;
		public ImageView img;
		public TextView name;
		
		public EditText times;
	}
	private String mealtype;
	HashMap<Integer, String> saveMap;
	@Override
	public View getView(final int position, View convertView, ViewGroup parentView) {
		
		ViewHolder holder = null;
		// Recorded before convertView is reassigned, so the watcher below is attached once per
		// inflated view, not once per bind.
		boolean created = convertView == null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.config_meal_select_item, null);
			
			holder.choiceno = (CheckBox)convertView.findViewById(R.id.meal_select_checkbox);
			holder.img = (ImageView)convertView.findViewById(R.id.meal_select_img);
			holder.name = (TextView)convertView.findViewById(R.id.meal_select_name);
			
			holder.times = (EditText)convertView.findViewById(R.id.meal_select_et);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		showAndHideCheckBox(holder);
		
		// Set on every bind because a recycled view still carries the previous row's checked
		// state.
		holder.choiceno.setChecked(stateCheckedMap.get(position));
		
		holder.img.setImageResource(R.mipmap.xiangmu);
		holder.name.setText(lists.get(position).get("ProjectName").toString());
			
		// Rewritten on every bind so that the watcher, which outlives this call, stores edits
		// under the row now shown; for example, a view inflated for row 0 and reused for row 12
		// records edits under 12.
		holder.times.setTag(position);
		holder.times.clearFocus();
		if(StringUtils.isNotEmpty(mealtype)){
			// Integer.parseInt throws NumberFormatException if mealtype is not a number.
			int type = Integer.parseInt(mealtype);
			if(type == 3 || type == 5){
				holder.times.setVisibility(View.VISIBLE);

				// A saved edit wins over "TotalTimes"; on a recycled view, this setText also fires
				// the attached watcher, which re-stores the shown text under this position.
				if(saveMap.get(position) != null) {
					holder.times.setText(saveMap.get(position));
				}else{
					holder.times.setText(lists.get(position).get("TotalTimes").toString());
				}
			}else{
				holder.times.setVisibility(View.GONE);
			}
		}
		// The watcher captures this reference; it is the same EditText for the life of the view.
		final EditText tempEditText = holder.times;

		// The watcher is added once, when the row's view is made; it reads the row from the tag.
        if (created) holder.times.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@SuppressWarnings("static-access")
			public void afterTextChanged(Editable s) {
				int editPosition = ((Integer) tempEditText.getTag());
				saveMap.put(editPosition, s.toString());
				MealSetSelectitemActivity.saveEditData(editPosition, s.toString());
			}
		});
        
    	Log.e("TAG", saveMap.toString());
        // Runs before the field handles the touch and lets the row's children take focus;
        // returning false keeps the normal cursor and keyboard handling.
        holder.times.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewGroup parent = (ViewGroup) v.getParent();
                parent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                return false;
            }
        });

		// A touch on the row itself blocks its children from focus, so tapping the row does not
		// leave the field focused; returning false lets the list still handle the touch.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewGroup parent = (ViewGroup) v;
				parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				return false;
			}
		});



		if(selectedEditTextPosition !=-1 && position == selectedEditTextPosition){
            holder.times.requestFocus();
        }else{
            holder.times.clearFocus();
        }

		return convertView;
	}
	

    /**
     * Shows or hides the CheckBox according to isShowCheckBox.
     */
    private void showAndHideCheckBox(ViewHolder holder) {
        if (isShowCheckBox) {
        	holder.choiceno.setVisibility(View.VISIBLE);
        } else {
        	holder.choiceno.setVisibility(View.GONE);
        }
    }


    public boolean isShowCheckBox() {
		return isShowCheckBox;
	}
	/**
	 * Only stores the flag; rows pick it up the next time the list rebinds, for instance after
	 * notifyDataSetChanged.
	 */
	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
	}

}

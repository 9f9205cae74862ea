package com.fenvolio.myzs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolio.myzs.R;
import com.fenvolio.myzs.util.IgnitedScreens;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：每个标签是一个 TextView，一行放不下就换行。标签的位置就是它在 setLabels 列表中的下标，
 * 标签的数据就是它的文字。选中状态用 View.setSelected 表示。
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {

	public enum SelectType {
		// 不可选中（默认）
		NONE,
		// 可多选，最多 maxSelect 个（maxSelect<=0 表示不限）
		MULTI
	}

	private SelectType mSelectType = SelectType.NONE;
	private int mMaxSelect = 0;
	private int mSpace;
	private OnLabelClickListener mLabelClickListener;
	private OnLabelSelectChangeListener mLabelSelectChangeListener;

	public LabelsView(Context context) {
		super(context);
		mSpace = IgnitedScreens.dipToPx(getContext(), 10);
	}

	public LabelsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpace = IgnitedScreens.dipToPx(getContext(), 10);
	}

	public void setLabels(List<String> labels) {
		removeAllViews();
		for (int i = 0; i < labels.size(); i++) {
			TextView label = new TextView(getContext());
			label.setText(labels.get(i));
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			label.setTextColor(getResources().getColorStateList(R.color.label_text));
			label.setBackgroundResource(R.drawable.label_bg);
			int h = IgnitedScreens.dipToPx(getContext(), 10), v = IgnitedScreens.dipToPx(getContext(), 5);
			label.setPadding(h, v, h, v);
			label.setOnClickListener(this);
			addView(label);
		}
	}

	public void setSelectType(SelectType selectType) {
		mSelectType = selectType;
	}

	public void setMaxSelect(int maxSelect) {
		mMaxSelect = maxSelect;
	}

	/**
	 * 预先选中这些位置的标签，仍受可选类型和最多选中数的限制
	 */
	public void setSelects(List<Integer> positions) {
		for (int i = 0; i < positions.size(); i++) {
			int position = positions.get(i);
			if (position >= 0 && position < getChildCount()) {
				select((TextView) getChildAt(position));
			}
		}
	}

	/**
	 * 选中标签的位置，从小到大
	 */
	public List<Integer> getSelectLabels() {
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).isSelected()) {
				positions.add(i);
			}
		}
		return positions;
	}

	/**
	 * 选中标签的数据（标签文字）
	 */
	public List<Object> getSelectLabelDatas() {
		List<Object> datas = new ArrayList<Object>();
		for (int position : getSelectLabels()) {
			datas.add(((TextView) getChildAt(position)).getText().toString());
		}
		return datas;
	}

	public void setOnLabelClickListener(OnLabelClickListener l) {
		mLabelClickListener = l;
	}

	public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener l) {
		mLabelSelectChangeListener = l;
	}

	@Override
	public void onClick(View v) {
		TextView label = (TextView) v;
		if (label.isSelected()) {
			setLabelSelect(label, false);
		} else {
			select(label);
		}
		if (mLabelClickListener != null) {
			mLabelClickListener.onLabelClick(label, label.getText().toString(), indexOfChild(label));
		}
	}

	// 不可选或已达最多选中数时不选中
	private void select(TextView label) {
		if (mSelectType == SelectType.NONE || label.isSelected()) {
			return;
		}
		if (mMaxSelect > 0 && getSelectLabels().size() >= mMaxSelect) {
			return;
		}
		setLabelSelect(label, true);
	}

	private void setLabelSelect(TextView label, boolean isSelect) {
		label.setSelected(isSelect);
		if (mLabelSelectChangeListener != null) {
			mLabelSelectChangeListener.onLabelSelectChange(label, label.getText().toString(), isSelect,
					indexOfChild(label));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			if (x > 0 && x + w > maxWidth) {
				// 换行
				height += lineHeight + mSpace;
				x = 0;
				lineHeight = 0;
			}
			x += w + mSpace;
			width = Math.max(width, x - mSpace);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		width += getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + mSpace;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mSpace;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	public interface OnLabelClickListener {
		void onLabelClick(TextView label, Object data, int position);
	}

	public interface OnLabelSelectChangeListener {
		void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
	}
}

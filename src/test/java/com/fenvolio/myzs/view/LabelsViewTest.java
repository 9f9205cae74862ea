package com.fenvolio.myzs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LabelsViewTest {
	private LabelsView labels;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		labels = new LabelsView(activity);
		labels.setLabels(Arrays.asList("洗", "剪", "吹", "烫"));
		labels.setSelectType(LabelsView.SelectType.MULTI);
	}

	@Test
	public void multiWithMaxRefusesPastMaxAndKeepsPreselects() {
		labels.setMaxSelect(2);
		labels.setSelects(Arrays.asList(0));
		assertTrue(labels.getChildAt(0).isSelected());
		labels.getChildAt(2).performClick();
		labels.getChildAt(3).performClick();
		assertEquals(Arrays.asList(0, 2), labels.getSelectLabels());
		labels.getChildAt(0).performClick();
		assertEquals(Arrays.asList(2), labels.getSelectLabels());
	}

	@Test
	public void clickFiresSelectChangeThenLabelClick() {
		final List<String> events = new ArrayList<String>();
		labels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
			public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
				events.add(data + ":" + isSelect + ":" + position);
			}
		});
		labels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
			public void onLabelClick(TextView label, Object data, int position) {
				events.add("click:" + position);
			}
		});
		labels.getChildAt(1).performClick();
		labels.getChildAt(1).performClick();
		assertEquals(Arrays.asList("剪:true:1", "click:1", "剪:false:1", "click:1"), events);
	}
}

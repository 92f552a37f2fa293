/*
 * Drives a two-button radio pair found by fixed ids in the activity. The first button starts
 * checked and blue. After that, every change recolors the button, and a newly checked one sets
 * checkType to 1 or 2 and calls the matching listener method. setOnCheckedChanged must be given a
 * listener before the selection changes, because the handler calls it directly.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.raldalio.cargo.jinbao.R;

public class MyRadioButton implements CompoundButton.OnCheckedChangeListener {
	
	private RadioButton button_1;
	
	private RadioButton button_2;
	
	public int checkType;
	
	private Activity activity;
	
	private OnCheckedListener onCheckedListener;
	
	public interface OnCheckedListener {
		public void checkOne();
		public void checkTwo();
	}
	
	public MyRadioButton(Activity activity, String strButton1, String strButton2) {
		this.button_1 = (RadioButton) activity.findViewById(R.id.rbPublicRadioOne);
		this.button_2 = (RadioButton) activity.findViewById(R.id.rbPublicRadioTwo);
		
		this.button_1.setText(strButton1);
		this.button_2.setText(strButton2);
		
		this.activity = activity;
		
		// The initial state is set before the change listeners are attached, so checking button
		// one here fires no callback.
		checkType = 1;
		
		this.button_1.setChecked(true);
		this.button_1.setTextColor(activity.getResources().getColor(R.color.blue));
		
		this.button_1.setOnCheckedChangeListener(this);
		this.button_2.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every change first greys the button, so the unchecked one stays grey and only the
		// checked one turns blue.
		buttonView.setTextColor(activity.getResources().getColor(R.color.assist_gray_font));
		
		if (isChecked) {
			buttonView.setTextColor(activity.getResources().getColor(R.color.blue));
			switch(buttonView.getId()) {
				case R.id.rbPublicRadioOne:
					checkType = 1;
					onCheckedListener.checkOne();
					break;
				case R.id.rbPublicRadioTwo:
					checkType = 2;
					onCheckedListener.checkTwo();
					break;
			}
		}
	}
	
	public int getcheckedType() {
		return checkType;
	}
	
	public void setOnCheckedChanged(OnCheckedListener onCheckedListener) {
		this.onCheckedListener = onCheckedListener;
	}
	
	public void setChecked(int position) {
		// 0 selects the first button and any other value the second; the other button is unchecked
		// first.
		if (position == 0) {
			button_2.setChecked(false);
			button_1.setChecked(true);
		} else {
			button_1.setChecked(false);
			button_2.setChecked(true);
		}
	}
	
}

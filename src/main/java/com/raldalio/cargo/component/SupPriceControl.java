/*
 * Builds and validates price rows inside a caller-supplied LinearLayout, each row holding a from
 * quantity, a to quantity and a price. addPriceItem inflates a row, fills it, wires its toggle and
 * delete buttons, and attaches one shared TextWatcher to all three of its fields. After each edit
 * or delete, the commit button is enabled only when the caller-set allOtherInput is true and
 * checkPriceInput finds every field in every row non-empty. getPriceList reads the rows back into
 * Price beans, in child order.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raldalio.cargo.bean.Price;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 用于管理供应商应该向用户提供的价格相关信息
 * 
 **/
public class SupPriceControl {

	/**
	 * Shared by every row's fields, so an edit anywhere re-checks all rows, not just the edited
	 * one.
	 */
	TextWatcher myTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (allOtherInput && checkPriceInput(false)) {
				ivCommitButton.setEnabled(true);
			} else {
				ivCommitButton.setEnabled(false);
			}
		}
	};

	private LinearLayout llHolder;
	private Activity activity;
	private ImageView ivCommitButton;
	/**
	 * Set by the caller to say the fields outside the price rows are complete; the commit button
	 * stays disabled while this is false, and changing the flag does not itself re-evaluate the
	 * button.
	 */
	public boolean allOtherInput = false;
	
	public SupPriceControl(Activity activity, LinearLayout llHolder,
			ImageView ivCommitButton) {
		this.activity = activity;
		this.llHolder = llHolder;
		this.ivCommitButton = ivCommitButton;

	}

	/**
	 * two must not be null, and when non-empty it must parse as a number; "-1" selects the red
	 * layout and stores -1, so "-1" shows red while "5" shows blue with 5 in the field.
	 */
	public void addPriceItem(String one, String two, final String price) {

		final View priceItem = activity.getLayoutInflater().inflate(
				R.layout.sup_input_goods_information_price_item, null);

		final ImageView ivDeleteButton = (ImageView) priceItem
				.findViewById(R.id.ivAddNewPriceDeleteButton);
		final EditText etNumberOne = (EditText) priceItem
				.findViewById(R.id.etAddNewPriceNumberOne);
		final EditText etNumberTwo = (EditText) priceItem
				.findViewById(R.id.etAddNewPriceNumberTwo);
		final EditText etPrice = (EditText) priceItem
				.findViewById(R.id.etAddNewPriceMoney);
		final LinearLayout llMaxNumberBlue = (LinearLayout) priceItem
				.findViewById(R.id.llMaxNumberBlue);
		final RelativeLayout rlMaxNumberRed = (RelativeLayout) priceItem
				.findViewById(R.id.rlMaxNumberRed);

		// Texts are set before the watchers are attached below, so filling a new row does not
		// re-evaluate the commit button.
		etNumberOne.setText(one);
		if (!two.equals("")) {
			if (Double.valueOf(two) == -1) {
				llMaxNumberBlue.setVisibility(View.GONE);
				rlMaxNumberRed.setVisibility(View.VISIBLE);
				etNumberTwo.setText("-1");
			} else {
				etNumberTwo.setText(two);
			}
		}
		etPrice.setText(price);

		// The two layouts act as one toggle: going from red to blue empties the to quantity so it
		// must be typed again, and going from blue to red writes -1.
		rlMaxNumberRed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rlMaxNumberRed.setVisibility(View.GONE);
				llMaxNumberBlue.setVisibility(View.VISIBLE);
				etNumberTwo.setText("");
			}
		});
		llMaxNumberBlue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llMaxNumberBlue.setVisibility(View.GONE);
				rlMaxNumberRed.setVisibility(View.VISIBLE);
				etNumberTwo.setText("-1");

			}
		});

		ivDeleteButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The last remaining row is cleared instead of removed, so once a row has been
				// added llHolder keeps at least one.
				if (1 != llHolder.getChildCount()) {
					llHolder.removeView(priceItem);
				} else {
					etNumberOne.setText("");
					etNumberTwo.setText("");
					etPrice.setText("");
				}
				// Re-run here because removing a row fires no text change, and removing an
				// incomplete row can make the remaining rows valid.
				if (allOtherInput && checkPriceInput(false)) {
					ivCommitButton.setEnabled(true);
				} else {
					ivCommitButton.setEnabled(false);
				}
			}
		});

		etNumberOne.addTextChangedListener(myTextWatcher);
		etNumberTwo.addTextChangedListener(myTextWatcher);
		etPrice.addTextChangedListener(myTextWatcher);

		llHolder.addView(priceItem);
	}

	/**
	 * Rows are checked in layout order, and the first empty field ends the check with false; with
	 * isTip true that field also takes focus and a toast names it. An empty holder returns true.
	 */
	public boolean checkPriceInput(boolean isTip) {
		for (int i = 0; i < llHolder.getChildCount(); i++) {
			View priceItem = llHolder.getChildAt(i);
			final EditText etNumberOne = (EditText) priceItem
					.findViewById(R.id.etAddNewPriceNumberOne);
			final EditText etNumberTwo = (EditText) priceItem
					.findViewById(R.id.etAddNewPriceNumberTwo);
			final EditText etPrice = (EditText) priceItem
					.findViewById(R.id.etAddNewPriceMoney);

			if (etNumberOne.getText().toString() == null
					|| etNumberOne.getText().toString().equals("")) {
				if (isTip) {// 只在提示时把焦点移到空的输入框，输入时不抢焦点
					etNumberOne.requestFocus();
					ToastUtil.show(activity, "数量不能为空");
				}
				return false;

			} else if (etNumberTwo.getText().toString() == null
					|| etNumberTwo.getText().toString().equals("")) {
				if (isTip) {
					etNumberTwo.requestFocus();
					ToastUtil.show(activity, "数量不能为空");
				}
				return false;

			} else if (etPrice.getText().toString() == null
					|| etPrice.getText().toString().equals("")) {
				if (isTip) {
					etPrice.requestFocus();
					ToastUtil.show(activity, "价格不能为空");
				}
				return false;
			}
		}

		return true;
	}

	/**
	 * Meant to follow a passing checkPriceInput: an empty or non-numeric price makes
	 * Double.valueOf throw NumberFormatException, while both quantities are copied as raw text,
	 * "-1" included.
	 */
	public List<Price> getPriceList() {
		List<Price> priceList = new ArrayList<Price>();
		for (int i = 0; i < llHolder.getChildCount(); i++) {
			View priceItem = llHolder.getChildAt(i);
			final EditText etNumberOne = (EditText) priceItem
					.findViewById(R.id.etAddNewPriceNumberOne);
			final EditText etNumberTwo = (EditText) priceItem
					.findViewById(R.id.etAddNewPriceNumberTwo);
			final EditText etPrice = (EditText) priceItem
					.findViewById(R.id.etAddNewPriceMoney);

			Price price = new Price();
			price.setWantNumberFrom(etNumberOne.getText().toString());
			price.setWantNumberTo(etNumberTwo.getText().toString());
			price.setPrice(Double.valueOf(etPrice.getText().toString()));
			priceList.add(price);
		}

		return priceList;

	}

}

/*
 * Appends one inflated row per price to the holder, hiding the row's two other text views and
 * showing the price value.
 */
package com.raldalio.cargo.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalio.cargo.bean.Price;
import com.raldalio.cargo.jinbao.R;

import java.util.List;

/**
 * 
 * 商品价格
 * 
 *
 */
public class MyPriceItem {
	
	private LayoutInflater layoutInflater;
	
	private LinearLayout llPriceHolder;
	
	public MyPriceItem(Context context, LinearLayout llPriceHolder) {
		this.layoutInflater = LayoutInflater.from(context);
		this.llPriceHolder = llPriceHolder;
	}
	
	/**
	 * 显示价格
	 * @param prices 价格列表
	 */
	public void show(List<Price> prices) {
		// An empty list adds nothing; existing children of the holder are kept, so a second call
		// appends another set of rows.
		for(int i = 0; i < prices.size(); i++) {
			
			View priceItem = layoutInflater.inflate(R.layout.pub_goods_details_price, null);
			
			TextView tvPriceOne = (TextView) priceItem.findViewById(R.id.tvGoodsDetailsPriceOne);
			tvPriceOne.setVisibility(View.GONE);
			
			TextView tvPriceTwo = (TextView) priceItem.findViewById(R.id.tvGoodsDetailsPriceTwo);
			tvPriceTwo.setVisibility(View.GONE);
			
			TextView tvPriceShow = (TextView) priceItem.findViewById(R.id.tvGoodsDetailsPriceShow);
			// String.valueOf turns the price into text whatever its numeric type.
			tvPriceShow.setText(String.valueOf(prices.get(i).getPrice()));
			
			llPriceHolder.addView(priceItem);
		}
	}
	
}

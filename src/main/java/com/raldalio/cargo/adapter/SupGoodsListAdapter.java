/*
 * Backs a supplier's goods list. Each recycled row shows a Cloth's name, first price,
 * first-picture thumbnail, review badge and upload progress, plus one action button whose label
 * and action depend on review state and shelf state. The constructor takes three services from
 * MyServiceFactory and registers upload callbacks on the shared UploadWorkQueue. Those callbacks
 * redraw the list through the caller's Handler, and getView re-reads each row's progress from the
 * queue. A button click runs delete, take-down or put-up on an executor thread, then sends message
 * 1 to the Handler. Call release when the screen goes away.
 */
package com.raldalio.cargo.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalio.cargo.bean.Cloth;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.service.DeleteGoodsService;
import com.raldalio.cargo.service.DownsaleService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.UpsaleService;
import com.raldalio.cargo.thread.UploadTask;
import com.raldalio.cargo.thread.UploadWorkQueue;
import com.raldalio.cargo.util.ExecutorUtil;

import java.util.List;

/**
 * @category 供应商发布商品列表适配器
 */
public class SupGoodsListAdapter extends BaseAdapter implements MyAdapter {
	private UploadWorkQueue mUploadWorkQueue;
	private List<Cloth> cloths;
	private LayoutInflater layoutInflater;
	private Activity mActivity;
	private Handler mHandler;
	/**
	 * Set through setBusy; getView passes it as the last argument of displayImage.
	 */
	private boolean isBusy=false;
	private FileLoader myImageLoader = new FileLoader(100, 100,false);
	private UpsaleService mUpsaleService;
	private DownsaleService mDownsaleService;
	private DeleteGoodsService mDeleteGoodsService;

	public SupGoodsListAdapter(Activity activity, List<Cloth> cloths,Handler mHandler) {
		this.mActivity=activity;
		this.cloths = cloths;
		this.mHandler=mHandler;
		layoutInflater = LayoutInflater.from(mActivity);
		
		mUpsaleService=(UpsaleService) MyServiceFactory.getInstance("UpsaleService");
		mDownsaleService=(DownsaleService) MyServiceFactory.getInstance("DownsaleService");
		mDeleteGoodsService=(DeleteGoodsService) MyServiceFactory.getInstance("DeleteGoodsService");
		
		mUploadWorkQueue=UploadWorkQueue.getInstance();
		// Each callback hands its UI work to mHandler instead of touching views itself.
		// postAtFrontOfQueue puts that work ahead of messages already waiting.
		mUploadWorkQueue.setUploadCallback(new UploadTask.UploadCallback(){

			@Override
			public void onUploadStart(final int clothId) {
				// The clothId is not used: the whole list is redrawn, and each row reads its own
				// progress from the queue in getView.
				SupGoodsListAdapter.this.mHandler.postAtFrontOfQueue(new Runnable(){
					@Override
					public void run() {
						SupGoodsListAdapter.this.notifyDataSetChanged();
					}});
			}

			@Override
			public void onProgressChange(final int clothId,final int progress) {
				SupGoodsListAdapter.this.mHandler.postAtFrontOfQueue(new Runnable(){
					@Override
					public void run() {
						SupGoodsListAdapter.this.notifyDataSetChanged();
					}});
			}

			@Override
			public void onPorgressFinish(final Cloth cloth) {
				SupGoodsListAdapter.this.mHandler.postAtFrontOfQueue(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(mActivity, "\""+cloth.getClothName()+"\"信息上传成功!", Toast.LENGTH_SHORT).show();
					}});
				// This message goes to the back of the queue after the toast was posted to the
				// front, so on this Handler the toast runs before message 1 is handled.
				SupGoodsListAdapter.this.mHandler.sendEmptyMessage(1);
				
			}});
	}
	
	/** 界面销毁时调用：上传队列是单例，不再持有本适配器和界面 */
	public void release() {
		mUploadWorkQueue.setUploadCallback(null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void resetList(List<?> goods) {
		// A null list keeps the current items but still refreshes. Otherwise the old list is
		// emptied and the caller's list object becomes the backing list.
		if(goods!=null){
			this.cloths.clear();
			this.cloths = (List<Cloth>) goods;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Typed twin of resetList, with the same null handling.
	 */
	public void reset(List<Cloth> cloths){
		if(cloths!=null){
			this.cloths.clear();
			this.cloths = cloths;
		}
		notifyDataSetChanged();
		
	}
	
	@Override
	public void setBusy(boolean busy) {
			isBusy=busy;		
	}

	@Override
	public void clearCache() {
		if(myImageLoader!=null){
			myImageLoader.clearCache();
		}		
	}


	@Override
	public int getCount() {
		return cloths.size();
	}

	@Override
	public Object getItem(int position) {
		return cloths.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an item across a reset.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.sup_goods_manager_list_item, null);
			viewHolder.ivGoodsPicture = (ImageView) convertView
					.findViewById(R.id.ivGoodsManagerListItemPicture);
			viewHolder.ivGoodsCer = (ImageView) convertView
					.findViewById(R.id.ivGoodsManagerListItemCer);
			viewHolder.pbGoodsUpload = (ProgressBar) convertView
					.findViewById(R.id.ivGoodsManagerListItemProgress);
			viewHolder.tvGoodsName = (TextView) convertView
					.findViewById(R.id.tvGoodsManagerListItemName);
			viewHolder.tvGoodsPrice = (TextView) convertView
					.findViewById(R.id.tvGoodsManagerListItemPrice);
			viewHolder.tvGoodsSetting = (TextView) convertView
					.findViewById(R.id.tvGoodsManagerListItemSetting);
			// Read right after inflation, before any setTextColor call, so it holds the layout's
			// colours for restoring later.
			viewHolder.settingTextColors = viewHolder.tvGoodsSetting.getTextColors();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is printed, and the row is returned only as far as it got
		// bound.
		try {
			final Cloth cloth = cloths.get(position);
			// 没有价格或图片的商品也要设好整行，否则复用的行留着上一件商品的名称和操作
			String price = cloth.getPrices() != null && cloth.getPrices().size() > 0 ? "￥"+cloth.getPrices().get(0).getPrice() : "";
			String pictureUrl = cloth.getPictures() != null && cloth.getPictures().size() > 0 ? cloth.getPictures().get(0).getPictureUrl()+"s.png" : null;

			viewHolder.tvGoodsName.setText(cloth.getClothName());
			viewHolder.tvGoodsPrice.setText(price);
			// The placeholder goes in first so a recycled row does not keep the previous item's
			// image while the new one loads.
			viewHolder.ivGoodsPicture.setImageResource(R.drawable.loading);
			if (pictureUrl == null) {
				viewHolder.ivGoodsPicture.setImageResource(R.drawable.loading_fail);
			} else if (!isBusy) {
				myImageLoader.displayImage(pictureUrl, viewHolder.ivGoodsPicture,null,false);
			}else{
				myImageLoader.displayImage(pictureUrl, viewHolder.ivGoodsPicture,null,true);
			}
			
			// Review state 3 is checked before shelf state, so a rejected item that is on the
			// shelf still offers delete.
			if (cloth.getReviewState() == 3) {// 商品认证审核不通过,删除商品
				viewHolder.tvGoodsSetting.setTextColor(viewHolder.settingTextColors);
				viewHolder.tvGoodsSetting.setBackgroundResource(R.drawable.button_red);
				viewHolder.tvGoodsSetting.setText("删除");
			} else if (cloth.getClothState() == 1) {// 商品已经上架,提供下架操作
				viewHolder.tvGoodsSetting.setTextColor(mActivity.getResources().getColor(R.color.black));
				viewHolder.tvGoodsSetting.setBackgroundResource(R.color.defalut_gray_background);
				viewHolder.tvGoodsSetting.setText("下架");
				
			} else {// 商品处于下架状态
				viewHolder.tvGoodsSetting.setTextColor(viewHolder.settingTextColors);
				viewHolder.tvGoodsSetting.setBackgroundResource(R.drawable.button_blue_small);
				viewHolder.tvGoodsSetting.setText("上架");
			}

			// Review states other than 0, 1 and 3 leave the badge as the recycled row had it.
			if (cloth.getReviewState() == 0) {// 商品待认证
				viewHolder.ivGoodsCer.setVisibility(View.INVISIBLE);

			} else if (cloth.getReviewState() == 1) {// 商品认证通过
				viewHolder.ivGoodsCer.setVisibility(View.VISIBLE);
				viewHolder.ivGoodsCer.setImageResource(R.drawable.goods_cer_success);
				
			} else if (cloth.getReviewState() == 3) {// 商品认证审核不通过,删除商品
				viewHolder.ivGoodsCer.setVisibility(View.VISIBLE);
				viewHolder.ivGoodsCer.setImageResource(R.drawable.goods_cer_fail);
				
			}

			// -100 表示该商品不在上传队列中
			int progress=mUploadWorkQueue.isUploadItem(cloth.getClothId());
			if(progress!=-100){
				viewHolder.pbGoodsUpload.setVisibility(View.VISIBLE);
				viewHolder.pbGoodsUpload.setProgress(progress);
			}else{
				viewHolder.pbGoodsUpload.setVisibility(View.GONE);
			}
			
			// A new listener is set on every bind so the click acts on this position's cloth, not
			// the one the recycled row last showed.
			viewHolder.tvGoodsSetting.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The queue check and the service call run on a cached executor thread, which
					// is why the toast below goes through runOnUiThread.
					ExecutorUtil.getCachedExecutorService().submit(new Runnable(){
						@Override
						public void run() {
								// Checked again at click time because an upload may have started
								// after the row was drawn.
								if(mUploadWorkQueue.isUploadItem(cloth.getClothId())!=-100){
									mActivity.runOnUiThread(new Runnable(){
										@Override
										public void run() {
											Toast.makeText(mActivity, "正在修改商品信息，请稍后再操作！", Toast.LENGTH_SHORT).show();
										}});
								}else{
									// Uses the same order of tests as the button label, so the
									// action matches the row's text as long as the state has not
									// changed since binding.
									if(cloth.getReviewState()==3){//商品认证审核不通过,删除商品
										mDeleteGoodsService.execute(cloth.getClothId());
									}else if(cloth.getClothState()==1){// 商品已经上架,提供下架操作
										mDownsaleService.execute(cloth.getClothId());
									}else{//商品处于下架状态,提供上架操作
										mUpsaleService.execute(cloth.getClothId());
									}
									// Message 1 also follows a finished upload, so both paths
									// notify the Handler's owner the same way.
									mHandler.sendEmptyMessage(1);
								}
						}});
				}});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * One per inflated row, kept as the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView ivGoodsPicture;
		ImageView ivGoodsCer;
		ProgressBar pbGoodsUpload;
		TextView tvGoodsName;
		TextView tvGoodsPrice;
		TextView tvGoodsSetting;
		// 布局里的按钮文字颜色，下架按钮改成黑色后其他按钮要改回来
		ColorStateList settingTextColors;

	}
	
	

}

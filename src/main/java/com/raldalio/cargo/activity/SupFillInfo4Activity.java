/*
 * Fourth step of the supplier profile wizard: it manages the store's company pictures, lets the
 * user add images through ImageGridActivity and remove shown ones, then uploads and saves the
 * changed set. The working list is the static SupCache.pictureList. showInit seeds it with the
 * supplier's SUCCESS pictures, and each pick appends new INITIAL entries. The update flag records
 * whether anything changed, and Finish runs the NormalDataLoader only when it is set. toLoad
 * uploads each INITIAL picture, swaps in the server's Picture, then stores the whole list on the
 * supplier and saves it; afterLoad reports the outcome and finishes with RESULT_OK on success.
 */
package com.raldalio.cargo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.component.MyProgressDialog;
import com.raldalio.cargo.component.MySquarePicture;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.NormalDataLoader;
import com.raldalio.cargo.service.FileUpLoadService;
import com.raldalio.cargo.service.MyServiceFactory;
import com.raldalio.cargo.service.RevampStoreService;
import com.raldalio.cargo.shared.SupIndexShared;
import com.raldalio.cargo.state.DataState;
import com.raldalio.cargo.state.MyStateUtil;
import com.raldalio.cargo.util.CheckStateUtil;
import com.raldalio.cargo.util.DataUtil;
import com.raldalio.cargo.util.EnvironmentUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class SupFillInfo4Activity extends BaseActivity implements NormalDataLoader.OnLoadDataListener
{
	// 控件
	private ImageView ivReturn;
	private ImageView ivAddPicture;
	private LinearLayout llPicture;
	private TextView tvFinish;
	private MyProgressDialog myProgressDialog;

	// 服务
	private FileUpLoadService fileUpLoadService = new FileUpLoadService();
	private RevampStoreService revampStoreService = (RevampStoreService) MyServiceFactory.getInstance("RevampStoreService");
	private NormalDataLoader normalDataLoader = new NormalDataLoader(this);

	private MySquarePicture mySquarePicture;
	private Supplier supplier;
	/**
	 * Set by picks, by deleting a SUCCESS or ADD picture, and inside toLoad; it gates both the
	 * save on Finish and the toasts in afterLoad.
	 */
	private boolean update = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setup();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AVAnalytics.onResume(this);
	}

	private void setup()
	{
		setContentView(R.layout.sup_fill_info4);
		ivReturn = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		ivAddPicture = (ImageView) findViewById(R.id.ivAddPicture_fill_info4);
		llPicture = (LinearLayout) findViewById(R.id.llShopPictures_fill_info4);
		tvFinish = (TextView) findViewById(R.id.tvFinish_fill_info4);

		ivReturn.setOnClickListener(onClick);
		ivAddPicture.setOnClickListener(onClick);
		tvFinish.setOnClickListener(onClick);

		myProgressDialog = new MyProgressDialog(this);
		normalDataLoader.setOnloadDataListener(this);
		mySquarePicture = new MySquarePicture(this, llPicture, true);
		mySquarePicture.setmDeleteListener(new MySquarePicture.DeleteListener()
		{
			@Override
			public void onDeletePicture(int index, int state)
			{
				// Only removing a picture in SUCCESS or ADD state counts as a change here.
				if (state == DataState.SUCCESS || state == DataState.ADD)
					update = true;
			}
		});
		showInit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case MyStateUtil.CAMERA_OR_FOLDER_for_FECADE:

				update = true;
				// ImageGridActivity returns the chosen paths under the "data" extra; each path
				// becomes a preview tile and a new INITIAL STALL_TYPE Picture appended after the
				// pictures already in the list.
				ArrayList<String> paths = data.getStringArrayListExtra("data");

				for (String p : paths)
				{
					Picture picture = new Picture();
					picture.setPictureState(DataState.INITIAL);
					mySquarePicture.getImageView(p, false);
					picture.setPictureUrl(p);
					picture.setPictureType(FileUpLoadService.STALL_TYPE);
					SupCache.pictureList.add(picture);
				}

				break;
			}
		}
	}

	private View.OnClickListener onClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.ivPublicTitleReturn:
				finish();
				break;
			case R.id.ivAddPicture_fill_info4:
				Intent intent = new Intent(getBaseContext(), ImageGridActivity.class);
				startActivityForResult(intent, MyStateUtil.CAMERA_OR_FOLDER_for_FECADE);
				break;
			case R.id.tvFinish_fill_info4:
				// With no change, Finish just returns RESULT_OK, which step three passes on by
				// finishing as well.
				if (update)
					normalDataLoader.load();
				else
				{
					setResult(Activity.RESULT_OK);
					finish();
				}
				break;
			}
		}
	};

	private void showInit()
	{
		supplier = SupIndexShared.getSupplier();
		// The static list is replaced on every entry, so entries staged by an earlier visit are
		// dropped; only SUCCESS pictures are shown and kept for the later save.
		SupCache.pictureList = new ArrayList<Picture>();
		if (supplier != null && supplier.getSupCompanyPicture() != null)
		{
			for (int i = 0; i < supplier.getSupCompanyPicture().size(); i++)
			{
				Picture picture = supplier.getSupCompanyPicture().get(i);
				if (picture.getPictureState() == DataState.SUCCESS)
				{
					mySquarePicture.show(picture);
					SupCache.pictureList.add(picture);
				}
			}
		}
	}

	@Override
	public void beforeLoad()
	{
		supplier.setBannerPicture(null);
		myProgressDialog.show("提示", "提交中，请稍候...");
	}

	@Override
	public void toLoad(Message msg) throws Exception
	{
		// 上传本地图片
		for (int i = 0; i < SupCache.pictureList.size(); i++)
		{
			// Example: with a list of [SUCCESS, INITIAL, INITIAL], index 0 is skipped, and indexes
			// 1 and 2 are uploaded and replaced in place by the server's Picture.
			Picture picture = SupCache.pictureList.get(i);
			// 上传 本地图片
			if (picture.getPictureState() == DataState.INITIAL)
			{
				// 上传图片
				GsonBean gsonBean = fileUpLoadService.upLoadPicture(picture.getPictureUrl(), supplier.getSupId(), FileUpLoadService.STALL_TYPE);

				update = true;
				try
				{
					// 上传成功
					if (CheckStateUtil.check(this, gsonBean, "更新"))
					{
						Picture pictureReturn = DataUtil.gson.fromJson(gsonBean.getStrJson(), Picture.class);
						// 替换 本地图片信息
						SupCache.pictureList.set(i, pictureReturn);
						// continue skips the DELETE check for the replaced entry and moves on to
						// the next index.
						continue;
					}
				} catch (JsonSyntaxException e)
				{
					e.printStackTrace();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				// 上传失败：不更新店铺，提示重新提交
				msg.what = MyStateUtil.UPLOAD_ERROR;
				// Pictures uploaded before the failure stay replaced in the list, while the
				// supplier itself is left unsaved.
				return;
			}

			// Entries already marked DELETE also force the save, so the deletion reaches the
			// server.
			if (picture.getPictureState() == DataState.DELETE)
			{
				update = true;
			}
		}

		if (update)
		{
			// 联网执行
			supplier.setSupCompanyPicture(SupCache.pictureList);
			if (EnvironmentUtil.checkNetState(getBaseContext()))
			{
				// 更新所有
				GsonBean gsonBean = revampStoreService.execute(supplier);

				// 成功
				if (CheckStateUtil.check(gsonBean))
				{
					// Saving the JSON lets later reads of SupIndexShared see the new pictures; a
					// failed check skips this and leaves msg.what as it was.
					SupIndexShared.saveSupplierAndKey(DataUtil.gson.toJson(supplier));
					msg.what = MyStateUtil.UPLOAD_RESULT;
				}
			} else
			{
				msg.what = MyStateUtil.NOT_NET_CONNECTION;
			}
		}
	}

	@Override
	public void afterLoad(int state)
	{
		myProgressDialog.dismiss();

		// Toasts appear only when something changed; on UPLOAD_RESULT the screen closes with
		// RESULT_OK, and otherwise it stays open for another submit.
		if (update)
		{
			switch (state)
			{
			case MyStateUtil.ERROR_NET_CONNECTION:
				ToastUtil.show(getBaseContext(), "网络连接异常");
				break;
			case MyStateUtil.NOT_NET_CONNECTION:
				ToastUtil.show(getBaseContext(), "无网络连接");
				break;
			case MyStateUtil.RETURN_FAIL:
				ToastUtil.show(getBaseContext(), "无对应数据");
				break;
			case MyStateUtil.UPLOAD_RESULT:
				ToastUtil.show(getBaseContext(), "店铺图片上传成功");

				setResult(Activity.RESULT_OK);
				finish();

				break;
			case MyStateUtil.UPLOAD_ERROR:
				ToastUtil.show(getBaseContext(), "店铺图片上传出错，请重新提交");
				break;
			default:
				ToastUtil.show(getBaseContext(), "店铺图片上传出错，请重新提交");
				break;
			}
		}
	}
}

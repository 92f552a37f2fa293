/*
 * Third step of the supplier profile wizard: the user picks a store logo by camera or gallery,
 * sees a preview, and on submit the logo is uploaded and saved onto the shared supplier record. A
 * picked image is staged in logo and sets update. The Next and Later buttons then either run the
 * NormalDataLoader cycle or skip ahead when nothing changed. In that cycle toLoad sets msg.what to
 * one of the MyStateUtil codes that afterLoad switches on. isGotoNext remembers which button
 * started the load, and a RESULT_OK coming back from step four is passed upward by finishing this
 * screen too.
 */
package com.raldalio.cargo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalio.cargo.bean.GsonBean;
import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.cache.FileManager;
import com.raldalio.cargo.component.MyCallBack;
import com.raldalio.cargo.component.MyListDialog;
import com.raldalio.cargo.component.MyProgressDialog;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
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
import com.raldalio.cargo.util.FileDirectories;
import com.raldalio.cargo.util.ImageUtil;
import com.raldalio.cargo.util.ToastUtil;
import com.avos.avoscloud.AVAnalytics;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 供应商完善信息  Logo
public class SupFillInfo3Activity extends BaseActivity implements NormalDataLoader.OnLoadDataListener
{
	// 控件
	private TextView tvTitle;
	private TextView tvNext;
	private TextView tvJustNow;
	private ImageView ivReturn;
	private ImageView ivLogo;
	private ImageView ivAddLogo;
	private MyProgressDialog myProgressDialog;

	private FileLoader fileLoader;
	private MyListDialog myListDialog;

	// 服务
	private FileUpLoadService fileUpLoadService;
	private RevampStoreService revampStoreService;

	private NormalDataLoader normalDataLoader;

	/**
	 * Read from SupIndexShared in setup; toLoad changes it and writes it back as JSON after a
	 * successful save.
	 */
	private Supplier supplier;
	/**
	 * Staging slot for the new logo; its type becomes LOGO_TYPE only after a photo was taken or
	 * picked, and toLoad checks that type before uploading.
	 */
	private Picture logo;

	/**
	 * Target file handed to the camera app; onActivityResult reads the photo from this path, and
	 * onSaveInstanceState keeps it across recreation.
	 */
	private Uri fileUri;
	/**
	 * Set by the clicked button just before a load, so afterLoad can choose between opening step
	 * four and finishing.
	 */
	private boolean isGotoNext = false;
	/**
	 * True once a new logo is staged; while false, both buttons skip the upload entirely.
	 */
	private boolean update;

	public SupFillInfo3Activity()
	{
		update = false;
		logo = new Picture();
		fileUpLoadService = new FileUpLoadService();
		revampStoreService = (RevampStoreService) MyServiceFactory.getInstance("RevampStoreService");
		normalDataLoader = new NormalDataLoader(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setup();
		if (savedInstanceState != null)// 拍照时界面被回收重建，取回照片地址
			fileUri = savedInstanceState.getParcelable("fileUri");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; without it a recreated activity would have a null
		// fileUri in the camera branch of onActivityResult.
		outState.putParcelable("fileUri", fileUri);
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

	// 相关Actv回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Cancelled pickers leave the staged logo and the update flag as they were.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case MyStateUtil.CAMERA_for_LOGO:
				FileManager m = new FileManager();
				// compressBitmap returns the path to use, or null; on null nothing is staged and
				// update keeps its old value.
				String logoPath = m.compressBitmap(fileUri.getPath());

				if (logoPath == null)
				{
					Toast.makeText(this, "照片处理异常，请重新拍照", Toast.LENGTH_SHORT).show();
					break;
				}
				logo.setPictureUrl(logoPath);
				logo.setPictureType(FileUpLoadService.LOGO_TYPE);
				logo.setPictureState(DataState.INITIAL);

				// The preview is decoded at 200 by 200 and cropped square, the same size the
				// FileLoader uses for the existing logo.
				ivLogo.setImageBitmap(ImageUtil.imageCropToSquare(ImageUtil.getImageBitmap(logoPath, 200, 200)));
				update = true;
				break;
			case MyStateUtil.FOLDER_for_LOGO:

				try
				{
					// Gallery results arrive as a content URI and are resolved to a file path; a
					// failed decode or any exception shows a toast and stages nothing.
					String path = ImageUtil.getAbsoluteImagePath(data.getData(), this);

					Bitmap floderBitmap = ImageUtil.getImageBitmap(path, 200, 200);
					if (floderBitmap == null)
					{
						Toast.makeText(this, "照片处理异常，请重新选择", Toast.LENGTH_SHORT).show();
						break;
					}

					logo.setPictureUrl(path);
					logo.setPictureType(FileUpLoadService.LOGO_TYPE);
					logo.setPictureState(DataState.INITIAL);

					ivLogo.setImageBitmap(ImageUtil.imageCropToSquare(floderBitmap));
					update = true;
				} catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(this, "照片处理异常，请重新选择", Toast.LENGTH_SHORT).show();
				}

				break;
			// Step four finished with RESULT_OK, so this step also reports RESULT_OK and closes,
			// passing completion back to whoever opened it.
			case SupSettingActivity.FULL_INFO_SETTING:
				setResult(Activity.RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}

	}

	View.OnClickListener onClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.ivPublicTitleReturn:
				finish();
				break;

			case R.id.ivAddLogo_fill_info3:
				myListDialog.show("请选择", new String[] { "拍照", "本地文件" }, new TakePhotoForStoreLogo());
				break;

			case R.id.tvNext_fill_info3:
				// Only a staged logo triggers the upload; with nothing new, Next opens step four
				// directly and waits for its result.
				if (update)
				{
					isGotoNext = true;
					normalDataLoader.load();
				} else
				{
					Intent intentNext = new Intent(SupFillInfo3Activity.this, SupFillInfo4Activity.class);
					startActivityForResult(intentNext, SupSettingActivity.FULL_INFO_SETTING);
				}
				break;

			case R.id.tvJustNow_fill_info3:
				// Later saves a staged logo first and finishes afterwards in afterLoad; with
				// nothing new it finishes at once with RESULT_OK.
				if (update)
				{
					isGotoNext = false;
					normalDataLoader.load();
				} else
				{
					setResult(Activity.RESULT_OK);
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	// 初始化
	private void setup()
	{
		setContentView(R.layout.sup_fill_info3);
		supplier = SupIndexShared.getSupplier();
		tvTitle = (TextView) findViewById(R.id.tvPublicTiTle);
		tvNext = (TextView) findViewById(R.id.tvNext_fill_info3);
		tvJustNow = (TextView) findViewById(R.id.tvJustNow_fill_info3);
		ivReturn = (ImageView) findViewById(R.id.ivPublicTitleReturn);
		ivLogo = (ImageView) findViewById(R.id.ivLogo_fill_info3);
		ivAddLogo = (ImageView) findViewById(R.id.ivAddLogo_fill_info3);
		myProgressDialog = new MyProgressDialog(this);

		tvTitle.setText("完善信息-LOGO");

		fileLoader = new FileLoader(200, 200, false);
		myListDialog = new MyListDialog(this);

		// The current logo is shown only if a first entry exists and is in SUCCESS state; "s.png"
		// is appended to its stored URL to form the address that is loaded.
		if (supplier != null && supplier.getSupLogo() != null && !supplier.getSupLogo().isEmpty()
				&& supplier.getSupLogo().get(0).getPictureState() == DataState.SUCCESS)
		{
			String path = supplier.getSupLogo().get(0).getPictureUrl() + "s.png";
			fileLoader.displayImage(path, ivLogo, null, false);
		}

		ivReturn.setOnClickListener(onClick);
		ivAddLogo.setOnClickListener(onClick);
		tvNext.setOnClickListener(onClick);
		tvJustNow.setOnClickListener(onClick);
		normalDataLoader.setOnloadDataListener(this);
	}

	// 拍照 或 本地选择
	class TakePhotoForStoreLogo implements MyCallBack
	{
		@Override
		public void callback(String choose)
		{
			if (choose.equals("拍照"))
			{
				// 拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// Creates the picture directory if needed, then names the capture after the
				// current time in milliseconds, so each shot gets a new file.
				File path = new File(FileDirectories.getPicturePath());
				if (!path.exists())
				{
					path.mkdirs();
				}

				File file = new File(path, System.currentTimeMillis() + ".png");

				// Kept in the field rather than a local because onActivityResult needs it to
				// locate the photo.
				fileUri = Uri.fromFile(file);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

				startActivityForResult(intent, MyStateUtil.CAMERA_for_LOGO);
			} else
			{
				// 本地
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, MyStateUtil.FOLDER_for_LOGO);
			}
		}
	}

	@Override
	public void beforeLoad()
	{
		// Clears the banner picture on the shared supplier before submitting, so the save calls in
		// toLoad send the supplier without it.
		supplier.setBannerPicture(null);
		myProgressDialog.show("提示", "提交中，请稍候...");
	}

	@Override
	public void toLoad(Message msg) throws Exception
	{
		// 上传logo
		if (logo.getPictureType() == FileUpLoadService.LOGO_TYPE)
		{
			List<Picture> logos = new ArrayList<Picture>();
			// Uploads the staged file under the supplier id; if the check below fails, msg.what is
			// left as toLoad received it.
			GsonBean gsonBean = fileUpLoadService.upLoadPicture(logo.getPictureUrl(), supplier.getSupId(), FileUpLoadService.LOGO_TYPE);
			try
			{

				// 上传成功
				if (CheckStateUtil.check(gsonBean))
				{
					// The server's Picture for the upload becomes the only entry of the new logo
					// list.
					Picture pictureReturn = DataUtil.gson.fromJson(gsonBean.getStrJson(), Picture.class);
					logos.add(pictureReturn);
					if (supplier != null)
					{
						// 原logo 修改为历史
						if (supplier.getSupLogo() != null)
						{
							// Every old logo is marked DELETE and saved first, and gsonBean is
							// replaced by that save's result, so a failed save stops before the
							// new logo is attached.
							for (int i = 0; i < supplier.getSupLogo().size(); i++)
							{
								supplier.getSupLogo().get(i).setPictureState(DataState.DELETE);
							}
							gsonBean = revampStoreService.execute(supplier);
						}
						// With no old logo list, gsonBean is still the upload result, which
						// already passed the check, so the flow continues.
						if (CheckStateUtil.check(gsonBean))
						{
							supplier.setSupLogo(logos);
							// 联网执行
							if (EnvironmentUtil.checkNetState(getBaseContext()))
							{
								// 修改
								GsonBean bean = revampStoreService.execute(supplier);
								try
								{
									if (CheckStateUtil.check(bean))
									{
										// Persisting the saved supplier lets later reads of
										// SupIndexShared see the new logo.
										SupIndexShared.saveSupplierAndKey(DataUtil.gson.toJson(supplier));
										msg.what = MyStateUtil.UPLOAD_RESULT;
									} else
									{
										msg.what = MyStateUtil.UPLOAD_ERROR;
									}
								} catch (Exception e)
								{
									msg.what = MyStateUtil.UPLOAD_ERROR;
									e.printStackTrace();
								}
							} else
							{
								msg.what = MyStateUtil.NOT_NET_CONNECTION;
							}
						}

					} else
					{
						msg.what = MyStateUtil.UPLOAD_ERROR;
					}

				}
			} catch (JsonSyntaxException e)
			{
				// Unparsable server JSON counts as an upload error; any other exception counts as
				// a connection error.
				msg.what = MyStateUtil.UPLOAD_ERROR;
				e.printStackTrace();
			} catch (Exception e)
			{
				msg.what = MyStateUtil.ERROR_NET_CONNECTION;
				e.printStackTrace();
			}
		}
	}

	@Override
	public void afterLoad(int state)
	{
		myProgressDialog.dismiss();

		// Each state code from toLoad maps to a toast; only UPLOAD_RESULT leaves the screen, and
		// every other code keeps it open for another try.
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
			ToastUtil.show(getBaseContext(), "店铺logo上传成功");

			// Next continues to step four and waits for its result; Later finishes with RESULT_OK.
			if (isGotoNext)
			{
				Intent intentNext = new Intent(SupFillInfo3Activity.this, SupFillInfo4Activity.class);
				startActivityForResult(intentNext, SupSettingActivity.FULL_INFO_SETTING);
			} else
			{
				setResult(Activity.RESULT_OK);
				finish();
			}

			break;
		case MyStateUtil.UPLOAD_ERROR:
			ToastUtil.show(getBaseContext(), "店铺logo上传出错，请重新提交");
			break;
		default:
			ToastUtil.show(getBaseContext(), "店铺logo上传出错，请重新提交");
			break;
		}
	}

}

/*
 * Shows one supplier's store name, company name, address, certification badge and logo in views
 * that already exist in the given activity's layout. The constructor binds the views and show
 * fills them from a Supplier. The remaining methods let callers toggle the logo and its progress
 * bar, or open SupFillInfo1Activity from a logo tap.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldalio.cargo.activity.SupFillInfo1Activity;
import com.raldalio.cargo.bean.Supplier;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;

/**
 * @Description 在查询界面展示用户信息的组件
 * 
 **/
public class SupplierInfoShow {

	private ImageView ivLogoPicture;
	private ProgressBar progressBar;
	private TextView tvStoreName;
	private TextView tvCompanyName;
	private TextView tvStoreAddress;
	private ImageView ivCertification;
	private FileLoader imageLoader=new FileLoader(200,200,false);
	
	public SupplierInfoShow (Activity activity) {
		progressBar=(ProgressBar)activity.findViewById(R.id.pbSupplierLogoLoading);
		tvStoreName=(TextView)activity.findViewById(R.id.tvSupplierStoreName);
		tvCompanyName=(TextView)activity.findViewById(R.id.tvSupplierCompanyName);
		tvStoreAddress=(TextView)activity.findViewById(R.id.tvSupplierStoreAddress);
		ivCertification=(ImageView)activity.findViewById(R.id.ivSupplierCertification);
		ivLogoPicture=(ImageView) activity.findViewById(R.id.ivSupplierLogo);
	}
	
    public void show(Supplier supplier){
    	tvStoreName.setText(supplier.getStoreName().toString());
        tvCompanyName.setText(supplier.getSupCompanyFullName());
		// The parts are joined with no separator, so "A", "B" and "C" show as "ABC".
		tvStoreAddress.setText( supplier.getSupCity()+
				supplier.getsupMarket()+
				supplier.getsupStall());
		
		// The badge is only ever made visible here; a cerState other than 1 leaves it with
		// whatever visibility it already had.
		if (1 == supplier.getCerState()) {
			ivCertification.setVisibility(View.VISIBLE);
		}
		
        // Any failure while reading the logo, such as a null or empty logo list, is caught and
        // only hides the progress bar. The loader is given null instead of progressBar, so after a
        // successful load the bar is hidden only by hideProgressBar.
        try {
        	String path = supplier.getSupLogo().get(0).getPictureUrl()+"s.png";
			imageLoader.displayImage(path, ivLogoPicture, null,false);
		} catch (Exception e1) {
			e1.printStackTrace();
			progressBar.setVisibility(View.GONE);
		}
    }
    
    
    public void setLogoOnClick(final Activity activity){
    	ivLogoPicture.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent=new Intent(activity,SupFillInfo1Activity.class);
				activity.startActivity(intent);
			}
		});
		
    }
    
    public void hidenLogo(){
    	this.ivLogoPicture.setVisibility(View.GONE);
    	this.progressBar.setVisibility(View.GONE);
    }
    
    public void setLogo(Bitmap bitmap){
    	this.ivLogoPicture.setImageBitmap(bitmap);
    }
    
    public void showProgressBar(){
    	this.progressBar.setVisibility(View.VISIBLE);
    }
    public void hideProgressBar(){
    	this.progressBar.setVisibility(View.GONE);
    }
    public ImageView getLogoView(){
    	return this.ivLogoPicture;
    }

	

}

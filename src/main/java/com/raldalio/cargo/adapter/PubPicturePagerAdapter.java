/*
 * Pages through a list of pictures in a ViewPager; each page holds a PhotoView, a progress bar and
 * an "n/total" label. The static SupCache.fromCamera flag, read on every instantiateItem, picks
 * the source. Camera images are decoded locally and cropped to a square; otherwise the picture URL
 * plus ".png" is loaded by a FileLoader.
 */
package com.raldalio.cargo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalio.cargo.bean.Picture;
import com.raldalio.cargo.cache.SupCache;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.util.ImageUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PubPicturePagerAdapter extends PagerAdapter {
	
	private List<Picture> pictures;
	private LayoutInflater layoutInflater;
	private FileLoader imageLoader = new FileLoader(800, 800, false);
	
	public PubPicturePagerAdapter(Activity activity, List<Picture> pictures){
		this.pictures = pictures;
		this.layoutInflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
    public View instantiateItem(ViewGroup container, int position) {
		
		RelativeLayout viewPagerItem = (RelativeLayout) layoutInflater.inflate(R.layout.pub_view_pager_picture_item, null);
        PhotoView photoView = (PhotoView) viewPagerItem.findViewById(R.id.pvPagerItem);
        ProgressBar progressBar = (ProgressBar) viewPagerItem.findViewById(R.id.pbPagerItem);
        TextView tvPicIndex = (TextView)viewPagerItem.findViewById(R.id.tvPicIndex2);
        // For position 1 of 4 pictures the label ends in "2/4".
        tvPicIndex.setText("图片数："+ (position+1) +"/" + pictures.size());
        if (SupCache.fromCamera) {
        	try {
				// The image is decoded at 480x480 and then cropped to a square. On any exception
				// the page keeps an empty image, but the spinner is still hidden.
				Bitmap bitmap =  ImageUtil.getImageBitmap(pictures.get(position).getPictureUrl(), 480, 480);
				photoView.setImageBitmap(ImageUtil.imageCropToSquare(bitmap));
				progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
				progressBar.setVisibility(View.GONE);
			}
        } else {
        	String path = pictures.get(position).getPictureUrl() + ".png";
        	imageLoader.displayImage(path, photoView, progressBar, false);
        }
 
        // The page fills the pager in both directions. The inflated root is also the object
        // returned, which lets isViewFromObject compare by identity.
        container.addView(viewPagerItem, ViewPager.LayoutParams.FILL_PARENT, ViewPager.LayoutParams.FILL_PARENT);
 
        return viewPagerItem;
    }
    
	@Override
	public void destroyItem(ViewGroup container, int position, Object arg2) {
        // Removes the page root that instantiateItem added and returned.
        container.removeView((View)arg2);

    }
    
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}

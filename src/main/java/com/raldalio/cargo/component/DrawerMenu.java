/*
 * Provides a navigation drawer made of a top and a bottom ListView whose items and click handlers
 * depend on login state. After construction inflates the layout, setStatus must be called to fill
 * both lists with either the logged-in or the logged-out set. Each click first notifies the
 * optional ItemListener and then starts an activity, finishing the current one for the main
 * screens. The static NOW_ACTIVITY_ID is shared by every drawer and lets a click on the screen
 * already showing do nothing instead of launching it again.
 */
package com.raldalio.cargo.component;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raldalio.cargo.activity.CallRecordActivity;
import com.raldalio.cargo.activity.CollectionActivity;
import com.raldalio.cargo.activity.GoodsActivity;
import com.raldalio.cargo.activity.PurNoteListActivity;
import com.raldalio.cargo.activity.PurSuggestionActivity;
import com.raldalio.cargo.activity.SupIndexActivity;
import com.raldalio.cargo.activity.SupLoginActivity;
import com.raldalio.cargo.activity.SupRevampPasswordActivity;
import com.raldalio.cargo.activity.SupplierActivity;
import com.raldalio.cargo.adapter.DrawerListAdapter;
import com.raldalio.cargo.adapter.DrawerListAdapter.DrawerListItem;
import com.raldalio.cargo.cache.keyCache;
import com.raldalio.cargo.jinbao.R;
import com.raldalio.cargo.loader.FileLoader;
import com.raldalio.cargo.shared.SupIndexShared;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists stay empty until setStatus runs, because the constructors only inflate the layout.
 */
public class DrawerMenu extends RelativeLayout {

    /**
     * 上部分listview和下部分listview的adapter
     */
    private DrawerListAdapter mDrawerTopAdapter, mDrawerBottomAdapter;

    private ListView mDrawerLeftTopList;
    private ListView mDrawerLeftBottomList;

    /**
     * Item点击的监听器
     */
    private ItemListener mItemListener;

    /**
     * 上下文对象
     */
    private Activity mContext;

    /**
     * 可通过抽屉菜单切换到的Activity，用于避免重复启动当前Activity
     */
    public enum ActivityEnum
    {
        GoodsActivity, SupplierActivity, CollectionActivity, SupIndexActivity
    }

    /**
     * Static and null at first, so the first guarded click always launches; each guarded branch
     * updates it before starting the new activity.
     */
    public static ActivityEnum NOW_ACTIVITY_ID;

    /**
     * Every constructor takes an Activity rather than a plain Context because the click handlers
     * call finish on it.
     */
    public DrawerMenu(Activity context)
    {
        super(context);
        mContext = context;
        initView();
    }

    public DrawerMenu(Activity context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public DrawerMenu(Activity context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Called before any navigation on every click, including positions with no matching case.
     */
    public abstract interface ItemListener{
        public void onItemClick();
    }

    private void initView()
    {
        // attachToRoot is true, so the inflated children become direct children of this layout and
        // findViewById below can reach them.
        LayoutInflater.from(mContext).inflate(R.layout.drawer_list_layout, this, true);
        mDrawerLeftTopList = (ListView) findViewById(R.id.drawer_top_list);
        mDrawerLeftBottomList = (ListView) findViewById(R.id.drawer_bottom_list);
    }

    private void initLogoutData()
    {
        /**
         * 上部列表的图标和标题
         */
        String[] mPlanetTopTitles = {"找商品", "找供应商", "我的收藏", "通话记录","便签记录"};
        // Must have the same length and order as the titles; index i pairs an icon with a title,
        // and a shorter icon array would throw ArrayIndexOutOfBoundsException.
        int[] mPlanetTopDrawable = {R.drawable.drawer_goods_search_goods,
                R.drawable.drawer_goods_search_supplier,R.drawable.drawer_goods_collect,
                R.drawable.drawer_goods_call_record,R.drawable.drawer_goods_note};

        List<DrawerListItem> topItems = new ArrayList<DrawerListItem>();
        for (int i = 0; i < mPlanetTopTitles.length; i++)
        {
            // The loop index doubles as the item id, so ids run 0..4 in title order.
            DrawerListItem item = new DrawerListItem(i, mPlanetTopDrawable[i], mPlanetTopTitles[i]);
            topItems.add(item);
        }

        mDrawerTopAdapter = new DrawerListAdapter(mContext, topItems);
        mDrawerLeftTopList.setAdapter(mDrawerTopAdapter);

        /**
         * 下部列表的图标和标题
         */
        String[] mPlanetBottomTitles = {"供应商登录", "意见反馈"};
        int[] mPlanetBottomDrawable = {R.drawable.drawer_goods_login, R.drawable.drawer_goods_suggestion};

        List<DrawerListItem> bottomItems = new ArrayList<DrawerListItem>();

        for (int i = 0; i < mPlanetBottomTitles.length; i++)
        {
            DrawerListItem item = new DrawerListItem(i, mPlanetBottomDrawable[i], mPlanetBottomTitles[i]);
            bottomItems.add(item);
        }

        mDrawerBottomAdapter = new DrawerListAdapter(mContext, bottomItems);
        mDrawerLeftBottomList.setAdapter(mDrawerBottomAdapter);

        /**
         * 列表项点击事件，position与上面标题的顺序对应
         */
        mDrawerLeftTopList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (mItemListener != null)
                {
                    mItemListener.onItemClick();
                }
                Intent intent;

                // Case numbers must match the title order above; reordering the titles without the
                // cases opens the wrong screen.
                switch (position)
                {
                    case 0:
                    	// Replaces the current activity rather than stacking a new one, so Back
                    	// does not return to the old screen.
                    	if(NOW_ACTIVITY_ID != ActivityEnum.GoodsActivity){
                    		NOW_ACTIVITY_ID = ActivityEnum.GoodsActivity;
                    		intent = new Intent(mContext,GoodsActivity.class);
                    		mContext.startActivity(intent);
                    		mContext.finish();
                    	}
                        break;
                    case 1:
                    	if(NOW_ACTIVITY_ID != ActivityEnum.SupplierActivity){
                        	NOW_ACTIVITY_ID = ActivityEnum.SupplierActivity;
                        	intent = new Intent(mContext,SupplierActivity.class);
                        	mContext.startActivity(intent);
                        	mContext.finish();
                    	}
                        break;
                    case 2:
                    	if(NOW_ACTIVITY_ID != ActivityEnum.CollectionActivity){
                        	NOW_ACTIVITY_ID = ActivityEnum.CollectionActivity;
                        	intent = new Intent(mContext,CollectionActivity.class);
                        	mContext.startActivity(intent);
                    		mContext.finish();
                    	}
                        break;
                    case 3:
                    	// Call records and notes open on top of the current activity without
                    	// finishing it and without changing NOW_ACTIVITY_ID.
                    	intent = new Intent(mContext,CallRecordActivity.class);
                    	mContext.startActivity(intent);
                        break;
                    case 4:
                    	intent = new Intent(mContext,PurNoteListActivity.class);
                    	mContext.startActivity(intent);
                    	break;
                }
            }

        });

        mDrawerLeftBottomList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (mItemListener != null)
                {
                    mItemListener.onItemClick();
                }
                Intent intent;

                switch (position)
                {
                    case 0:
                    	intent = new Intent(mContext,SupLoginActivity.class);
                	    mContext.startActivity(intent);
                	    // The login screen finishes the current activity but leaves
                	    // NOW_ACTIVITY_ID as it was.
                	    mContext.finish();
                        break;
                    case 1:
                    	intent = new Intent(mContext,PurSuggestionActivity.class);
                    	mContext.startActivity(intent);
                        break;
                }
            }

        });
    }

    private void initLoginData()
    {
        // Logged-in top list has four entries; its icons are paired with these titles by index.
        String[] mPlanetTopTitles = {"管理中心", "意见反馈", "便签记录","我的收藏"};
        int[] mPlanetTopDrawable = {R.drawable.drawer_supplier_manager, R.drawable.drawer_supplier_suggestion,
                R.drawable.drawer_supplier_note,R.drawable.drawer_supplier_collect};

        List<DrawerListItem> topItems = new ArrayList<DrawerListItem>();

        for (int i = 0; i < mPlanetTopTitles.length; i++)
        {
            DrawerListItem item = new DrawerListItem(i, mPlanetTopDrawable[i], mPlanetTopTitles[i]);
            topItems.add(item);
        }

        mDrawerTopAdapter = new DrawerListAdapter(mContext, topItems);
        mDrawerLeftTopList.setAdapter(mDrawerTopAdapter);

        // The five bottom titles map to cases 0..4 of the bottom click handler below.
        String[] mPlanetBottomTitles = {"其他商品", "其他供应商", "退出登录", "修改密码", "关于拿货"};
        int[] mPlanetBottomDrawable = {R.drawable.drawer_supplier_other_goods, R.drawable.drawer_supplier_other_supplier,
                R.drawable.drawer_supplier_logout, R.drawable.drawer_supplier_edit_password, R.drawable.drawer_supplier_about};
        List<DrawerListItem> bottomItems = new ArrayList<DrawerListItem>();

        for (int i = 0; i < mPlanetBottomTitles.length; i++)
        {
            DrawerListItem item = new DrawerListItem(i, mPlanetBottomDrawable[i], mPlanetBottomTitles[i]);
            bottomItems.add(item);
        }

        mDrawerBottomAdapter = new DrawerListAdapter(mContext, bottomItems);
        mDrawerLeftBottomList.setAdapter(mDrawerBottomAdapter);

        mDrawerLeftTopList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (mItemListener != null)
                {
                    mItemListener.onItemClick();
                }
                Intent intent;

                // Management centre and collection use the guard-and-finish pattern, while
                // feedback and notes are stacked on top.
                switch (position)
                {
                    case 0:
                        if (NOW_ACTIVITY_ID != ActivityEnum.SupIndexActivity)
                        {
                            NOW_ACTIVITY_ID = ActivityEnum.SupIndexActivity;
                            intent = new Intent(mContext, SupIndexActivity.class);
                            mContext.startActivity(intent);
                            mContext.finish();
                        }
                        break;
                    case 1:
                        intent = new Intent(mContext, PurSuggestionActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 2:
    					intent = new Intent(mContext,PurNoteListActivity.class);
    	                mContext.startActivity(intent);
                        break;
    				case 3:
    					if (NOW_ACTIVITY_ID != ActivityEnum.CollectionActivity)
    					{
    						NOW_ACTIVITY_ID = ActivityEnum.CollectionActivity;
    						intent = new Intent(mContext, CollectionActivity.class);
    						mContext.startActivity(intent);
    						mContext.finish();
    					}
    					break;
                }
            }

        });

        mDrawerLeftBottomList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (mItemListener != null)
                {
                    mItemListener.onItemClick();
                }
                Intent intent;

                switch (position)
                {
                    case 0:
                        if (NOW_ACTIVITY_ID != ActivityEnum.GoodsActivity)
                        {
                            NOW_ACTIVITY_ID = ActivityEnum.GoodsActivity;
                            intent = new Intent(mContext, GoodsActivity.class);
                            mContext.startActivity(intent);
                            mContext.finish();
                        }
                        break;
                    case 1:
                        if (NOW_ACTIVITY_ID != ActivityEnum.SupplierActivity)
                        {
                            NOW_ACTIVITY_ID = ActivityEnum.SupplierActivity;
                            intent = new Intent(mContext, SupplierActivity.class);
                            mContext.startActivity(intent);
                            mContext.finish();
                        }
                        break;
                    case 2:
                        // Logout runs without the guard: it marks goods as current, clears
                        // SupIndexShared, keyCache and the FileLoader cache, then starts the goods
                        // screen and finishes this one.
                        NOW_ACTIVITY_ID = ActivityEnum.GoodsActivity;
                        intent = new Intent(mContext, GoodsActivity.class);
                        SupIndexShared.clear();
                        keyCache.clear();
                        new FileLoader(0, 0, false).clearCache();
                        mContext.startActivity(intent);
                        mContext.finish();
                        break;
                    case 3:
                        intent = new Intent(mContext, SupRevampPasswordActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 4:
                        // This entry only shows a toast and starts no activity.
                        Toast.makeText(mContext, "此模块即将开放，敬请期待！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        });
    }

    /**
     * Each call builds new adapters and click listeners that replace the earlier ones, so calling
     * it again after a login change switches the item set.
     */
    public void setStatus(boolean isLogin)
    {
        if (isLogin)
        {
            initLoginData();
        }
        else
        {
            initLogoutData();
        }
    }

    /**
     * Passing null stops the click notification; navigation still happens.
     */
    public void setmItemListener(ItemListener mItemListener)
    {
        this.mItemListener = mItemListener;
    }

}

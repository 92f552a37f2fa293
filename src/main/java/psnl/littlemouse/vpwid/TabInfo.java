/*
 * Holds one indicator tab's title, message counter and tip view, and builds its view from a layout
 * resource. getTab must run first, because it looks up the title and tip views that the other
 * methods change. A tip id of 0 means the tab has no tip, and tipType decides whether the tip is a
 * numeric TextView or an ImageView dot.
 */
package psnl.littlemouse.vpwid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * Indicator标签项的表示、控制、显示类
 */
public class TabInfo {
	public static enum TipType {imageview, textview};
	
	private int id; //标识module
	private String title_str; 	    //标题
	private ImageView iv_tip;		//提示红点
	private TextView tv_title;	    //标题
	private TextView tv_msg_num;	//消息数提示
	private View tabItem;			//控件本身
	private TipType tipType;
	protected  int msg_number = 0;	//消息数目	
	/**
	 * Shared by all instances; each constructor takes the next value as its view id, so ids run 0,
	 * 1, 2 in creation order until count is reset.
	 */
	protected static int count = 0; //标识id
	
	private int layoutId;  //布局
	private int title_xml_id;
	private int tip_xml_id;
	
	public TabInfo(String title, int layout_res, int title_id, int tip_id, TipType tipPic) {
		title_str = title;
		layoutId = layout_res;
		title_xml_id = title_id;
		tip_xml_id = tip_id;
		id = count++;
		tipType = tipPic;
	}
	
	protected View getTab(LayoutInflater inflater, ViewGroup root) {
		tabItem = inflater.inflate(layoutId, null);
		tabItem.setId(id);
		
		this.tv_title = (TextView) tabItem.findViewById(title_xml_id);
		if(tip_xml_id != 0) {
			if(tipType == TipType.textview){
				tv_msg_num = (TextView) tabItem.findViewById(tip_xml_id);
			}else {
				iv_tip = (ImageView) tabItem.findViewById(tip_xml_id);
			}
		}
		this.tv_title.setText(title_str);
		return tabItem;
	}
	
	/**
	 * Clamps at zero: with msg_number 3 and number 5 the count becomes 0, the text shows 0 and the
	 * badge is hidden. Returns false with no change when there is no text tip, it is already gone,
	 * or the count is 0.
	 */
	protected boolean reduceMsgNum(int number) {
		boolean result = false;
		if(tip_xml_id != 0) {
			if(tipType == TipType.textview) {
				if(tv_msg_num.getVisibility() != View.GONE) {
					if(msg_number != 0) {
		                msg_number = Math.max(msg_number - number, 0);
		                tv_msg_num.setText(String.valueOf(msg_number));
		                if(msg_number == 0)
		                	tv_msg_num.setVisibility(View.GONE);
		                result = true;
					}
				}		
			}
		}
		return result;
	}
	
	/**
	 * Always shows the badge after adding, even when number is 0; returns false only when there is
	 * no text tip.
	 */
	protected boolean addMsgNum(int number) {
		boolean result = false;
		if(tip_xml_id != 0) {
			if(tipType == TipType.textview) {
				msg_number += number;
				tv_msg_num.setText(String.valueOf(msg_number));
				tv_msg_num.setVisibility(View.VISIBLE);
				result = true;
			}	
		}
		return result;
	}
	
	protected void setTitleColor(int color) {
		tv_title.setTextColor(color);
	}
	
	/**
	 * A text tip returns false with no change.
	 */
	protected boolean showTip() {
		boolean result = false;
		if(tipType == TipType.imageview) {
			iv_tip.setVisibility(View.VISIBLE);
			result = true;
		}
		return result;
	}
	
	protected boolean hideTip() {
		boolean result = false;
		if(tipType == TipType.imageview) {
			iv_tip.setVisibility(View.GONE);
			result = true;
		}
		return result;
	}
	
	protected int getMsgNumber() {
		return msg_number;
	}

}

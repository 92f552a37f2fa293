/*
 * Forwards each call to the TabInfo given at construction, so a page fragment can change its own
 * tab's badge count or tip; results report whether that tip type allowed it.
 */
package psnl.littlemouse.vpwid;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	/*************** 标题栏相关  *******************************/
	private TabInfo tb;	
	public BaseFragment(TabInfo vpid){
		tb = vpid;
	}
	
	protected boolean reduceMsgNum(int number) {
		return tb.reduceMsgNum(number);
	}
	
	protected boolean addMsgNum(int number) {
		return tb.addMsgNum(number);
	}
	
	protected boolean showTip() {
		return tb.showTip();
	}
	
	protected boolean hideTip() {
		return tb.hideTip();
	}
	
	protected int getMsgNumber() {
		return tb.getMsgNumber();
	}
}

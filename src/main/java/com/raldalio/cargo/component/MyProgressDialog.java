/*
 * Wraps one ProgressDialog with a spinner style, a title, a message and a cancelable flag fixed at
 * construction. show and dismiss print and swallow any exception.
 */
package com.raldalio.cargo.component;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {
	private ProgressDialog m_pDialog;
	/**
	 * Default used by the one-argument constructor: the dialog cannot be cancelled with the back
	 * key.
	 */
	private      boolean cancelable = false;  
	
	public MyProgressDialog(Context context){
		m_pDialog = new ProgressDialog(context);
	}
	
	public MyProgressDialog(Context context,boolean cancelable){
		this.cancelable = cancelable;
		m_pDialog = new ProgressDialog(context);
	}
	
	public void show(String strTitle, String strMessage){
		try
		{
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  //圆形进度条
			m_pDialog.setMax(150);  
			m_pDialog.setTitle(strTitle);  
			m_pDialog.setMessage(strMessage);
			m_pDialog.setIndeterminate(false);
			m_pDialog.setCancelable(cancelable);
			m_pDialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}
	
	public void dismiss(){
		try
		{
			// When the dialog is not showing, nothing happens, so a second dismiss call does
			// nothing.
			if(null != m_pDialog && m_pDialog.isShowing()){
				m_pDialog.dismiss();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}

/*
 * Builds a loading dialog from the h5 loading style and layout, with a visible progress bar, an
 * optional see-through window and an optional message; it is returned unshown, so callers show and
 * dismiss it.
 */
package com.galratro.shellsdk.h5.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galratro.core.res.UIManager;

/**
 * Dialog帮助类
 * 
 */
public class DialogUtil {
	
	/**
	 * 创建加载dialog
	 * @param isAlpha 是否设置屏幕透明
	 * @param message 加载提示信息
	 */
	public static Dialog createDialog(Context context,boolean isAlpha,String message) {
		Dialog loadingDialog = new Dialog(context, UIManager.getStyle(context, "h5_loading_dialog"));// 创建自定义样式dialog  
        
		// With isAlpha, the whole window is drawn at 80% opacity; the change is skipped when the
		// window has no attributes.
		if(isAlpha){
	        WindowManager.LayoutParams lp= loadingDialog.getWindow().getAttributes();
	        if(lp != null){
	        	//屏幕透明  
	            lp.alpha = 0.8f;  
	            loadingDialog.getWindow().setAttributes(lp); 
	        }
		}
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(UIManager.getLayout(context, "zk_dialog_h5_loading"), null);// 得到加载view  
        // The ll_dialog layout found inside the inflated view is what becomes the dialog content,
        // stretched to fill it.
        LinearLayout layout = view.findViewById(UIManager.getID(context, "ll_dialog"));// 加载布局  
        ProgressBar pb = view.findViewById(UIManager.getID(context, "pb_progress_bar"));
        pb.setVisibility(View.VISIBLE);
        TextView tipTextView = view.findViewById(UIManager.getID(context, "tv_loading"));// 提示文字
        //提示文字信息 
        if(null!=message && !message.equals("")){
        	tipTextView.setText(message);
        	tipTextView.setTextColor(context.getResources().getColor(UIManager.getColor(context, "zk_res2_bg_main_color")));
        }else{
        	tipTextView.setVisibility(View.GONE);
        }
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// Since back cannot close it, the caller must dismiss it.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消  
		return loadingDialog;
	}

}

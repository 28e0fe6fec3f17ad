/*
 * Shows a bottom-anchored, full-width dialog with one wheel of strings, opened on the entry equal
 * to defValue, and reports the choice on the default EventBus under CommonEventKey.REMIND. The
 * wheel's endSelect callback runs on the Activity's UI thread and stores the pick in the shared
 * static value. Confirm reads that value, posts, then closes; cancel closes without posting.
 */
package com.common.timeSlot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltalin.bdsh.data.CommonEventKey;
import com.eltalin.bdsh.utils.CommonEvent;
import com.eltalin.ezhaowops.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class WheelViewDialog3 {
	/**
	 * Static, so it outlives the dialog; show() clears it, so confirming without scrolling posts
	 * defValue, not an older pick.
	 */
	private  static String value="";
	public static void show(final Context context, final TextView textView, final String defValue, String title, final ArrayList<String> values) {
		value="";
		 // The last equal entry wins and no match leaves 0; defValue must be non-null because
		 // equals is called on it.
		 int defIndex=0;
		for (int j = 0; j < values.size(); j++) {
			if(defValue.equals(values.get(j))){
				defIndex=j;
			}
		}
		LayoutInflater inflater = LayoutInflater.from(context);
	    final	Dialog dialog=new Dialog(context, R.style.todoDialogTheme);
		View  view = inflater.inflate(R.layout.view_single_wheel3, null, false);	
		dialog.setContentView(view);

		//标题
		((TextView)view.findViewById(R.id.tv_title)).setText(title);

		//确定按钮
		TextView sureTv = view.findViewById(R.id.tv_confirm);

		//取消按钮
		TextView cancelTv = view.findViewById(R.id.tv_cancel);

		WheelView wheelView = view.findViewById(R.id.wheel_data);
		wheelView.setData(values);
		wheelView.setDefault(defIndex);
		wheelView.setOnSelectListener(new WheelView.OnSelectListener() {
			
			@Override
			public void selecting(int id, final String text) {
			}
			@Override
			public void endSelect(final int id, final String text) {
				((Activity)context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Out-of-range ids leave value unchanged.
						if (id < 0 || id >= values.size()) {
							return;
						}
						value=values.get(id);
					}
			    });
			}
		});

		sureTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				try {
					// The settled pick comes first, then a non-empty defValue, then the first
					// entry. With an empty list the get(0) throws, the catch drops it, and the
					// dialog still closes with nothing posted.
					if(TextUtils.isEmpty(value)){
						if(TextUtils.isEmpty(defValue)){
							//未滑动
							EventBus.getDefault().post(new CommonEvent(CommonEventKey.REMIND,values.get(0)));
						}else {
							EventBus.getDefault().post(new CommonEvent(CommonEventKey.REMIND,defValue));
						}
					}else {
						EventBus.getDefault().post(new CommonEvent(CommonEventKey.REMIND,value));
					}
				}catch (Exception e){

				}

                dialog.dismiss();
			}
		});

		//取消点击事件
		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
	    Window dialogWindow = dialog.getWindow();	   
	    // Setting the width on the window attributes before show makes the dialog span the screen,
	    // and bottom gravity docks it there.
	    dialogWindow.getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
	    dialogWindow.setGravity(Gravity.BOTTOM);  
	    dialog.show();

	}
}

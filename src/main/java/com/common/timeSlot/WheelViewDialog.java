/*
 * Shows a full-width dialog pinned to the bottom of the window with one wheel of strings, opened
 * on the entry equal to defValue. The wheel's endSelect callback runs on the Activity's UI thread,
 * so context must be an Activity, and it records the pick. Confirm copies the pick into textView,
 * posts it on the default EventBus under CommonEventKey.EDITSEX and closes the dialog; cancel only
 * closes it.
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

public class WheelViewDialog {
	public static void show(Context context, final TextView textView, final String defValue, String title ,final ArrayList<String> values) {

		// One-element array so the anonymous listeners can write the pick; it stays defValue until
		// the wheel reports endSelect.
		String[] pick={defValue};
		 // The last equal entry wins and no match stays at 0; defValue must be non-null because
		 // equals is called on it. With values ["a","b"] and defValue "b", the wheel opens at
		 // index 1.
		 int defIndex=0;
		for (int j = 0; j < values.size(); j++) {
			if(defValue.equals(values.get(j))){
				defIndex=j;
			}
		}
		LayoutInflater inflater = LayoutInflater.from(context);
	    final	Dialog dialog=new Dialog(context, R.style.todoDialogTheme);
		View  view = inflater.inflate(R.layout.view_single_wheel, null, false);	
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
						// Ids outside the list are dropped, so pick keeps its last valid value.
						if (id < 0 || id >= values.size()) {
							return;
						}
						pick[0]=values.get(id);
					}
					
			    });
			}
		});

		sureTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				try {
					// Both are empty only when defValue was empty and the wheel never settled, so
					// the first entry is used. Any other pick, including an untouched non-empty
					// defValue, goes out as it is.
					if(TextUtils.isEmpty(defValue)&&TextUtils.isEmpty(pick[0])){
						//未滑动
						textView.setText(values.get(0));
						EventBus.getDefault().post(new CommonEvent(CommonEventKey.EDITSEX,values.get(0)));
					}else {
						textView.setText(pick[0]);
						EventBus.getDefault().post(new CommonEvent(CommonEventKey.EDITSEX,pick[0]));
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
	    dialogWindow.getAttributes().width = LinearLayout.LayoutParams.MATCH_PARENT;
	    dialogWindow.setGravity(Gravity.BOTTOM);  
	    dialog.show();

	}
}

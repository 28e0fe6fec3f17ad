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

import com.eltalin.ezhaowops.R;

import java.util.ArrayList;

/**
 * Two-wheel picker that keeps its state in fields, so one instance serves one dialog at a time.
 */
public class WheelViewDialog2 {

	private int currentWheel1Position;
	private int currentWheel2Position;
	/**
	 * show() does not reset these, so reusing an instance keeps the previous picks.
	 */
	private String currentWheel1Value="";
	private String currentWheel2Value="";
	/**
	 * Only assigned when defValue is non-empty.
	 */
	private String[] defParts;
	private int defIndex=0;
	private int defIndex2=0;

	public void show(final Context context, final TextView textView, final String defValue, String title , final ArrayList<String> values, final ArrayList<String> values2) {
		defIndex=0;
		defIndex2=0;
		// defValue is two parts split by one space, e.g. "A B" gives defParts = ["A","B"]. Each
		// part sets its wheel's start index, the last match wins, and no match stays 0. Fewer
		// than two parts leaves both indexes at 0.
		if(!TextUtils.isEmpty(defValue)){
			 defParts=defValue.split(" ");
			if(!" ".equalsIgnoreCase(defValue)&&defParts!=null&&defParts.length>1){
				for (int j = 0; j < values.size(); j++) {
					if(defParts[0]!=null&&defParts[0].equals(values.get(j))){
						defIndex=j;
					}
				}
				for (int x = 0; x < values2.size(); x++) {
					if(defParts[1]!=null&&defParts[1].equals(values2.get(x))){
						defIndex2=x;
					}
				}
			}
		}


		LayoutInflater inflater = LayoutInflater.from(context);
	    final	Dialog dialog=new Dialog(context, R.style.todoDialogTheme);
		View  view = inflater.inflate(R.layout.view_single_wheel2, null, false);
		dialog.setContentView(view);

		//标题
		((TextView)view.findViewById(R.id.tv_title)).setText(title);

		//确定按钮
		TextView sureTv = view.findViewById(R.id.tv_confirm);

		//取消按钮
		TextView cancelTv = view.findViewById(R.id.tv_cancel);

		WheelView wheelView = view.findViewById(R.id.wheel_data);
		WheelView wheelView2 = view.findViewById(R.id.wheel_data2);

		wheelView.setData(values);
		wheelView2.setData(values2);

		wheelView.setDefault(defIndex);
		wheelView2.setDefault(defIndex2);
		currentWheel1Position=defIndex;
		currentWheel2Position=defIndex2;
		wheelView.setOnSelectListener(new WheelView.OnSelectListener() {

			@Override
			public void selecting(int id, final String text) {
			}
			@Override
			public void endSelect(final int id, final String text) {
				((Activity)context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (id < 0 || id >= values.size()) {
							return;
						}
						currentWheel1Position=id;
						currentWheel1Value=values.get(id);
					}

			    });
			}
		});

		wheelView2.setOnSelectListener(new WheelView.OnSelectListener() {

			@Override
			public void selecting(int id, final String text) {
			}

			@Override
			public void endSelect(final int id, final String text) {
				((Activity)context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						currentWheel2Position=id;
						currentWheel2Value=values2.get(id);
					}

			    });
			}
		});
		sureTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Empty lists throw here; the catch leaves textView unchanged and the dialog still
				// closes.
				try {

					// An empty value means that wheel has reported no pick yet. If neither wheel
					// moved, the text is defValue, or else the first items joined by a space. If
					// only one moved, the other part is the item the other wheel started on. If
					// both moved, they are joined by ":".
					if(currentWheel1Value.equals("")&&currentWheel2Value.equals("")){
						if(TextUtils.isEmpty(defValue)){
							//两个都没有滑动，显示默认的
							textView.setText(values.get(0)+" "+values2.get(0));
						}else {
							textView.setText(defValue);
						}
					}else if(currentWheel1Value.equals("")){
						//wheel1未滑动
						textView.setText(values.get(currentWheel1Position)+" "+currentWheel2Value);
					}else if(currentWheel2Value.equals("")){
						//wheel2未滑动
						textView.setText(currentWheel1Value+" "+values2.get(currentWheel2Position));
					}else {
						textView.setText(currentWheel1Value+":"+currentWheel2Value);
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

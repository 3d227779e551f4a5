/*
 * Builds a vertical column of three equally weighted rows: a gold amount text on top, a horizontal
 * strip in the middle, and a time text at the bottom. The strip holds a dot image followed by two
 * line images. setText fills both texts from a Djgz entry, greys them when the entry is marked
 * claimed, hides them when its time is zero, and hides the lines for the last entry. setYuanImage
 * and setLineImageAndWidth switch the dot to yuan_lan and the first line to line_lan, and
 * removeLanSe restores yuan and white_line.
 */
package com.zalritix.istouch.client.screenmoving.window.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritix.istouch.client.screenmoving.entity.Djgz;
import com.zalritix.istouch.client.screenmoving.hewoxin.R;

public class GoldAndYuanAndTime extends LinearLayout {
	private static final String TAG=GoldAndYuanAndTime.class.getSimpleName();
	private Context context;
	private ImageView yuanDian;
	private ImageView lanLine;
	private ImageView whiteLine;
	private TextView goldView;
	private TextView timeView;
	private LinearLayout layout;

	public GoldAndYuanAndTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoldAndYuanAndTime(Context context) {
		super(context);
		init(context);
	}

	public GoldAndYuanAndTime(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.context=context;
		this.setOrientation(LinearLayout.VERTICAL);
		
		// A height of 0 with weight 1 makes each of the three rows take an equal third of the
		// column height.
		LinearLayout.LayoutParams goldViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
		goldViewParams.weight = 1;
		goldViewParams.gravity = Gravity.LEFT;
		goldView = new TextView(context);
		goldView.setLayoutParams(goldViewParams);
		goldView.setGravity(Gravity.CENTER_VERTICAL);
		goldView.setTextSize(10.0f);
		addView(goldView);
		
		layout = new LinearLayout(context);
		// The middle row uses the same zero height and weight as the texts, and its children are
		// right-aligned and vertically centred.
		LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,0);
		linParams.weight = 1;
		linParams.gravity = Gravity.RIGHT;
		layout.setLayoutParams(linParams);
		layout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams yuanDianParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		yuanDianParams.gravity = Gravity.CENTER ;
		yuanDian = new ImageView(context);
		yuanDian.setImageResource(R.drawable.yuan);
		yuanDian.setLayoutParams(yuanDianParams);
		
		LinearLayout.LayoutParams whiteParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
		whiteLine=new ImageView(context);
		whiteParams.gravity=Gravity.CENTER_VERTICAL;
		whiteLine.setLayoutParams(whiteParams);
		whiteLine.setBackgroundResource(R.drawable.white_line);
		
		LinearLayout.LayoutParams whiteLanParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lanLine= new ImageView(context);
		whiteLanParams.gravity=Gravity.CENTER_VERTICAL;
		lanLine.setLayoutParams(whiteLanParams);
		lanLine.setBackgroundResource(R.drawable.white_line);
		
		layout.addView(yuanDian);
		layout.addView(lanLine);
		layout.addView(whiteLine);
		addView(layout);
		
		LinearLayout.LayoutParams timeViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
		timeViewParams.weight = 1;
		timeViewParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		timeView = new TextView(context);
		timeView.setLayoutParams(timeViewParams);
		timeView.setGravity(Gravity.CENTER_VERTICAL);
		timeView.setTextSize(10.0f);
		addView(timeView);
	}

	public void setText(Djgz djgz) {
		// The time is divided by 3600f, so it shows in hours as a float: 5400 gives "1.5小时" and
		// 3600 gives "1.0小时".
		timeView.setText((djgz.getTime()/3600f)+"小时");
		goldView.setText(djgz.getGold()+"M");
		// The claimed flag replaces the gold amount just set with the "已领" label and greys both
		// texts; otherwise both are black.
		if (djgz.isOrnot()) {
			goldView.setText("已领");
			timeView.setTextColor(Color.GRAY);
			goldView.setTextColor(Color.GRAY);
		}else{
			timeView.setTextColor(Color.BLACK);
			goldView.setTextColor(Color.BLACK);
		}
		// INVISIBLE keeps the row's space so the column does not shift. This class never sets
		// these views visible again, so they stay hidden on later setText calls.
		if (djgz.getTime()==0) {
			timeView.setVisibility(View.INVISIBLE);
			goldView.setVisibility(View.INVISIBLE);
		}
		if (djgz.isLast()) {
			whiteLine.setVisibility(View.INVISIBLE);
			lanLine.setVisibility(View.INVISIBLE);
		}
	}

	public void setYuanImage() {
		yuanDian.setImageResource(R.drawable.yuan_lan);
	}

	public void setLineImageAndWidth(int width) {
		Log.i(TAG, "setLineImageAndWidth width = "+width);
		if (width==-1) {
			lanLine.setBackgroundResource(R.drawable.line_lan);
		}else{
			// The new params carry no gravity, so the CENTER_VERTICAL set in init no longer
			// applies to this line.
			LinearLayout.LayoutParams LanLineParams = new LinearLayout.LayoutParams(width,
					LayoutParams.WRAP_CONTENT);
			lanLine.setBackgroundResource(R.drawable.line_lan);
			lanLine.setLayoutParams(LanLineParams);
		}
	}
	
	public void removeLanSe() {
		lanLine.setBackgroundResource(R.drawable.white_line);
		yuanDian.setImageResource(R.drawable.yuan);
	}

	public int getYuanDianWidth() {
		// Measured width is 0 until the view has gone through a measure pass.
		return yuanDian.getMeasuredWidth();
	}
	
}

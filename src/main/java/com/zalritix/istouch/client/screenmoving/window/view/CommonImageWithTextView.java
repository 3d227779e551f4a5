/*
 * Draws a progress percentage in white over the image the ImageView shows, centred horizontally.
 * setText turns a number into text such as "45%", and invalidate then schedules onDraw to paint it
 * with a paint whose size comes from a dimension resource.
 */
package com.zalritix.istouch.client.screenmoving.window.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalritix.istouch.client.screenmoving.hewoxin.R;

public class CommonImageWithTextView extends ImageView{
	//聚焦普通图标显示控件
	private int size=0;
	private Paint mPaint;
	private String text;
	
	public CommonImageWithTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommonImageWithTextView(Context context) {
		super(context);
		init();
	}

	public CommonImageWithTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The size is read in pixels, so the text scales with the screen density set for that
		// resource.
		size = getResources().getDimensionPixelSize(R.dimen.common_imageview_textsize);
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(size);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// getTextBounds measures from the baseline, so the top is negative; with height 100 and
		// bounds centreY -10, (50+10)/4 = 15 and starty = 60+15 = 75, while width 200 and centreX
		// 20 give x 80.
		int yoffset = (getHeight()/2-rect.centerY())/4;
		int xoffset = getWidth()/2-rect.centerX();
		int starty=(getHeight()/2-rect.centerY())+yoffset;
		canvas.drawText(text, xoffset, starty , mPaint);
		try {
			// Each draw then blocks the drawing thread for 100 ms before returning.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void setText(int progress){
		set(progress);
	}
	
	private void set(int progress){
		this.text = progress+"%";
		invalidate();
	}
}

/*
 * Draws its text on a diagonal band. The whole view, text included, is rotated 315 degrees about
 * its centre, then a band in the theme colour and a shadow strip are painted, and the text is
 * drawn over them. Ribbon size, font half-height, offsets and padding come from dimension
 * resources at construction and overwrite the field defaults. The band colour is fixed from
 * App.appState at that time.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.util.TypefaceCache;

public class Ribbon extends TextView {
	
	private final RectF bandRect = new RectF();
	private final RectF shadowRect = new RectF();
	
	private Paint backgroundPaint;
	private Paint shadowPaint;
	
	private float ribbonWidth = 100;
	private float ribbonHeight = 100;
	private float ribbonFontSize = 10;
	private float ribbonOffsetX = 6;
	private float ribbonOffsetY = 16;
	private float ribbonPadding = 5;
	
	public Ribbon(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		backgroundPaint = new Paint();
		backgroundPaint.setColor(getThemeColor());
		backgroundPaint.setAntiAlias(true);
		
		shadowPaint = new Paint();
		shadowPaint.setColor(context.getResources().getColor(R.color.trans_black));
		shadowPaint.setAntiAlias(true);
		
		ribbonWidth = context.getResources().getDimension(R.dimen.ribbon_width);
		ribbonHeight =  context.getResources().getDimension(R.dimen.ribbon_height);
		ribbonFontSize = context.getResources().getDimension(R.dimen.ribbon_font_size);
		ribbonOffsetX = context.getResources().getDimension(R.dimen.ribbon_offset_x);
		ribbonOffsetY = context.getResources().getDimension(R.dimen.ribbon_offset_y);
		ribbonPadding = context.getResources().getDimension(R.dimen.ribbon_padding);
		
		// The textStyle attribute from the android namespace is reapplied together with the cached
		// font; any RuntimeException here is printed and the view keeps its default typeface.
		try {
			 int style = Typeface.NORMAL;
			 if( attrs != null ) {
				style = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
			 }			 
			 Typeface type = TypefaceCache.getTypeface(this.getContext(), "fonts/opensans_regular.ttf");
			if (type != null) {
				setTypeface(type, style);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width and height are swapped because the ribbon is drawn rotated
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
	}
	
	@Override
	public void draw(Canvas canvas) {		
		canvas.save();
        canvas.rotate(315f, getWidth()/2, getHeight()/2);
        canvas.translate(ribbonOffsetX * -1f, (ribbonOffsetY + ribbonPadding) * -1f);
        
		// Runs horizontally from -width to 2×width and is twice the font size tall, centred on
		// half the ribbon height; with width 100, height 100 and font 10 it is (-100, 40, 200,
		// 60).
		bandRect.set(0 - ribbonWidth, ribbonHeight/2 - ribbonFontSize, ribbonWidth*2, ribbonHeight/2 + ribbonFontSize);
		canvas.drawRect(bandRect, backgroundPaint);
		
		// Same rectangle extended down by ribbonPadding (bottom 65 when padding is 5), drawn after
		// the band so it overlays it, and before the text.
		shadowRect.set(0 - ribbonWidth, ribbonHeight/2 - ribbonFontSize, ribbonWidth*2, ribbonHeight/2 + ribbonFontSize + ribbonPadding);
		canvas.drawRect(shadowRect, shadowPaint);
		super.draw(canvas);
        // Pairs with save() so the rotation and translation do not carry into later drawing on
        // this canvas.
        canvas.restore();
	}
	
	/**
	 * States 0 to 3 pick red, blue, green and orange; every other value, negatives included, falls
	 * to purple.
	 */
	public int getThemeColor() {
		int color;
		switch (App.appState) {
		case 0:
			color = R.color.main_red;
			break;
		case 1:
			color = R.color.main_blue;
			break;
		case 2:
			color = R.color.main_green;
			break;
		case 3:
			color = R.color.main_orange;
			break;
		default:
			color = R.color.main_purple;
			break;
		}
		
		return getResources().getColor(color);
	}
}

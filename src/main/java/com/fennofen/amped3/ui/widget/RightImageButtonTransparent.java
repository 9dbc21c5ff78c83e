/*
 * Inflates a transparent button layout with an icon. The label is tinted with the theme colour,
 * and the icon drawable's name is the second styleable attribute followed by the colour name for
 * App.appState. getColorName and getThemeColor send states 0 to 3 to the same four hues and all
 * other values to purple, so the icon name and the text colour follow the same state. Without
 * attributes nothing is inflated, and label and icon stay null.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.StyleableAttrs;

public class RightImageButtonTransparent  extends LinearLayout{

    private TextView label;
    private ImageView icon;
   
	public RightImageButtonTransparent(Context context) {
		super(context);
		init(null, context);
	}

	public RightImageButtonTransparent(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, context);
	}

	public RightImageButtonTransparent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, context);
	}

	private void init(AttributeSet attrs, Context context)
	{
		if(attrs!=null){
			
			//set resource
	        inflate(getContext(), R.layout.widget_right_image_button_transparent, this);
		
			label = (TextView)this.findViewById(R.id.textView1);			
			icon = (ImageView)this.findViewById(R.id.imageView1);

			label.setTextColor(getThemeColor());
			
			//read attributes
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.RightImageButtonTransparent, 0, 0);
			
			try {
				int id = a.getResourceId(0, R.string.app_name);
				String icon_name = a.getString(1);
				
				// For an attribute value x_ and state 1 the name is x_blue; the colour name is
				// appended directly, so the attribute has to supply any separator.
				int icon_id = getResources().getIdentifier(icon_name+ getColorName(), "drawable", context.getPackageName());
				
				icon.setImageResource(icon_id);
				label.setText(id);
			}
			finally 
			{
				a.recycle();
			}	
		}
	}

	/**
	 * Requires the view to have been built with attributes, since label is only assigned during
	 * inflation.
	 */
	public void setLabel(String text)
	{
		label.setText(text);
	}
	
	
	public String getColorName()
	{
		String colorstring;
		 switch (App.appState) {
		case 0:
			colorstring = "red";
			break;
		case 1:
			colorstring = "blue";
			break;
		case 2:
			colorstring = "green";
			break;
		case 3:
			colorstring = "orange";
			break;
		case 4:
			colorstring = "purple";
			break;
		default:
			colorstring = "purple";
			break;
		}
		 return colorstring;
	}
	
	/**
	 * Looked up again on each call, so it reflects App.appState at the moment it is called.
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

/*
 * Inflates a button layout whose background drawable and label are chosen at construction: the
 * drawable by a name built from App.appState, the label from the first styleable attribute.
 * Nothing is inflated when no attributes are given, so the one-argument constructor yields an
 * empty layout with null fields.
 */
package com.fennofen.amped3.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennofen.amped3.R;
import com.fennofen.amped3.app.App;
import com.fennofen.amped3.StyleableAttrs;

public class RightImageButton  extends LinearLayout{

    private TextView label;
    private LinearLayout background;
    
	public RightImageButton(Context context) {
		super(context);
		init(null, context);
	}

	public RightImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, context);
	}

	public RightImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, context);
	}

	private void init(AttributeSet attrs, Context context)
	{
		if(attrs!=null){
			
			//set resource
	        inflate(getContext(), R.layout.widget_right_image_button, this);
		
			label = (TextView)this.findViewById(R.id.textView1);
			background = (LinearLayout)this.findViewById(R.id.buttonBackground);
			
			// Builds names such as btn_button_green for state 2; getIdentifier returns 0 when no
			// drawable has that name.
			int colorid = getResources().getIdentifier("btn_button_"+getColorName(), "drawable", context.getPackageName());

			background.setBackgroundResource(colorid);
			
			//read attributes
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.RightImageButton, 0, 0);
			
			try {
				// Index 0 is the first entry of StyleableAttrs.RightImageButton; when it is unset
				// the label shows R.string.app_name. The finally block recycles the array even if
				// setText throws.
				int id = a.getResourceId(0, R.string.app_name);

				label.setText(id);
			}finally {
				a.recycle();
			}			
		}
	}

	public String getColorName()
	{
		String colorstring;
		 // State 4 and the default both give purple.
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

}

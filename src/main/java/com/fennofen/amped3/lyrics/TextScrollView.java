package com.fennofen.amped3.lyrics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Messenger;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennofen.amped3.lyrics.data.LrcParser;
import com.fennofen.amped3.lyrics.data.LyricWrapper;
import com.fennofen.amped3.logging.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A class to display text for the Lyrics feature.<br/>
 * Has public methods to set and clear lyrics, stop and start automatic scrolling, respond to scroll events, and handle user input.
 *
 */
public class TextScrollView extends ScrollView {
	/**
	 * Display flag
	 */
	private final boolean ready = true;

	Context context;
	LinearLayout lyricsContainer;
	/**
	 * The extra padding applied to the ScrollView vertically.
	 */
	public int topOffset = (int)this.dpToPx(100);
	
	/**
	 * An int containing the Id of the last line started in the Lyrics. 
	 * Used to ensure that when the auto-scroll is started again, it begins from the correct point in the Lyrics.
	 */
	int lastLineId = 0;
	
	/**
	 * A flag used at the start to ensure that only the first layout event is responded to.
	 */
	boolean layoutSent = false;
	
	/**
	 * The text size of the lyrics in the display.
	 */
	private float textSize = 18.0f;
	/**
	 * The x-axis offset for shadow text.
	 */
	private float shadowDx = 0.0f;
	/**
	 * The y-axis offset for shadow text.
	 */
	private float shadowDy = 0.0f;
	/**
	 * The radius for shadow text.
	 */
	private float shadowRadius = 0.0f;
	
	/**
	 * A custom object for storing lyrics
	 */
	LrcParser lyricTimeline = new LrcParser();
	
	/**
	 * the height of each row
	 */
	int lineHeight = 1;
	
	private int activeColor = 0xFF5D1F84;
	private int shadowColor = 0xFF000000;
	private int inactiveColor = 0xFF303030;
	
	public Handler handler = new Handler();
	
	Rect hitRect = new Rect();
	
	/**
	 * A listener in the parent to which scroll events are sent.
	 */
	private ScrollPositionListener scrollListener;
	
	GestureDetector gestureDetector = new GestureDetector(new FlingListener(this));
	
	boolean flingUp = false;
	boolean touchEnded = false;
	
	boolean userScrolling = false;
	
	private TouchListener pressListener;
	
	/**
	 * A reference to the Messenger in the parent, used to signal setup events. 
	 */
	Messenger serviceMessenger;
	/**
	 * The handle to the Timer used to schedule tasks.
	 */
	private Timer scrollTimer;
	/**
	 * The TimerTask which is periodically called by the Timer in order to initiate
	 * the Runnable which updates the scroll position.
	 */
	private TimerTask scrollTask;
	
	final Runnable checkScrollRunnable = new ScrollRunnable(this);
	
	/**
	 * A long containing the current time position in the lyrics timeline.
	 */
	long currentPosition;
	
	/**
	 * The time in milliseconds between each scroll position. Calculated by dividing
	 * current lyric line duration/position by the pixel difference between each line.
	 */
	private long scrollPeriod;
	/**
	 * The empty Constructor on the TextScrollView class.
	 * @param context the real context
	 */
	
	public TextScrollView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The AttributeSet Constructor on the TextScrollView class.
	 * @param _context the real context
	 * @param attrs an AttributeSet object, applied to a TextScrollView via XML or manually
	 */
	public TextScrollView(Context _context, AttributeSet attrs) {
		super(_context, attrs);
		
		this.shadowRadius = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/android", "shadowRadius", 0.0f);
		this.shadowDx = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/android", "shadowDx", 0.0f);
		this.shadowDy = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/android", "shadowDy", 0.0f);
		String colorString = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "shadowColor");
		if(colorString != null) {
			if(colorString.startsWith("#")) {
				try {
					this.shadowColor = Color.parseColor(colorString);
				} catch(IllegalArgumentException e) {
					e.printStackTrace();
				}
			} else if(colorString.startsWith("@")) {
				int colorId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "shadowColor", 0);
				if(colorId != 0) {
					this.shadowColor = _context.getResources().getColor(colorId);
				}
			}
		}
		String sizeString = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize");
		if(sizeString != null) {
			this.textSize = this.parseDimension(sizeString);
		}
		init(_context);
	}

	/**
	 * The set up for both constructors, where the inner View is generated and added to the ScrollView.
	 * @param _context the real context
	 */
	private void init(Context _context) {
		this.setFocusableInTouchMode(ready);
        this.setFocusable(ready);
        this.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		this.context = _context;
        lyricsContainer = new LyricsLayout(this, _context);
        lyricsContainer.setOrientation(LinearLayout.VERTICAL);
        lyricsContainer.setPadding(0, this.getHeight()/2, 0, this.getHeight()/2);
        addView(lyricsContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Sets the listener to which all scroll positions in the Lyrics are sent.
	 * @param l the ScrollPositionListener object which is set
	 */
	public void setScrollListener(ScrollPositionListener l) {
		scrollListener = l;
	}
	
	/**
	 * Sets the object containing each of the lines in this Lyrics object.
	 * @param lines the LrcParser object containing information on the current song's lyrics. 
	 */
	public void setLyricTimeline(LrcParser lines) {
		lyricTimeline = lines;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		int lineId = 0;
		TextView view = null;
		for(int i = lyricsContainer.getChildCount()-1; i >= 0; i--) {
			view = (TextView)lyricsContainer.getChildAt(i);
			if(view.getVisibility() == View.VISIBLE) {
				view.getHitRect(hitRect);
				if(hitRect.contains(0, t + topOffset)) {
					lineId = i;
					break;
				}
			}
		}
		TextView msg = (TextView)lyricsContainer.getChildAt(lineId - 1);
		TextView nextMsg = (TextView) findViewWithTag(lineId + 1);
		lineHeight = view != null ? view.getMeasuredHeight() : lineHeight;
		int viewAreaHeight = (view != null)?view.getMeasuredHeight():1;
		int timeDiff = (int) (lyricTimeline.getTime(lineId + 1)-lyricTimeline.getTime(lineId));
		View next = lyricsContainer.getChildAt(lineId + 1);
		if(viewAreaHeight == 0 | next == null) {
			if(view != null) {
				view.setTextColor(Color.argb(128, Color.red(inactiveColor), Color.green(inactiveColor), Color.blue(inactiveColor)));
				view.getPaint().setFakeBoldText(false);
			}
		} else {
			currentPosition = (int) (lyricTimeline.getTime(lineId) + timeDiff*(viewAreaHeight - (next.getTop() - t - topOffset)) / viewAreaHeight);
			if(scrollListener != null) {
				scrollListener.onScrollPosition((int) currentPosition);
			}
			if(view != null) {
				int color = activeColor;
				int alpha = 0xB0;
				boolean isBold = false;
				if(!userScrolling) {
					if(t - (view.getTop() - topOffset) <= lineHeight/4) {
						alpha = 0xB0;
						color = activeColor;
						isBold = false;
					}
					if(t - (view.getTop() - topOffset) <= lineHeight*4/5) {
						alpha = 0xAA;
						color = activeColor;
						isBold = true;
					}
				} else {
					color = inactiveColor;
					alpha = 0x80;
					isBold = false;
				}
				view.setTextColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
				view.getPaint().setFakeBoldText(isBold);
			}
			if(!userScrolling) {
				if(lyricTimeline.getLineCount() > lineId + 1) {
					int color = inactiveColor;
					if(next.getTop() - t - topOffset < lineHeight*4/5) {
						color = activeColor;
					}
					if(nextMsg != null) {
						nextMsg.setTextColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
						nextMsg.getPaint().setFakeBoldText(false);
					}
				}
			}
			if(!userScrolling) {
				if(lineId - 1 >= 0 && lineId - 1 < lyricTimeline.getLineCount()) {
					int color = inactiveColor;
					if(t - (msg.getTop() - topOffset) < lineHeight*5/4) {
						color = activeColor;
					}
					if(msg != null) {
						msg.setTextColor(Color.argb(128, Color.red(color), Color.green(color), Color.blue(color)));
						msg.getPaint().setFakeBoldText(false);
					}
				}
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	/**
	 * Clears the current <code>View</code> of added lines, clears the line count,
	 * stops auto-scrolling (resetting its variables), and scrolls to the top of the view.
	 */
	public void clearLyrics() {
		this.stopAutoScroll();
		lastLineId = 0;
		for(int i = 0; i < lyricsContainer.getChildCount(); i++) {
			View v = lyricsContainer.getChildAt(i);
			if(v != null && v instanceof TextView) {
				((TextView)v).setBackgroundColor(0x80303030);
			}
		}
		lyricsContainer.removeAllViews();
		this.scrollTo(0, 0);
	}
	
	/**
	 * Sets the lines to be used in this Lyrics TextView.
	 * @param lines a String array of the lines to be added
	 */
	public void setLyrics(String[] lines) {
		lastLineId = 0;
		lyricsContainer.removeAllViews();
		this.userScrolling = false;
		int i = 0;
		for(String text : lines) {
			TextView msg = new TextView(context);
			float minVisibleWidth = msg.getTextSize();
			
			msg.setText(LyricWrapper.wrap(text, minVisibleWidth));
			msg.setTextColor(Color.argb(0x80, Color.red(inactiveColor), Color.green(inactiveColor), Color.blue(inactiveColor)));
			msg.setShadowLayer(shadowRadius*getResources().getDisplayMetrics().density, shadowDx, shadowDy, shadowColor);
			msg.setGravity(Gravity.CENTER);
			msg.setFocusable(false);
			msg.setClickable(false);
			msg.setTextSize(textSize);
			if(i < lines.length) {
				msg.setTag(i);
				i++;
			}
			lyricsContainer.addView(msg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		this.scrollTo(0, 0);
		layoutSent = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(gestureDetector.onTouchEvent(event)) {
			touchEnded = true;
			if(pressListener != null) {pressListener.onPoinerReleased();}
			this.userScrolling = false;
			return true;
		}
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				resetLineColors();
				this.userScrolling = false;
				
		        this.stopAutoScroll();
				if(pressListener != null) {pressListener.onPoinerPressed();}
		        break;
			case MotionEvent.ACTION_MOVE:
				this.userScrolling = true;
				break;
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
				this.userScrolling = false;
				if(pressListener != null) {pressListener.onPoinerReleased();}
	        	break;
	        }
        return super.onTouchEvent(event);
	}
	
	// Parses a px, dip or sp dimension string
		private float parseDimension(String value) {
	        float density = getResources().getDisplayMetrics().density;
	        float f = 0.0f;
	        if(value == null) {
	        	throw new IllegalArgumentException("Value cannot be null!");
	        } else if(value.endsWith("px")) {
	        	f = Float.parseFloat(value.replaceAll("px", "")) / density;
	        } else if(value.endsWith("dip")) {
	        	f = Float.parseFloat(value.replaceAll("dip", ""));
	        } else if(value.endsWith("sp")) {
	        	f = Float.parseFloat(value.replaceAll("sp", ""));
	        } else {
	        	throw new IllegalArgumentException("Value "+value+" is not valid!");
	        }
	        return f;
	 }
	public float dpToPx(float f){
	    float px = f * getResources().getDisplayMetrics().density;
	    return px + 0.5f;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	private void resetLineColors() {
		for(int i = lyricsContainer.getChildCount() - 1; i >= 0; i--) {
			View v = lyricsContainer.getChildAt(i);
			if(v != null && v.getVisibility() == View.VISIBLE) {
				((TextView) findViewWithTag(i)).setTextColor(Color.argb(0x80, Color.red(inactiveColor), Color.green(inactiveColor), Color.blue(inactiveColor)));
				((TextView) findViewWithTag(i)).getPaint().setFakeBoldText(false);
			}
		}
	}
	/**
	 * Jumps the scroll position to the given lyrics timeline position (in milliseconds).
	 * @param position the integer position to jump to in the timeline
	 */
	public void seekToTime(int position) {
		resetLineColors();
		for(int seekI = lyricsContainer.getChildCount() - 1; seekI >= 0; seekI--) {
			View v = lyricsContainer.getChildAt(seekI);
			if(v != null && v.getVisibility() == View.VISIBLE) {
				((TextView) findViewWithTag(seekI)).setTextColor(Color.argb(0x80, Color.red(inactiveColor), Color.green(inactiveColor), Color.blue(inactiveColor)));
				((TextView) findViewWithTag(seekI)).getPaint().setFakeBoldText(false);
			}
		}
		if(position<0) {
		position = 0;
		}
		for(int seekId = 0; seekId < lyricTimeline.getLineCount(); seekId++) {
			int diff = (int) (lyricTimeline.getTime(seekId)-(long)position);
			if(diff>0) {
				View v = lyricsContainer.getChildAt(seekId);
				if(v!=null) {
				    long timeDiff = lyricTimeline.getTime(seekId)-(seekId > 0 ? lyricTimeline.getTime(seekId-1) : 0);
				    int divider = (int) (diff*v.getMeasuredHeight()/timeDiff);
				    lastLineId = Math.max(seekId - 1, 0);
					this.scrollTo(0, v.getTop()-topOffset-divider);
					
					Log.i("", "lyrics checking: seek scrollTo Y: "+ (v.getTop()-topOffset-divider));
					Log.i("", "lyrics checking: seek mLastLineId: "+ lastLineId);

					startAutoScroll();
				    break;
				}
			} else if (diff==0) {
				View v = lyricsContainer.getChildAt(seekId);
				if (v!=null) {
					lastLineId = seekId;
					this.scrollTo(0, v.getTop()-topOffset);
					startAutoScroll();
					break;	
				}
			}
		}
	}
	final void startAutoScroll() {

		stopAutoScroll();
       	scrollTimer = new Timer();
       	scrollTask = new ScrollTask(this);
        long timeDiff = lyricTimeline.getTime(lastLineId+1)-lyricTimeline.getTime(lastLineId);
		DebugLog.info("TextScrollView", "lyrics checking: Resume timeDiff: " + (timeDiff)+"  mLastLineId:"+lastLineId);
        int viewAreaHeight = 1;
        View v = lyricsContainer.getChildAt(lastLineId);
        if (v!=null) {
	        View next = lyricsContainer.getChildAt(lastLineId + 1);
	        int viewTop = next!=null?next.getTop():0;
	        viewAreaHeight = (v!=null?v.getMeasuredHeight():1);
	        long viewHeightDiff = (viewTop-topOffset-getScrollY());
	         long timeMediaDiff = lyricTimeline.getTime(lastLineId + 1)-((int)currentPosition);
	        if(viewHeightDiff<=0) {
	        	if(viewAreaHeight==0) {
	        		if(lastLineId==0) {
	        			this.scrollTo(0, 0);
	        		}
	        		viewAreaHeight = 29;
	        	}
	        	scrollPeriod =timeDiff/viewAreaHeight;
	        } else {
	        	scrollPeriod = timeMediaDiff*1/viewHeightDiff;
	        }
	        if(scrollPeriod>0) {
	        	scrollTimer.schedule(scrollTask, 0, scrollPeriod);
	        } else {
	        	lastLineId++;
	        	if(lastLineId < lyricTimeline.getLineCount()) {
	        		int timeMedia = (int) lyricTimeline.getTime(lastLineId);
					DebugLog.info("TextScrollView", "lyrics checking: seekToLineByTime(media) " + timeMedia);
	        		seekToTime(timeMedia);
	        	} else {
	        		stopAutoScroll();
	        	}
	        }
        }
	}
	/**
	 * Calls <code>stopAutoScroll()</code> and <code>startAutoScroll()</code> in order to 
	 * restart the scrolling operation from its current position.
	 */
	public void restart() {
		DebugLog.info("TextScrollView", "lyrics checking: startLyricShow shutDown()");
		stopAutoScroll();
		DebugLog.info("TextScrollView", "lyrics checking: startLyricShow resume()");
		startAutoScroll();
	}
	/**
	 * Stops the scroll position from being auto-adjusted according to the current timeline position.
	 * Cancels the <code>ScrollTask</code> and <code>Timer</code> objects and sets them to null.
	 */
	public void stopAutoScroll() {
		if(scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
		if(scrollTimer != null) {
			scrollTimer.cancel();
			scrollTimer = null;
		}
	}
	/**
	 * Sets the Messenger reference in the TextView, which sends notifications to the parent.
	 * @param m the Messenger reference in the parent
	 */
	public void setServiceMessenger(Messenger m) {
		serviceMessenger = m;
	}
	/**
	 * Sets the listener to which press/release events are sent.
	 * @param t the TouchListener to notify
	 */
	public void setPressListener(TouchListener t) {
		pressListener = t;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		topOffset = getMeasuredHeight()/2;
	}
	
	public void resetToTop() {
		this.stopAutoScroll();
		this.scrollTo(0, 0);
		lastLineId = 0; 
		resetLineColors();
	}

	public void pause() {
		this.stopAutoScroll();
		resetLineColors();
	}
	public boolean canScroll() {
		return true;
	}
	
	public void setActiveColor(int color) {
		this.activeColor = color;
	}
}

/*
 * Turns inbox messages into list rows, reusing the music diary row holder with the ad_people
 * layout. getView creates or reuses a holder and keeps it in the shared viewHolder field, then
 * hands the row to the holder with this adapter as listener. bindItem and the private bind methods
 * read that field rather than taking the holder as a parameter. They therefore write into the row
 * getView prepared most recently, so the holder must be set before dispatch.
 */
package com.fennofen.amped3.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.network.model.json.InboxMessage;
import com.fennofen.amped3.network.model.json.InboxObjects;
import com.fennofen.amped3.ui.adapter2.ItemAdapter;
import com.fennofen.amped3.ui.holder.ItemListener;
import com.fennofen.amped3.ui.holder.MusicDiaryHolder;
import com.fennofen.amped3.image.loader.ProfileImageLoader;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InboxAdapter extends ItemAdapter<InboxMessage> implements ItemListener<InboxMessage> 
{

	MusicDiaryHolder<InboxMessage> viewHolder;
	
	public InboxAdapter(Context context, List<InboxMessage> items)
	{
		super(context, items);
	}
	
	@Override
	public View getView(int position, View reuse, ViewGroup root)
	{
		DebugLog.debugWithTag(className, "inbox", "bindInbox getView");
		
		// A new row stores its holder as the view tag, so the cast in the else branch can recover
		// it when the view is reused.
		if(reuse==null)
		{
			DebugLog.debugWithTag(className, "inbox", "bindInbox convertView is NULL");
			
			viewHolder = new MusicDiaryHolder<InboxMessage>();
			reuse = this.getInflater().inflate(R.layout.ad_people, null);
			viewHolder.bindViews(reuse);
			
			if(reuse!=null)
			{
				reuse.setTag(viewHolder);
			}
		}
		else
		{
			viewHolder = (MusicDiaryHolder<InboxMessage>) reuse.getTag();
		}
		
		if(viewHolder!=null)
		{
			DebugLog.debugWithTag(className, "inbox", "bindInbox bind views");
			
			viewHolder.setListener(this);
			viewHolder.dispatch(position, getItem(position));
		}
		
		return reuse;
	}
	
	@Override
	public void bindItem(int position, InboxMessage item) 
	{
		bindMessage(item);
	}
	
	private void bindMessage(InboxMessage item)
	{
		if(item!=null && viewHolder!=null)
		{
			if(viewHolder.getLine1()!=null)
			{
				viewHolder.getLine1().setText(item.getContent());
				// Turning single line off lets long message content wrap instead of being cut to
				// one line.
				viewHolder.getLine1().setSingleLine(false);
				viewHolder.getLine1().setTextColor(this.getThemeColor());
			}
			
			if(viewHolder.getLine2()!=null)
			{
				bindDate(item);
			}
			
			if(viewHolder.getPeopleCover()!=null)
			{
				// Only the first attached object picks the avatar. VIEW, PUSH_NOTIFICATION and
				// ARTICLE objects get an empty image. Other objects use their own image, then the
				// sender's, then an empty one. For example, an object of another type with an
				// empty image and a known sender shows the sender's picture.
				InboxObjects obj = null;
				if(item.getObjects()!=null && item.getObjects().length>0)
				{
					obj = item.getObjects()[0];
				}
				if(obj!=null)
				{
					if(obj.getType().equals("VIEW"))
					{
						loadAvatar("");
					}
					else if(obj.getType().equals("PUSH_NOTIFICATION"))
					{
						loadAvatar("");
					}
					else if(obj.getType().equals("ARTICLE"))
					{
						loadAvatar("");
					}
					else if(!TextUtils.isEmpty(obj.getImage()))
					{
						loadAvatar(obj.getImage());
					}
					else if(item.getFrom()!=null)
					{
						loadAvatar(item.getFrom().getImage());
					}
					else
					{
						loadAvatar("");
					}
				}
				else
				{
					if(item.getFrom()!=null)
					{
						loadAvatar(item.getFrom().getImage());
					}
					else
					{
						loadAvatar("");
					}
				}
			}
		}
	}

	private void loadAvatar(String image)
	{
		String pic = image;
		
		if(!TextUtils.isEmpty(image) && image.startsWith("http://graph.facebook.com"))
		{
			pic = image.replace("http", "https") + "?type=large";
		}
		
		ProfileImageLoader.getInstance().showUrlWithResources(pic, R.drawable.ic_placeholder_small, R.drawable.ic_placeholder_small, viewHolder.getPeopleCover());
	}
	
	private void bindDate(InboxMessage item)
	{
		DateFormat serverSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
       	String out = "MM/dd/yy @ HH:mm";
       	DateFormat fmt = new SimpleDateFormat(out);
		Date date;
		
        try
        {
        	// A parsed time gives "source . MM/dd/yy @ HH:mm"; if parsing fails, the catch shows
        	// only the source.
        	date = serverSdf.parse(item.getDateTime());
        	String msg = item.getSource() + " . " + fmt.format(date);
        	viewHolder.getLine2().setText(msg);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            viewHolder.getLine2().setText(item.getSource());
        }
	}

}

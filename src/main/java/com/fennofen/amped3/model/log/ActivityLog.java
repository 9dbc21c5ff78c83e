package com.fennofen.amped3.model.log;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class ActivityLog.
 */
public class ActivityLog implements Parcelable {
	
	/** The detail. */
	private String detail = "";

	/** The action. */
	private String action;

	/** The source. */
	private String source;

	/** The timestamp. */
	private String timestamp;

	/** The status. */
	private String status;

	/** The extra. */
	private String extra;

	/**
	 * Gets the detail.
	 *
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * Sets the detail.
	 *
	 * @param detail the new detail
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Gets the action.
	 *
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Sets the action.
	 *
	 * @param action the new action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Gets the source.
	 *
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Sets the source.
	 *
	 * @param source the new source
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Gets the timestamp.
	 *
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the timestamp.
	 *
	 * @param timestamp the new timestamp
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the status.
	 *
	 * @param status the new status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Gets the extra.
	 *
	 * @return the extra
	 */
	public String getExtra() {
		return extra;
	}

	/**
	 * Sets the extra.
	 *
	 * @param extra the new extra
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * Instantiates a new activity log.
	 */
	public ActivityLog() {
		super();
	}

	/** The Constant CREATOR. */
	public static final Parcelable.Creator<ActivityLog> CREATOR = new ActivityLogCreator();

	/**
	 * Instantiates a new activity log.
	 *
	 * @param in the in
	 */
	protected ActivityLog(Parcel in) {
		this.readFromParcel(in);
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if(dest != null) {
			dest.writeString(detail);
			dest.writeString(action);
			dest.writeString(source);
			dest.writeString(timestamp);
			dest.writeString(status);
			dest.writeString(extra);
		}
		
	}

	/**
	 * Read from parcel.
	 *
	 * @param in the in
	 */
	public void readFromParcel(Parcel in) {
		if(in != null) {
			detail = in.readString();
			action = in.readString();
			source = in.readString();
			timestamp = in.readString();
			status = in.readString();
			extra = in.readString();
		}
	}


}

/*
 * Carries the result of a login: a timestamp, a same-device flag, the streaming domain, the
 * member, a token, a profile, an identifier and an array of subscription plans. Most accessors
 * below scan subscriptionPlans in array order, skip null entries, and answer from the first plan
 * whose status equals "ACTIVE" ignoring case. They delegate to SubscriptionPlan, which in turn
 * reads its nested condition. Each accessor has its own fallback when no active plan is found: ""
 * for most strings, "0" for the download limit, false for getSongId, the current time for
 * getPaymentEndDate, and -1 for the ad counts. Only memberProfile and uniqueIdentifier have
 * setters in this class.
 */
package com.fennofen.amped3.network.model.json;

import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.util.DateUtil;
import com.fennofen.amped3.util.StringUtil;

import java.util.Arrays;
import java.util.Date;

public class UserLoginResult {

    private String timestamp;

    private boolean sameDevice;

    private String streamingDomain;

    private LoginMember member;

    /**
     * May be null or contain null entries. Every scan below checks for the null array, and all but
     * getDownloadLimitCount also check each element.
     */
    private SubscriptionPlan[] subscriptionPlans;

    private String           loginToken;
    
    private GDMember        memberProfile;
    
    private String uniqueIdentifier;


    public String getStreamingDomain() {
        return streamingDomain;
    }

    public LoginMember getMember() {
        return member;
    }

    public String getLoginToken() {
        return loginToken;
    }

    /**
     * Returns a new array so callers cannot reorder or replace entries in this object's array. The
     * SubscriptionPlan objects themselves are shared, not copied.
     */
    public SubscriptionPlan[] getSubscriptionPlans() {
        return subscriptionPlans != null ? Arrays
                .copyOf(subscriptionPlans, subscriptionPlans.length) : null;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public boolean isSameDevice() {
        return sameDevice;
    }

	public final GDMember getMemberProfile() {
		return memberProfile;
	}

	public final void setMemberProfile(GDMember memberProfile) {
		this.memberProfile = memberProfile;
	}

	public final String getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	public final void setUniqueIdentifier(String uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}

	/**
	 * Returns the name of the first active plan only. With plans [EXPIRED "A", active "B", active
	 * "C"] the result is "B". With no active plan it is "".
	 */
	public String getPlanName() {
		if (subscriptionPlans != null && subscriptionPlans.length > 0) {
			for (int i = 0; i < subscriptionPlans.length; i++) {
				if (subscriptionPlans[i] != null
						&& "ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus()))
					return subscriptionPlans[i].getName();
			}
		}
		return "";
	}

	public String getPlanType() {
		if (subscriptionPlans != null && subscriptionPlans.length > 0) {
			for (int i = 0; i < subscriptionPlans.length; i++) {
				if (subscriptionPlans[i] != null
						&& "ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus()))
					return subscriptionPlans[i].getPlanType();
			}
		}
		return "";
	}
	public String getPlanCode() {
		if (subscriptionPlans != null && subscriptionPlans.length > 0) {
			for (int i = 0; i < subscriptionPlans.length; i++) {
				if (subscriptionPlans[i] != null
						&& "ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus()))
					return subscriptionPlans[i].getSubscriptionPlanCode();
			}
		}
		return "";
	}
	public String getPlanId() {
		if (subscriptionPlans != null && subscriptionPlans.length > 0) {
			for (int i = 0; i < subscriptionPlans.length; i++) {
				if (subscriptionPlans[i] != null
						&& "ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus()))
					return subscriptionPlans[i].getSubscriptionplanID();
			}
		}
		return "";
	}

	public String getDailyPlayCount() {
		if (subscriptionPlans != null && subscriptionPlans.length > 0) {
			for (int i = 0; i < subscriptionPlans.length; i++) {
				if (subscriptionPlans[i] != null
						&& "ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus()))
					return subscriptionPlans[i].getDailyPlayCount();
			}
		}
		return "";
	}

	/**
	 * The decision rests on the first active plan alone: "y" or "Y" gives true, and any other
	 * value, including "" from a missing condition, gives false without looking at later plans.
	 */
	public boolean getSongId() {
		if (subscriptionPlans != null && subscriptionPlans.length > 0) {
			for (int i = 0; i < subscriptionPlans.length; i++) {
				if (subscriptionPlans[i] != null
						&& "ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus()))
					if("Y".equalsIgnoreCase(subscriptionPlans[i].getSongId()))
						return true;
					else
						return false;
			}
		}
		return false;
	}

	public String getPublicPlaylistLimitCount() {
		if (subscriptionPlans != null && subscriptionPlans.length > 0) {
			for (int i = 0; i < subscriptionPlans.length; i++) {
				if (subscriptionPlans[i] != null
						&& "ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus()))
					return subscriptionPlans[i].getPublicPlaylist();
			}
		}
		return "";
	}

	public String getSubscribePlaylistLimitCount() {
		if (subscriptionPlans != null && subscriptionPlans.length > 0) {
			for (int i = 0; i < subscriptionPlans.length; i++) {
				if (subscriptionPlans[i] != null
						&& "ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus()))
					return subscriptionPlans[i].getSubscribePlaylist();
			}
		}
		return "";
	}

	public String getPrivatePlaylistLimitCount() {
		if (subscriptionPlans != null && subscriptionPlans.length > 0) {
			for (int i = 0; i < subscriptionPlans.length; i++) {
				if (subscriptionPlans[i] != null
						&& "ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus())) {
					return subscriptionPlans[i].getPrivatePlaylist();
				}
			}
		}
		return "";
	}

	/**
	 * Parses the active plan's expiry date with the fixed input pattern "yyyy-MM-dd HH:mm:ss Z",
	 * then reformats it with the caller's pattern. The order date only gates the branch. A plan
	 * with no condition returns the same "" literal, which fails the check, so the scan moves on
	 * to the next active plan.
	 */
	public String getNextRecurringDate(final String pattern) {
		if (subscriptionPlans != null && subscriptionPlans.length > 0) {
			for (int i = 0; i < subscriptionPlans.length; i++) {
				if (subscriptionPlans[i] != null
						&& "ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus())) {
					if (subscriptionPlans[i].getOrderDate() != "") {
						String mDate = subscriptionPlans[i].getExpiryDate();
						DebugLog.error("OTTMemeber","ExpiryDate:" + mDate);
						return DateUtil.formatDate(
								DateUtil.parseDate(mDate, "yyyy-MM-dd HH:mm:ss Z"), pattern);
					}
				}
			}
		}

		return "";
	}

	/**
	 * Falls back to the current time, not null, when no active plan supplies a payment end date,
	 * so callers cannot tell a real date from the fallback by null-checking.
	 */
	public Date getPaymentEndDate() {
		if (subscriptionPlans != null && subscriptionPlans.length > 0) {
			for (int i = 0; i < subscriptionPlans.length; i++) {
				if (subscriptionPlans[i] != null
						&& "ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus())) {
					if (subscriptionPlans[i].getPaymentEndDate() != "") {
						DebugLog.debug("OTTMember", "getPaymentEndDate : "
								+ subscriptionPlans[i].getPaymentEndDate());
						return StringUtil.parseSimpleDate(subscriptionPlans[i]
								.getPaymentEndDate());
					}
				}
			}
		}
		return new Date();
	}

	/**
	 * Unlike the other plan lookups, the default here is "0", not "".
	 */
	public String getDownloadLimitCount() {
		if (subscriptionPlans != null && subscriptionPlans.length > 0) {
			for (int i = 0; i < subscriptionPlans.length; i++) {
				if ("ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus()))
					return subscriptionPlans[i].getDownloadCount();
			}
		}
		return "0";
	}

	/**
	 * Returns -1 when there is no active plan with an advertisement, or when every active plan's
	 * count fails to parse. A count of "3" yields 3. A count of "abc" or null throws
	 * NumberFormatException, which is printed, and the loop continues to the next active plan.
	 */
	public int getBrasavoAdsCount() {
		if (subscriptionPlans != null && subscriptionPlans.length > 0)
		{
			for (int i = 0; i < subscriptionPlans.length; i++)
			{
				if (subscriptionPlans[i] != null
						&& "ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus()))
				{
					Advertisement adv = subscriptionPlans[i].getAdvertisement();
					if (adv != null)
						try {
							return Integer.parseInt(adv.getBrasavoAdsCount());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
				}
			}
		}
		return -1;		
	}
	
	/**
	 * Same search and fallback as getBrasavoAdsCount, but reads the audio ad count instead.
	 */
	public int getAudioAdsCount() {
		if (subscriptionPlans != null && subscriptionPlans.length > 0)
		{
			for (int i = 0; i < subscriptionPlans.length; i++)
			{
				if (subscriptionPlans[i] != null
						&& "ACTIVE".equalsIgnoreCase(subscriptionPlans[i].getStatus()))
				{
					Advertisement adv = subscriptionPlans[i].getAdvertisement();
					if (adv != null)
						try {
							return Integer.parseInt(adv.getAudioAdsCount());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
				}
			}
		}
		return -1;
	}

}

/*
 * Plain mutable holder for one push's message, campaign id, callback parameter, test campaign and
 * extra.
 */
package com.brasavo.tracking;

class PushNotification {
	String pushMessage;
	String camapaginId;
	String appCallBackParam;
	String testCampaign;
	String extra;
}

package com.fennofen.amped3.network.ws.billing;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.billing.PurchaseHistory;
import com.fennofen.amped3.network.ws.WSRequestController;

/**
 * Web service for getting purchase histories.
 */
public class PurchaseHistoryWS extends WSRequestController<PurchaseHistory> {
	static final String CHANNEL = "GOOGLEPLAY";

	public PurchaseHistoryWS(Context context) {
		super(context);
		setEndpoint(AppConfig.Endpoints.BILLING);
		setPath("purchase_server/resources/purchases/histories");
	}

	/**
	 * Return history of in app purchases.
	 * 
	 * @param numberOfRequestedHistories Number of histories to request.
	 * @param nextKey Paging key; skipped when empty.
	 * @param listener Used for success callback.
	 * @param errorListener Used for error callback.
	 */
	public void getPurchaseHistory(int numberOfRequestedHistories, String nextKey,
			String accessToken, Listener<PurchaseHistory> listener,
			ErrorListener errorListener, String tag) {
		addHeader(WSRequestController.TOKEN, accessToken).addParamField("length",
				String.valueOf(numberOfRequestedHistories));
		if (!TextUtils.isEmpty(nextKey))
			addParamField("nextKey", nextKey);

		request = new RestfulClient<PurchaseHistory>();
		request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null,
				PurchaseHistory.class, listener, errorListener, tag, WSRequestController.NOT_CACHED);
	}

	@Override
	public void cancelRequest() {
	}
}

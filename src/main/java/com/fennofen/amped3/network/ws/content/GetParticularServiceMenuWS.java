/*
 * Fetches one OTT service menu from the BASE endpoint as a DiscoverMenu. getServiceMenu always
 * adds the token header and adds the conditional and language headers only when those values are
 * given. It then fills both path placeholders and sends a GET through a new RestfulClient.
 */
package com.fennofen.amped3.network.ws.content;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.network.RestfulClient;
import com.fennofen.amped3.network.model.json.DiscoverMenu;
import com.fennofen.amped3.network.ws.WSRequestController;
import com.fennofen.amped3.util.DateUtil;

import java.util.Date;

/**
 * Get menu item from this service
 */
public class GetParticularServiceMenuWS extends WSRequestController<DiscoverMenu> {

    /**
     * The header names are kept as constants so the two optional headers below use the exact
     * standard spellings.
     */
    private final static String MODIFIED_SINCE = "If-Modified-Since";
    private static final String ACCEPT_LANG = "Accept-Language";

    public GetParticularServiceMenuWS(Context context) {
        super(context);
        setEndpoint(AppConfig.Endpoints.BASE);
        setPath("base/menu/resources/services/{service_code}/menus/{menu_code}/");
    }

    public void getServiceMenu(Date ifModifiedSinceDate, String language, String menu_code, String accessToken, Response.Listener<DiscoverMenu> listener, Response.ErrorListener errorListener, String tag) {
        addHeader("access_token", accessToken);
        // A null date sends no If-Modified-Since header; otherwise DateUtil.formatHttpDate turns
        // it into the header text.
        if (ifModifiedSinceDate != null) {
            addHeader(MODIFIED_SINCE, DateUtil.formatHttpDate(ifModifiedSinceDate));
        }
        // TextUtils.isEmpty is true for both null and "", so neither adds an Accept-Language
        // header.
        if (!TextUtils.isEmpty(language)) {
            addHeader(ACCEPT_LANG, language);
        }

        replacePathParam("{menu_code}", menu_code);
        // The service code is fixed, so menu_code "HOME" yields
        // base/menu/resources/services/OTT/menus/HOME/.
        replacePathParam("{service_code}", "OTT");


        request = new RestfulClient<DiscoverMenu>();
        request.addRequest(Request.Method.GET, getUrl(), getExtraHeaders(), null, DiscoverMenu.class, listener, errorListener, tag, false);
    }



    @Override
    public void cancelRequest() {

    }

}

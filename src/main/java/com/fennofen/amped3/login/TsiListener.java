/*
 * Callback pair for TsiFetcher: the trimmed body of a successful fetch, or an error message.
 */
package com.fennofen.amped3.login;

public interface TsiListener {
    public void onTsiReceived(String tsi);

    public void onTsiError(String message);
}

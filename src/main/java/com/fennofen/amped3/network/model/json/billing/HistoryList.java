package com.fennofen.amped3.network.model.json.billing;

import java.util.ArrayList;

/**
 * History list from purchase results
 */
public class HistoryList {
    public ArrayList<History> histories;
}

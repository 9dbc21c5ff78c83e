package com.fennofen.amped3.network.model.json.musicdiary;

/**
 * Result from get music diary summary, only interested in available years for now
 */
public class MusicDiarySummary {
    private String[] availableYears;

    public String[] getAvailableYears() {
        return availableYears;
    }

    public void setAvailableYears(String[] availableYears) {
        this.availableYears = availableYears;
    }
}

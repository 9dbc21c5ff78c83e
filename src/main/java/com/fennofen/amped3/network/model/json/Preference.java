/*
 * Groups three preference sections, referral, user and music, each a separate object with its own
 * getter and setter. A section stays null until it is set, so a caller reading a nested value such
 * as getMusicPreference().getGenre() must check the section first.
 */
package com.fennofen.amped3.network.model.json;

public class Preference {
    private ReferralPreference referralPreference;
    private UserPreference userPreference;
    private MusicPreference musicPreference;

    public MusicPreference getMusicPreference() {
        return musicPreference;
    }

    public void setMusicPreference(MusicPreference musicPreference) {
        this.musicPreference = musicPreference;
    }

    public ReferralPreference getReferralPreference() {
        return referralPreference;
    }

    public void setReferralPreference(ReferralPreference referralPreference) {
        this.referralPreference = referralPreference;
    }

    public UserPreference getUserPreference() {
        return userPreference;
    }

    public void setUserPreference(UserPreference userPreference) {
        this.userPreference = userPreference;
    }
}

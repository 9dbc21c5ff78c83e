package com.fennofen.amped3.network.model.json;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Condition {

    @SerializedName("Playlist")
    private SubcriptionPlaylistObject playlist;
    @SerializedName("PlanType")
    private String planType;
    @SerializedName("StreamingFullTrack")
    private String streamingFullTrack;
    @SerializedName("DownloadCount")
    private String downloadCount;
    @SerializedName("DailyPlayCount")
    private String dailyPlayCount;
    @SerializedName("Personalization")
    private String personalization;
    @SerializedName("Advertisement")
    private Advertisement advertisement;
    @SerializedName("SongID")
    private String songID;
    @SerializedName("ExpiryDate")
    private String expiryDate;
    @SerializedName("Notification")
	private String notification;
    @SerializedName("PaymentEndDate")
    private String paymentEndDate;
    @SerializedName("MyMusic_Web")
    private String myMusicWeb;
    @SerializedName("ShowEvent")
	private String showEvent;
    @SerializedName("AccountManage")
    private String accountManage;
    @SerializedName("MyMusic_Mobile")
    private String myMusicMobile;
    @SerializedName("SponsorProperty")
    private String sponsorProperty;
    @SerializedName("OffineMode")
    private String offineMode;
    @SerializedName("OrderDate")
	private String orderDate;

	private Map<String, Object> other = new HashMap<>();

	public Map<String, Object> getOther() {
		return other;
	}

	public void setOther(Map<String, Object> other) {
		this.other = other;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOffineMode() {
        return offineMode;
    }

    public void setOffineMode(String offineMode) {
        this.offineMode = offineMode;
    }

    public String getSponsorProperty() {
        return sponsorProperty;
    }
    public void setSponsorProperty(String sponsorProperty) {
        this.sponsorProperty = sponsorProperty;
    }

    /**
     * get MyMusicMobile
     * @return MyMusicMobile
     */
    public String getMyMusicMobile() {
        return myMusicMobile;
    }

    /**
     * set myMusicMobile
     * @param myMusicMobile myMusicMobile
     */
    public void setMyMusicMobile(String myMusicMobile) {
        this.myMusicMobile = myMusicMobile;
    }

    /**
     * get AccountManage
     * @return AccountManage
     */
    public String getAccountManage() {
        return accountManage;
    }

    /**
     * set AccountManage
     * @param accountManage AccountManage
     */
    public void setAccountManage(String accountManage) {
        this.accountManage = accountManage;
    }

	public String getShowEvent() {
		return showEvent;
	}
	public void setShowEvent(String showEvent) {
		this.showEvent = showEvent;
	}
	/**
	 * get myMusicWeb
	 * @return myMusicWeb
	 */
	public String getMyMusicWeb() {
		return myMusicWeb;
	}
	/**
	 * set myMusicWeb
	 * @param myMusicWeb myMusicWeb
	 */
	public void setMyMusicWeb(String myMusicWeb) {
		this.myMusicWeb = myMusicWeb;
	}

	public String getPaymentEndDate() {
		return paymentEndDate;
	}
	public void setPaymentEndDate(String paymentEndDate) {
		this.paymentEndDate = paymentEndDate;
	}
	/**
	 * get Notification
	 * @return Notification
	 */
	public String getNotification() {
		return notification;
	}
	/**
	 * set Notification
	 * @param notification Notification
	 */
	public void setNotification(String notification) {
		this.notification = notification;
	}
	/**
	 * get ExpiryDate
	 * @return ExpiryDate
	 */
	public String getExpiryDate() {
		return expiryDate;
	}
	/**
	 * set ExpiryDate
	 * @param expiryDate ExpiryDate
	 */
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}
	/**
     * get Personaliztion
     * @return personalization
     */
    public String getPersonalization() {
        return personalization;
    }

    /**
     * set personalization
     * @param personalization Personaliztion
     */
    public void setPersonalization(String personalization) {
        this.personalization = personalization;
    }

    /**
     * get playlist
     * @return playlist
     */
    public SubcriptionPlaylistObject getPlaylist() {
        return playlist;
    }

    /**
     * set playlist
     * @param playlist playlist
     */
    public void setPlaylist(SubcriptionPlaylistObject playlist) {
        this.playlist = playlist;
    }

    /**
     * get dailyPlayCount
     * @return dailyPlayCount
     */
    public String getDailyPlayCount() {
        return dailyPlayCount;
    }

    /**
     * set dailyPlayCount
     * @param dailyPlayCount dailyPlayCount
     */
    public void setDailyPlayCount(String dailyPlayCount) {
        this.dailyPlayCount = dailyPlayCount;
    }

    /**
     * get downloadCount
     * @return downloadCount
     */
    public String getDownloadCount() {
        return downloadCount;
    }

    /**
     * set downloadCount
     * @param downloadCount downloadCount
     */
    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * get streamingFullTrack
     * @return streamingFullTrack
     */
    public String getStreamingFullTrack() {
        return streamingFullTrack;
    }

    /**
     * set streamingFullTrack
     * @param streamingFullTrack streamingFullTrack
     */
    public void setStreamingFullTrack(String streamingFullTrack) {
        this.streamingFullTrack = streamingFullTrack;
    }
    /**
     * get planType
     * @return PlanType
     */
    public String getPlanType() {
        return planType;
    }

    /**
     * set planType
     * @param planType PlanType flag
     */
    public void setPlanType(String planType) {
        this.planType = planType;
    }

    /**
     * get advertisement
     * @return Advertisement
     */
	public Advertisement getAdvertisement() {
		return advertisement;
	}

    /**
     * set advertisement
     * @param advertisement Advertisement
     */
	public void setAdvertisement(Advertisement advertisement) {
		this.advertisement = advertisement;
	}

    /**
     * get songID
     * @return SongID
     */
	public String getSongID() {
		return songID;
	}

    /**
     * set songID
     * @param songID songID
     */
	public void setSongID(String songID) {
		this.songID = songID;
	}

    /**
     * get playlistManage
     * @return PlaylistManage
     */
    public String getPlaylistManage(){
        return playlist != null ? playlist.getPlaylistManage() : "" ;
    }

    /**
     * get privatePlaylist
     * @return PrivatePlaylist
     */
    public String getPrivatePlaylist(){
        return playlist != null ? playlist.getPrivatePlaylist() : "" ;
    }

    /**
     * get publicPlaylist
     * @return PublicPlaylist
     */
    public String getPublicPlaylist(){
        return playlist != null ? playlist.getPublicPlaylist() : "" ;
    }

    /**
     * get subscribePlaylist
     * @return SubscribePlaylist
     */
    public String getSubscribePlaylist(){
        return playlist != null ? playlist.getSubscribePlaylist() : "" ;
    }
}

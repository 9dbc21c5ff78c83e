package com.fennofen.amped3.network.model.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.fennofen.amped3.util.StringUtil;
import com.fennofen.amped3.model.content.Data;
import com.fennofen.amped3.model.content.Item;

public class DiscoverItemObject extends Item implements Parcelable {
    private Data data;

    public DiscoverItemObject(){
    }
    /**
     * get data
     * @return the data
     */
    public Data getData() {
        return data;
    }

    /**
     * set data
     * @param data the data
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * get ArtistsName
     * @return ArtistsName joined in one string
     */
    public String getArtistsName(){
        return (data == null) ? "" : StringUtil.joinItemNames(data.getArtists());
    }

    /**
     * get AlbumName
     * @return AlumbName
     */
    public String getAlbumName(){
        return (data == null) ? "" : ((data.getAlbum() != null) ? data.getAlbum().getName() : "");
    }

    public String getMemberName() {
        return (data == null) ? "" : ((data.getMember() != null) ? data.getMember().getName() : "");
    }

    public String getAlbumId(){
        return (data == null) ? "" : ((data.getAlbum() != null) ? data.getAlbum().getId() : "");
    }

    public int getDataNumberOfTracks() {
        return data != null ? data.getNumberOfTracks() : 0;
    }

    public int getDataNumberOfFollowers() {
        return data != null ? data.getNumberOfFollowers() : 0;
    }

    public String getReleaseDate() {
        return data != null ? data.getReleaseDate() : "";
    }

    public String getUrl() {
        return data != null ? data.getUrl() : "";
    }

    public String getCode() {
        return data != null ? data.getCode() : "";
    }

    public boolean isLyricAvailable() {
        return data != null && data.isLyricAvailable();
    }

    /**
     * local time stamp of this item
     */
    private String localTimeStamp;

    /**
     * get the time stamp
     * @return the time stamp
     */
    public String getLocalTimeStamp() {
        return localTimeStamp;
    }

    /**
     * set the time stamp
     * @param localTimeStamp the time stamp
     */
    public void setLocalTimeStamp(String localTimeStamp) {
        this.localTimeStamp = localTimeStamp;
    }

    /**
     * used to store the link of the streaming href
     */
    private String youTubeLink;
    /**
     * get the link of youTube
     * @return the youTubeLink
     */
    public String getYouTubeLink() {
        return youTubeLink;
    }

    /**
     * get the radio flag
     * @return the radio
     */
    public boolean isRadio() {
        return radio;
    }

    /**
     * set the radio
     * @param radio the radio
     */
    public void setRadio(boolean radio) {
        this.radio = radio;
    }

    /**
     * set the youTubeLink
     * @param youTubeLink the youTubeLink
     */
    public void setYouTubeLink(String youTubeLink) {
        this.youTubeLink = youTubeLink;
    }
    /**
     * a flag marking this item as radio.
     */
    private boolean radio=false;

    @Override
    public int describeContents() {
        return 0;
    }

    DiscoverItemObject(Parcel in) {
        readFromParcel(in);
    }

    public int getTotalTrack() {
        return data != null ? data.getTotalTrack() : 0;
    }

    int numberOfTracks;
    int numberOfFollowers;

    public int getNumberOfTracks() {
        return numberOfTracks;
    }

    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
    }

    public int getNumberOfFollowers() {
        return numberOfFollowers;
    }

    public void setNumberOfFollowers(int numberOfFollowers) {
        this.numberOfFollowers = numberOfFollowers;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (out != null) {
            super.writeToParcel(out, flags);
            out.writeValue(data);
            out.writeString(localTimeStamp);
            out.writeString(youTubeLink);
            out.writeInt(radio ? 1 : 0);
            out.writeInt(numberOfFollowers);
            out.writeInt(numberOfTracks);
        }
    }

    @Override
    public void readFromParcel(Parcel in) {
        if (in != null) {

            super.readFromParcel(in);
            data = (Data) in.readValue(Data.class.getClassLoader());
            localTimeStamp = in.readString();
            youTubeLink = in.readString();
            radio = in.readInt() > 0;
            numberOfFollowers = in.readInt();
            numberOfTracks = in.readInt();

        }
    }

    public static final Creator<DiscoverItemObject>   CREATOR = new Creator<DiscoverItemObject>() {
        public DiscoverItemObject createFromParcel(Parcel in) {
            return new DiscoverItemObject(in);
        }

        public DiscoverItemObject[] newArray(int size) {
            return new DiscoverItemObject[size];
        }
    };

}

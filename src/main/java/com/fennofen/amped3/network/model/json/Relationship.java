/*
 * Describes how two members relate through follow state, as one id and eight independent boolean
 * flags. Gson reads the fields directly. Four flags carry @SerializedName so their JSON keys keep
 * an "is" prefix, and under default naming the rest match their field names. Nothing links the
 * flags to one another, so any combination in the JSON is stored as it is.
 */
package com.fennofen.amped3.network.model.json;

import com.google.gson.annotations.SerializedName;

public class Relationship {

    private String id;

    /**
     * Booleans default to false, so a key missing from the JSON reads the same as an explicit
     * false.
     */
    private boolean follower;

    private boolean following;

    private boolean pendingFollowing;

    private boolean pendingFollower;

    /**
     * Example: the key isFollowedByTargetMember with value true lands in this field, and
     * isFollowedByTargetMember() returns it.
     */
    @SerializedName("isFollowedByTargetMember")
    private boolean followedByTargetMember;

    @SerializedName("isFollowingTargetMember")
    private boolean followingTargetMember;

    @SerializedName("isRequestingFollowOnTargetMember")
    private boolean requestingFollowOnTargetMember;

    @SerializedName("isBeingRequestedFollowByTargetMember")
    private boolean beingRequestedFollowByTargetMember;

    public boolean isFollower() {
        return follower;
    }

    public void setFollower(boolean follower) {
        this.follower = follower;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isPendingFollower() {
        return pendingFollower;
    }

    public void setPendingFollower(boolean pendingFollower) {
        this.pendingFollower = pendingFollower;
    }

    public boolean isPendingFollowing() {
        return pendingFollowing;
    }

    /**
     * This setter's name has an Is prefix, unlike the other setters. It still writes
     * pendingFollowing, the field that isPendingFollowing() reads.
     */
    public void setIsPendingFollowing(boolean pendingFollowing) {
        this.pendingFollowing = pendingFollowing;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isFollowedByTargetMember() {
        return followedByTargetMember;
    }

    public void setFollowedByTargetMember(boolean followedByTargetMember) {
        this.followedByTargetMember = followedByTargetMember;
    }

    public boolean isFollowingTargetMember() {
        return followingTargetMember;
    }

    public void setFollowingTargetMember(boolean followingTargetMember) {
        this.followingTargetMember = followingTargetMember;
    }

    public boolean isBeingRequestedFollowByTargetMember() {
        return beingRequestedFollowByTargetMember;
    }

    public void setBeingRequestedFollowByTargetMember(boolean beingRequestedFollowByTargetMember) {
        this.beingRequestedFollowByTargetMember = beingRequestedFollowByTargetMember;
    }

    public boolean isRequestingFollowOnTargetMember() {
        return requestingFollowOnTargetMember;
    }

    public void setRequestingFollowOnTargetMember(boolean requestingFollowOnTargetMember) {
        this.requestingFollowOnTargetMember = requestingFollowOnTargetMember;
    }
}

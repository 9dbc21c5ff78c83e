/*
 * Holds a match score and an entity, with shortcut getters that reach into the entity and its
 * metadata.
 */
package com.fennofen.amped3.network.model.json.bmat;

/**
 * Results from BMAT
 */
public class Result {

    private float score;
    private Entity entity;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    /**
     * Null without an entity; the name getters below test it and return an empty string instead.
     */
    public MetaData getMetadata() {
        return entity != null ? entity.getMetadata() : null;
    }

    /**
     * Id and type also fall back to empty strings when there is no entity.
     */
    public String getEntityId() {
        return entity != null ? entity.getId() : "";
    }

    public String getEntityType() {
        return entity != null ? entity.getType() : "";
    }

    public String getTrackName() {
        return getMetadata() != null ? getMetadata().getTrack() : "";
    }

    public String getArtistName() {
        return getMetadata() != null ? getMetadata().getArtist() : "";
    }

    /**
     * The album name is read from the metadata's release field.
     */
    public String getAlbumName() {
        return getMetadata() != null ? getMetadata().getRelease() : "";
    }
}

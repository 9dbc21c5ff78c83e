/*
 * Holds one lyrics entry: an item ID, a file-name extension, a sub-item type and the text content.
 */
package com.fennofen.amped3.network.model.json;

public class LyricsContent {

    private String itemID;
    private String fileNameExt;
    private String subItemType;
    private String content;

    /**
     * The accessors spell the name Id while the field is itemID, so anything mapping by field name
     * sees itemID, not these method names.
     */
    public String getItemId() {
        return itemID;
    }

    public void setItemId(String id) {
        itemID = id;
    }

    public String getFileNameExt() {
        return fileNameExt;
    }

    public void setFileNameExt(String fileNameExt) {
        this.fileNameExt = fileNameExt;
    }

    public String getSubItemType() {
        return subItemType;
    }

    public void setSubItemType(String type) {
        subItemType = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

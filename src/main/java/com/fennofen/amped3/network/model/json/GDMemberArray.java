/*
 * Holds one page of members plus the nextKey inherited from BaseJsonArray; the accessors copy the
 * array.
 */
package com.fennofen.amped3.network.model.json;

public class GDMemberArray extends BaseJsonArray {

    public GDMember members[];

    public GDMember[] getMembers() {
        return members != null ? members.clone() : null;
    }

    public void setMembers(GDMember[] members) {
        this.members = members != null ? members.clone(): null;
    }
}

/*
 * Maps a room row, keyed by id and linked to a host through hostid, into the "Roominfo" table for
 * RoominfoManager.
 */
package com.solradex.wukongtv.data;

import com.solradex.framework.data.GPData;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Roominfo")
public class Roominfo extends GPData {

    @Column(name = "id", isId = true)
    public String id;
    @Column(name = "hostid")
    public String hostid;



    public String getHostid() {
        return hostid;
    }

    public String getId() {
        return id;
    }

    public void setHostid(String hostid) {
        this.hostid = hostid;
    }

    public void setId(String id) {
        this.id = id;
    }

}

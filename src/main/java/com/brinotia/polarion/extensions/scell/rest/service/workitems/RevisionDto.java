/*
 * Carries the revision, user and time of one history change, copied once from the change in the
 * constructor.
 */
package com.brinotia.polarion.extensions.scell.rest.service.workitems;

import com.polarion.platform.persistence.diff.IChange;

import java.time.LocalDateTime;
import java.time.ZoneId;

public class RevisionDto {
    private String revision;
    private String user;
    private LocalDateTime created;

    public RevisionDto(IChange iChange) {
        this.revision = iChange.getRevision();
        this.user = iChange.getUser();
        // The change time is converted in the JVM's default time zone and the zone is then
        // dropped, so the value depends on the server's zone setting.
        this.created = iChange.getTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    public String getRevision() {
        return revision;
    }

    public String getUser() {
        return user;
    }

    public LocalDateTime getCreated() {
        return created;
    }
}

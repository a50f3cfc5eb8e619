/*
 * Holds one vault id, fixed at construction; the boxed Long is accepted as null without a check.
 */
package com.server.auditor.ssh.client.room;

/** A vault the filter knows: its id ({@code -1024} is the personal vault). */
public class RoomEntity {
    private final Long id;

    public RoomEntity(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}

/*
 * Holds one note with its creation text, its body and two integer ids; both ints read 0 until set,
 * and only the created text and the note can be read back.
 */
package com.model;

public class AgendaNotes {

    private int id;
    private String created;
    private int entityId;
    private String note;

    public void setId(int id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}

/*
 * Plain holder for an integer id, a note and two agenda text fields, each with a getter and
 * setter; the id is 0 and the strings are null until set.
 */
package com.model;

public class AgendaNotesAll {

    private int id;
    private String note;
    private String agendaTitle;
    /**
     * The field and its accessors keep the spelling agendaDescrition, so callers must use that
     * exact name.
     */
    private String agendaDescrition;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAgendaTitle() {
        return agendaTitle;
    }

    public void setAgendaTitle(String agendaTitle) {
        this.agendaTitle = agendaTitle;
    }

    public String getAgendaDescrition() {
        return agendaDescrition;
    }

    public void setAgendaDescrition(String agendaDescrition) {
        this.agendaDescrition = agendaDescrition;
    }
}

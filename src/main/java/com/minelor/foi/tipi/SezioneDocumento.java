package com.minelor.foi.tipi;

// Section document object for document list grouping
public class SezioneDocumento implements InterfaceDocumento {
    private String name;
    private String note;

    /**
     * Header rows carry only a name; note is an empty string rather than null, so callers can read
     * it without a null check.
     */
    public SezioneDocumento(String name) {
        this.name = name;
        this.note = "";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNote() {
        return note;
    }

    // A section item is always a section header.
    @Override
    public boolean isSection() {return true; }
}

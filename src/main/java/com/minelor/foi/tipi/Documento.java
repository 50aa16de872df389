/*
 * Turns a stored DocumentoModel into a list row by copying its id and fields once, in the
 * constructor. The setters change only this copy and not the database row. isSection marks it as a
 * document rather than a header.
 */
package com.minelor.foi.tipi;

import com.minelor.foi.model.DocumentoModel;

public class Documento implements InterfaceDocumento {
    private long id;
    private String name;
    private String note;
    private String scadenza;
    private String promemoria;
    private String tipo;

    public Documento(DocumentoModel doc){
        this.id = doc.getId();
        this.name = doc.getNome();
        this.note = doc.getNote();
        this.scadenza = doc.getScadenza();
        this.promemoria = doc.getPromemoria();
        this.tipo = doc.getTipo();
    }

    //per recuperare dal db
    public long getItemId() {
        // Holds the Sugar id copied at construction, which can be passed to
        // DocumentoModel.getDocumentoByID.
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }

    public String getScadenza() {
        return scadenza;
    }
    public void setScadenza(String scadenza) {
        this.scadenza = scadenza;
    }

    public String getPromemoria() {
        return promemoria;
    }
    public void setPromemoria(String promemoria) {
        this.promemoria = promemoria;
    }

    public String getTipo() {
        return tipo;
    }
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    // Recupero la prima lettera del nome del documento
    public String getFirstChar() {
        // Takes the first character of the name, e.g. "Patente" gives "P". An empty name throws
        // StringIndexOutOfBoundsException and a null one throws NullPointerException.
        return name.substring(0, 1);
    }

    // A document item is not a section header.
    @Override
    public boolean isSection() {
        return false;
    }
}

/*
 * Persists a document record through Sugar ORM, which maps each field to a column. Static queries
 * fetch a record by id, list records by name, count them and clear the table. Photos point to a
 * record by its id, kept as text in FotoModel.
 */
package com.minelor.foi.model;

import com.orm.SugarRecord;
import com.orm.query.Select;

import java.util.List;

public class DocumentoModel extends SugarRecord {
    String nome;
    String note;

    String scadenza;

    String promemoria;
    String tipo;

    public DocumentoModel() {
    }

    public DocumentoModel(String nome, String note, String scadenza, String promemoria, String tipo) {
        this.nome = nome;
        this.note = note;
        this.scadenza = scadenza;
        this.promemoria = promemoria;
        this.tipo = tipo;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
    public String getNome() { return nome; }

    public void setNote(String note) {
        this.note = note;
    }
    public String getNote() { return note; }

    public void setPromemoria(String promemoria) {
        this.promemoria = promemoria;
    }
    public String getPromemoria(){ return this.promemoria; }

    public void setScadenza(String scadenza) {
        this.scadenza = scadenza;
    }
    public String getScadenza(){ return this.scadenza; }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
    public String getTipo(){ return this.tipo; }

    /**
     * Looks the row up by its Sugar id, the same value Documento.getItemId returns.
     */
    public static DocumentoModel getDocumentoByID(long id) {
        return findById(DocumentoModel.class, id);
    }

    /**
     * LOWER makes the sort ignore case, so "banca" comes before "Carta".
     */
    public static List<DocumentoModel> getAllAlphabeticalOrder() {
        return Select.from(DocumentoModel.class).orderBy("LOWER(nome) ASC").list();
    }

    /**
     * Loads every row and then counts the list, so the cost grows with the table.
     */
    public static int getNumberOfDocuments() {
        return listAll(DocumentoModel.class).size();
    }

    public static void deleteAllDocuments() {
        listAll(DocumentoModel.class);
        deleteAll(DocumentoModel.class);
    }



}

package com.minelor.foi.tipi;

/**
 * Riga della schermata notifiche: il documento a cui rimanda, i testi e la categoria.
 */
public class Notifica {
    /**
     * Fields are set only in the constructor, and there are no setters.
     */
    private long id;
    private String nome;
    private String note;
    private String tipo;

    public Notifica(long id, String nome, String note, String tipo) {
        this.id = id;
        this.nome = nome;
        this.note = note;
        this.tipo = tipo;
    }

    public long getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getNote() {
        return note;
    }

    public String getTipo() {
        return tipo;
    }
}

/*
 * Shared view of list rows; isSection tells document rows apart from section headers.
 */
package com.minelor.foi.tipi;

public interface InterfaceDocumento {

    String getName();
    String getNote();
    boolean isSection();
}

/*
 * Stores each photo of a document as a Base64 string in its own Sugar ORM row, linked to the
 * document by the document id kept as text. Static helpers fetch, list, count and delete photos,
 * either for one document or for all.
 */
package com.minelor.foi.model;

import com.orm.SugarRecord;
import com.orm.query.Select;

import java.util.List;

public class FotoModel extends SugarRecord{

    String iddocumento;
    String base64;


    public FotoModel() {
    }
    public FotoModel(String iddocumento, String base64) {
        this.iddocumento = iddocumento;
        this.base64 = base64;
    }

    public String getIdDocumento(){ return this.iddocumento; }
    public void setIdDocumento(String iddocumento){this.iddocumento=iddocumento;}

    public String getBase64(){ return this.base64; }
    public void setBase64(String base64){this.base64=base64;}

    public static FotoModel getPhotoByID(long id) {
        return findById(FotoModel.class, id);
    }
    /**
     * Returns the photos of one document by ascending id. The id must be passed as the same text
     * that was stored.
     */
    public static List<FotoModel> getAllPhotosByIdDocumento(String iddocumento) {
        return Select.from(FotoModel.class).orderBy("id ASC").where("iddocumento = ?", new String[]{iddocumento}).list();
    }

    /**
     * Deletes only the photos whose stored document id matches; all other rows stay.
     */
    public static void deleteAllFotoByIdDocumento(String iddocumento) {
        deleteAll(FotoModel.class,"iddocumento = ?" , iddocumento);
    }


    public static List<FotoModel> getAllAlphabeticalOrder() {
        // A photo has no name of its own, so the order is that of its document id as text.
        return Select.from(FotoModel.class).orderBy("LOWER(iddocumento) ASC").list();
    }

    public static int getNumberOfPhotos() {
        return listAll(FotoModel.class).size();
    }

    public static void deleteAllFoto() {
        listAll(FotoModel.class);
        deleteAll(FotoModel.class);
    }

}

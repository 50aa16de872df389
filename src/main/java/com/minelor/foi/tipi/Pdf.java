/*
 * Builds a PDF from Base64-encoded images, with one A4 page per image followed by a centred
 * caption, and returns the file. It writes into an app folder inside the public Documents
 * directory, creating the directories as needed. The file is named after the document id, e.g. id
 * 7 gives Documento_7.pdf. Each image is decoded, re-encoded as JPEG, turned if wider than tall
 * and scaled to fit the page before it is added.
 */
package com.minelor.foi.tipi;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.minelor.foi.MyApplication;
import com.minelor.foi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Pdf {


    public static Pdf getInstance() {
        return ourInstance;
    }
    private static Pdf ourInstance = new Pdf();
    private Pdf() {


    }

    //in base alla lista di immagini crea un file pdf, una pagina per immagine
    public static File createPdfFromBase64Images(long idDocumento, ArrayList<String> imagesBase64) throws FileNotFoundException, DocumentException {


        String percorso;
        // From API 19 a directory name constant is available; on older versions the same name is
        // written by hand. Both are resolved under the public storage root.
        if (Build.VERSION.SDK_INT >= 19) {
            percorso = Environment.DIRECTORY_DOCUMENTS;

        } else {
            percorso = "Documents";

        }
        Log.i("CREATEPDF"," prima riga create pdf");
        File cartellaPdf = new File(Environment.getExternalStoragePublicDirectory(percorso), MyApplication.getContext().getResources().getString(R.string.app_dir_pdf));
        Log.i("CREATEPDF"," percorso: "+percorso);
        File cartellaDocumenti = new File(Environment.getExternalStoragePublicDirectory(percorso), "");
        // The Documents directory is made before its subfolder because mkdir creates only the last
        // level of the path.
        if (!cartellaDocumenti.exists()) {
            cartellaDocumenti.mkdir();

        }
        if (!cartellaPdf.exists()) {
            cartellaPdf.mkdir();
            Log.i("CREATEPDF","Pdf Directory created percorso: "+percorso);

        }
        File pdfFile = new File(cartellaPdf + "/Documento_" + idDocumento + ".pdf");
        Log.i("CREATEPDF",Uri.fromFile(pdfFile)+"");
        // Opening the stream replaces any PDF already saved for this document id.
        FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);
        // A4 page with 30-point margins on each side.
        Document document = new Document(PageSize.A4, 30, 30, 30, 30);
        PdfWriter.getInstance(document, fileOutputStream);
        Log.i("CREATEPDF","ho document e output validi");

        document.open();

        // The fit box is the page size less 180 points each way; A4 is 595 by 842 points, so
        // images fit within 415 by 662.
        Float documentWidth = document.getPageSize().getWidth()- 180 ;
        Float documentHeight = document.getPageSize().getHeight()- 180 ;
        // aggiungo le immagini al pdf
        for (int i = 0; i < imagesBase64.size(); i++) {

            // Each image is handled in its own try, so one that fails to decode or add is skipped
            // and the loop goes on with the next.
            try {
                Bitmap bitmap = Utils.getBitmapFromBase64(imagesBase64.get(i));

                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // Recompressing at JPEG quality 80 gives iText encoded image bytes to read.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
                byte[] byteArray = output.toByteArray();
                Image image = Image.getInstance(byteArray);


                document.newPage();

                // Only images wider than tall are turned. For example, 1200x800 is rotated 90
                // degrees, while 800x1200 and square images stay as they are.
                if(bitmapHeight<bitmapWidth){
                    image.setRotationDegrees(90);
                }

                image.scaleToFit(documentWidth,documentHeight);
                image.setAlignment(Element.ALIGN_CENTER);

                document.add(image);

// filigrana
                Paragraph note = new Paragraph(MyApplication.getContext().getResources().getString(R.string.label_filigrana_pdf),
                        new Font(Font.FontFamily.HELVETICA, 14));
                note.setAlignment(Element.ALIGN_CENTER);
                note.setSpacingBefore(20);
                document.add(note);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closing the document finishes writing the PDF to the file before it is returned.
        document.close();

        Log.i("CREATEPDF","uri dentro:"+Uri.fromFile(pdfFile));
        return pdfFile;
    }
}

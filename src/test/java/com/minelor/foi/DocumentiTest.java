/*
 * Robolectric tests of the document screens. They create, view, edit, delete, group and search
 * documents by pressing buttons and dialog options through the Schermo helpers. They check the
 * DocumentoModel and FotoModel rows that Sugar ORM stores, and the rows the main list adapter
 * builds. DocumentoModel's constructor takes name, note, expiry, reminder and category in that
 * order, as the assertions on saved values show.
 */
package com.minelor.foi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.minelor.foi.Schermo.apri;
import static com.minelor.foi.Schermo.avvia;
import static com.minelor.foi.Schermo.clicca;
import static com.minelor.foi.Schermo.dialog;
import static com.minelor.foi.Schermo.idle;
import static com.minelor.foi.Schermo.premi;
import static com.minelor.foi.Schermo.scegli;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.minelor.foi.model.DocumentoModel;
import com.minelor.foi.model.FotoModel;
import com.minelor.foi.tipi.InterfaceDocumento;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentiTest {

    @Test
    public void nuovoDocumentoSalvatoCompareNellaLista() {
        ActivityController<MainActivity> main = avvia();
        // The add button starts SingoloActivity with is_new true. The intent is taken from the
        // shadow and opened by hand, because Robolectric does not start it.
        clicca(main.get(), R.id.fabAddNuovoDocumento);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("is_new", false));
        // Stopping MainActivity lets the later restart and resume reload the list, as after a real
        // return from the editor.
        main.pause().stop();

        SingoloActivity singolo = apri(intent);
        ((EditText) singolo.findViewById(R.id.editTextNomeDocumento)).setText("Patente");
        ((EditText) singolo.findViewById(R.id.editTextNoteDocumento)).setText("Categoria B");
        clicca(singolo, R.id.btnSceltaCategoria);
        // The third category option is stored as category "3", as asserted below, and the dialog's
        // positive button confirms the choice.
        scegli(2);
        premi(dialog(), DialogInterface.BUTTON_POSITIVE);
        clicca(singolo, R.id.btnSceltaScadenza);
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 here becomes May and is saved as
        // "2031-05-20".
        calendario.updateDate(2031, 4, 20);
        premi(calendario, DialogInterface.BUTTON_POSITIVE);
        clicca(singolo, R.id.btnSceltaPromemoria);
        // The third reminder option is saved as "168".
        scegli(2);
        clicca(singolo, R.id.btnRight);

        assertTrue(singolo.isFinishing());
        // The single row read back is the one just saved, since this test stores only one
        // document.
        DocumentoModel salvato = DocumentoModel.listAll(DocumentoModel.class).get(0);
        assertEquals("Patente", salvato.getNome());
        assertEquals("Categoria B", salvato.getNote());
        assertEquals("3", salvato.getTipo());
        assertEquals("2031-05-20", salvato.getScadenza());
        assertEquals("168", salvato.getPromemoria());

        main.restart().resume();
        idle();
        ListView lista = main.get().findViewById(R.id.listViewDocumenti);
        // Two items: the letter header for P at position 0 and the new document at position 1.
        assertEquals(2, lista.getAdapter().getCount());
        View riga = lista.getAdapter().getView(1, null, lista);
        assertEquals("Patente", ((TextView) riga.findViewById(R.id.labelTitoloDocumento)).getText().toString());
        assertTrue(((TextView) riga.findViewById(R.id.labelNotaScadenzaDocumento)).getText().toString().contains("2031"));
        // The initials label shows the first two characters of the name, "Patente" giving "Pa".
        assertEquals("Pa", ((TextView) riga.findViewById(R.id.labelIniziali)).getText().toString());
        // The row is measured at exactly 320 pixels wide with free height, then laid out, because
        // a view with no layout draws nothing.
        riga.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        riga.layout(0, 0, 320, riga.getMeasuredHeight());
        Bitmap disegno = Bitmap.createBitmap(320, riga.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        riga.draw(new Canvas(disegno));
        // The sampled point is expected to fall on an element painted in the category 3 colour,
        // which ties the saved category to how the row is drawn.
        assertEquals(singolo.getColor(R.color.color_categoria_3), disegno.getPixel(32, 12));
    }
    private static Intent documento(long id) {
        // Opens an existing document, which starts in read-only mode.
        return new Intent().putExtra("id_documento", id).putExtra("is_new", false);
    }

    private static Intent nuovo() {
        // Opens the editor for a new document with id 0.
        return new Intent().putExtra("id_documento", 0L).putExtra("is_new", true);
    }

    @Test
    public void salvataggioChiedeNomeDiDueCaratteriECategoria() {
        SingoloActivity singolo = apri(nuovo());
        ((EditText) singolo.findViewById(R.id.editTextNomeDocumento)).setText("P");
        clicca(singolo, R.id.btnSceltaCategoria);
        scegli(0);
        premi(dialog(), DialogInterface.BUTTON_POSITIVE);
        clicca(singolo, R.id.btnRight);
        // A one-character name is rejected with a toast even when a category is chosen, so names
        // need at least two characters.
        assertEquals(singolo.getString(R.string.toast_errore_no_nome_documento), ShadowToast.getTextOfLatestToast());

        singolo = apri(nuovo());
        ((EditText) singolo.findViewById(R.id.editTextNomeDocumento)).setText("Passaporto");
        // A valid name with no category chosen also fails to save, so the editor stays open and
        // nothing is stored.
        clicca(singolo, R.id.btnRight);

        assertFalse(singolo.isFinishing());
        assertEquals(0, DocumentoModel.getNumberOfDocuments());
    }

    @Test
    public void senzaScadenzaSiAzzeraAncheIlPromemoria() {
        SingoloActivity singolo = apri(nuovo());
        clicca(singolo, R.id.btnSceltaScadenza);
        // Accepting the dialog's default date sets an expiry, which lets a reminder be chosen
        // next.
        premi((DatePickerDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        clicca(singolo, R.id.btnSceltaPromemoria);
        scegli(4);
        clicca(singolo, R.id.btnSceltaScadenza);
        // The neutral button clears the expiry, and clearing it also resets the reminder already
        // chosen, so the saved values are an empty expiry and "0".
        premi((DatePickerDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        ((EditText) singolo.findViewById(R.id.editTextNomeDocumento)).setText("Tessera");
        clicca(singolo, R.id.btnSceltaCategoria);
        scegli(4);
        premi(dialog(), DialogInterface.BUTTON_POSITIVE);
        clicca(singolo, R.id.btnRight);

        DocumentoModel salvato = DocumentoModel.listAll(DocumentoModel.class).get(0);
        assertEquals("", salvato.getScadenza());
        assertEquals("0", salvato.getPromemoria());
        assertEquals(singolo.getString(R.string.opzione_nessun_giorno),
                ((EditText) singolo.findViewById(R.id.editTextPromemoriaDocumento)).getText().toString());
    }

    @Test
    public void indietroPrimaDiSalvareChiedeEPoiScarta() {
        SingoloActivity singolo = apri(nuovo());
        ((EditText) singolo.findViewById(R.id.editTextNomeDocumento)).setText("Bozza");
        singolo.onBackPressed();
        // Pending main-thread tasks are run so the confirmation dialog exists before it is read.
        idle();
        // The negative answer keeps the draft open; only the positive answer discards it without
        // saving.
        premi(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(singolo.isFinishing());

        singolo.onBackPressed();
        idle();
        premi(dialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(singolo.isFinishing());
        assertEquals(0, DocumentoModel.getNumberOfDocuments());
    }

    @Test
    public void toccareUnaRigaApreIlDocumentoInSolaLettura() {
        // save() returns the new row id, which the list click is expected to pass on as the
        // id_documento extra.
        long id = new DocumentoModel("Carta d'identità", "", "", "0", "1").save();
        MainActivity main = avvia().get();
        ListView lista = main.findViewById(R.id.listViewDocumenti);
        // Position 1 is clicked because position 0 holds the letter header.
        lista.performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(id, intent.getLongExtra("id_documento", 0));

        SingoloActivity singolo = apri(intent);

        EditText nome = singolo.findViewById(R.id.editTextNomeDocumento);
        assertEquals("Carta d'identità", nome.getText().toString());
        // In read-only mode the fields are disabled, and rows with no value are hidden: an empty
        // note, an empty expiry and reminder "0".
        assertFalse(nome.isEnabled());
        assertEquals(singolo.getString(R.string.opzione_categoria_1),
                ((EditText) singolo.findViewById(R.id.editTextCategoriaDocumento)).getText().toString());
        assertEquals(View.GONE, singolo.findViewById(R.id.layoutRigaNoteDocumento).getVisibility());
        assertEquals(View.GONE, singolo.findViewById(R.id.layoutRigaScadenzaDocumento).getVisibility());
        assertEquals(View.GONE, singolo.findViewById(R.id.layoutRigaPromemoriaDocumento).getVisibility());
        assertEquals(View.GONE, singolo.findViewById(R.id.btnCaricaNuovaFoto).getVisibility());
        // view mode: the picker buttons do nothing, the lower button offers the PDF
        clicca(singolo, R.id.btnSceltaCategoria);
        // No category dialog appears, because the picker buttons do nothing in view mode.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(View.VISIBLE, singolo.findViewById(R.id.labelIntestazioneBottoneCondividiDocumento).getVisibility());
    }

    @Test
    public void modificaRiscriveLaStessaRiga() {
        long id = new DocumentoModel("Bollo auto", "Scade ogni anno", "2030-03-01", "720", "3").save();
        SingoloActivity singolo = apri(documento(id));
        // The reminder row is shown here because this document has reminder "720".
        assertEquals(View.VISIBLE, singolo.findViewById(R.id.layoutRigaPromemoriaDocumento).getVisibility());

        // The first press of the right button switches to edit mode, which enables the fields and
        // shows the delete option; the second press saves.
        clicca(singolo, R.id.btnRight);
        EditText nome = singolo.findViewById(R.id.editTextNomeDocumento);
        assertTrue(nome.isEnabled());
        assertEquals(View.VISIBLE, singolo.findViewById(R.id.labelIntestazioneBottoneEliminaDocumento).getVisibility());
        nome.setText("Bollo moto");
        clicca(singolo, R.id.btnRight);

        assertTrue(singolo.isFinishing());
        // The row count stays at one, so saving an existing document updates its row rather than
        // inserting a new one.
        assertEquals(1, DocumentoModel.getNumberOfDocuments());
        DocumentoModel salvato = DocumentoModel.getDocumentoByID(id);
        assertEquals("Bollo moto", salvato.getNome());
        assertEquals("2030-03-01", salvato.getScadenza());
        assertEquals("720", salvato.getPromemoria());
    }

    @Test
    public void annullaLaModificaChiedePrima() {
        long id = new DocumentoModel("Bollo auto", "", "", "0", "3").save();
        SingoloActivity singolo = apri(documento(id));
        clicca(singolo, R.id.btnRight);
        ((EditText) singolo.findViewById(R.id.editTextNomeDocumento)).setText("Altro nome");
        // The left button in edit mode asks for confirmation, and confirming closes the screen
        // with the stored name unchanged.
        clicca(singolo, R.id.btnLeft);
        premi(dialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(singolo.isFinishing());
        assertEquals("Bollo auto", DocumentoModel.getDocumentoByID(id).getNome());
    }

    @Test
    public void eliminaDallaModificaTogliDocumentoEFoto() {
        long id = new DocumentoModel("Bollo auto", "", "", "0", "3").save();
        new FotoModel(String.valueOf(id), "foto").save();
        SingoloActivity singolo = apri(documento(id));
        clicca(singolo, R.id.btnRight);
        // In edit mode the lower button deletes the document. Confirming also removes photo rows
        // whose first field is the document id as a string.
        clicca(singolo, R.id.btnSotto);
        premi(dialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(singolo.isFinishing());
        assertEquals(0, DocumentoModel.getNumberOfDocuments());
        assertEquals(0, FotoModel.getNumberOfPhotos());
    }

    @Test
    public void pressioneLungaEliminaDallaLista() {
        long id = new DocumentoModel("Bollo auto", "", "", "0", "3").save();
        new FotoModel(String.valueOf(id), "foto").save();
        MainActivity main = avvia().get();
        ListView lista = main.findViewById(R.id.listViewDocumenti);
        // The long-click listener is called directly for position 1, the row under the letter
        // header.
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 1, 1);
        idle();
        premi(dialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, DocumentoModel.getNumberOfDocuments());
        assertEquals(0, FotoModel.getNumberOfPhotos());
        // Once the last document is gone, the placeholder layout is shown in place of the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutPlaceholder).getVisibility());
    }

    @Test
    public void lettereRaggruppateSenzaBadareAlleMaiuscole() {
        new DocumentoModel("bus", "", "", "0", "5").save();
        new DocumentoModel("Auto", "", "", "0", "3").save();
        new DocumentoModel("Bollo", "", "", "0", "3").save();
        MainActivity main = avvia().get();
        ListView lista = main.findViewById(R.id.listViewDocumenti);

        // Headers are upper-case initials, and names are sorted and grouped ignoring case, so
        // "bus" lands under "B" after "Bollo" rather than in a group of its own.
        String[] attese = {"A", "Auto", "B", "Bollo", "bus"};
        assertEquals(attese.length, lista.getAdapter().getCount());
        for (int i = 0; i < attese.length; i++) {
            assertEquals(attese[i], ((InterfaceDocumento) lista.getAdapter().getItem(i)).getName());
        }
    }

    @Test
    public void laRicercaFiltraPerNomeONotaConQualsiasiMaiuscole() throws InterruptedException {
        new DocumentoModel("Passaporto", "", "", "0", "1").save();
        new DocumentoModel("Tessera sanitaria", "rinnovo passaporto", "", "0", "2").save();
        new DocumentoModel("Bollo", "", "", "0", "3").save();
        MainActivity main = avvia().get();
        ListView lista = main.findViewById(R.id.listViewDocumenti);

        ((SearchView) main.findViewById(R.id.searchView)).setQuery("PASS", false);
        // Filtering runs asynchronously, so the loop polls up to 100 times at 20 ms intervals
        // while the adapter still holds the full list of 6 items: three documents plus the headers
        // P, T and B.
        for (int i = 0; i < 100 && lista.getAdapter().getCount() == 6; i++) {
            Thread.sleep(20);
            idle();
        }

        // "PASS" matches "Passaporto" by name and "Tessera sanitaria" by its note, ignoring case.
        // The filtered list has no letter headers, which leaves two items.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("Passaporto", ((InterfaceDocumento) lista.getAdapter().getItem(0)).getName());
        assertEquals("Tessera sanitaria", ((InterfaceDocumento) lista.getAdapter().getItem(1)).getName());
        // submitting rebuilds the whole list
        ((SearchView) main.findViewById(R.id.searchView)).setQuery("PASS", true);
        // Checked without polling, so the full list with its headers is rebuilt synchronously on
        // submit.
        assertEquals(6, lista.getAdapter().getCount());
    }
}

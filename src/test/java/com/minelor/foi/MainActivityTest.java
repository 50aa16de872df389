/*
 * Robolectric tests for the first screen of MainActivity. With no documents, the placeholder
 * layout is shown instead of the main layout. With one saved document, the list shows a letter
 * header row followed by the document's row.
 */
package com.minelor.foi;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minelor.foi.model.DocumentoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void senzaDocumentiMostraIlSegnaposto() {
        // The database is empty here.
        MainActivity activity = Schermo.avvia().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutPlaceholder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutMain).getVisibility());
    }

    @Test
    public void unDocumentoSalvatoCompareSottoLaSuaLettera() {
        new DocumentoModel("Passaporto", "", "", "0", "1").save();

        MainActivity activity = Schermo.avvia().get();

        ListView lista = activity.findViewById(R.id.listViewDocumenti);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMain).getVisibility());
        // Two entries: the section header for "P" and the row for "Passaporto".
        assertEquals(2, lista.getAdapter().getCount());
        View sezione = lista.getAdapter().getView(0, null, lista);
        View riga = lista.getAdapter().getView(1, null, lista);
        // The header letter is the first letter of the title.
        assertEquals("P", ((TextView) sezione.findViewById(R.id.labelLetteraIntestazione)).getText().toString());
        assertEquals("Passaporto", ((TextView) riga.findViewById(R.id.labelTitoloDocumento)).getText().toString());
    }
}

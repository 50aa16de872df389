/*
 * Drives MainActivity through create, start and resume under Robolectric and drains the main
 * looper. It then walks the window's view tree depth-first, printing every visible non-empty text,
 * and renders the decor view into a PNG file.
 */
package com.minelor.foi;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in Robolectric as the launcher does (README: start command): prints the texts on
 * the main screen and writes its picture to target/schermata.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AvviaApp {

    @Test
    public void avvia() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running pending main-looper tasks lets the fragment transaction committed in onCreate
        // finish, so the fragment's views exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View schermata = activity.getWindow().getDecorView();
        stampaTesti(schermata);

        // The bitmap takes the decor view's size after setup laid it out, and ARGB_8888 keeps full
        // colour for the PNG.
        Bitmap immagine = Bitmap.createBitmap(schermata.getWidth(), schermata.getHeight(), Bitmap.Config.ARGB_8888);
        schermata.draw(new Canvas(immagine));
        // try-with-resources closes the stream even if compress throws. The target directory must
        // already exist, or FileOutputStream throws.
        try (FileOutputStream file = new FileOutputStream("target/schermata.png")) {
            immagine.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("Schermata: target/schermata.png");
    }

    private void stampaTesti(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // The instanceof check also matches TextView subclasses such as buttons and edit fields,
        // so their labels are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stampaTesti(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

// Support-library name (not served here) handing on to AndroidX's ExifInterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends androidx.exifinterface.media.ExifInterface {

    /**
     * Only the file-name constructor.
     */
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}

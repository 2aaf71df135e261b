/*
 * Describes an upload payload that is either backed by a file or held as bytes in memory, together
 * with its content type. inMemory tells which: the file constructors leave data null, and the byte
 * constructor leaves file null.
 */
package dalrevio;

import java.io.File;
import java.net.URLConnection;

import lombok.Getter;

public class UploadFile {
    @Getter
    private final File file;
    @Getter
    private final String contentType;
    @Getter
    private final boolean inMemory;
    @Getter
    private final byte[] data;

    public UploadFile(File file) {
        this.file = file;
        // The type is guessed from the file name alone; guessContentTypeFromName returns null for
        // names it does not recognise.
        this.contentType = URLConnection.guessContentTypeFromName(file.getName());
        this.inMemory = false;
        this.data = null;
    }

    public UploadFile(File file, String contentType) {
        this.file = file;
        this.contentType = contentType;
        this.inMemory = false;
        this.data = null;
    }

    public UploadFile(byte[] data, String contentType) {
        this.file = null;
        this.contentType = contentType;
        this.inMemory = true;
        this.data = data;
    }
}

/*
 * Builds an upload result from Gson-parsed JSON: each constructor funnels into parseResponse,
 * which copies the optional top-level status, the required data.downloadPage (stored as code) and
 * the optional data.removalCode into fields that the getters return.
 */
package dalrevio.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class GofileUploadResponse {
    private String status;
    private String code;
    private String removalCode;

    public GofileUploadResponse(JsonElement element) {
        parseResponse(element);
    }

    public GofileUploadResponse(Reader reader) {
        this(JsonParser.parseReader(reader));
    }

    public GofileUploadResponse(InputStream inputStream) {
        // The stream is decoded with the platform default charset, since no charset is passed.
        this(new InputStreamReader(inputStream));
    }

    private void parseResponse(JsonElement element) {
        JsonObject object = element.getAsJsonObject();

        // status
        if (object.has("status")) {
            this.status = object.get("status").getAsString();
        }

        // data
        JsonElement dataElement = object.get("data");
        // A response without a "data" key leaves dataElement null and throws here, so callers must
        // supply a data object.
        JsonObject dataObject = dataElement.getAsJsonObject();
        // downloadPage
        JsonElement downloadPageElement = dataObject.get("downloadPage");
        String downloadPageString = downloadPageElement.getAsString();
        // code keeps the whole downloadPage string exactly as received.
        this.code = downloadPageString;
        // removalCode
        if (dataObject.has("removalCode")) {
            // removalCode stays null when the key is absent.
            this.removalCode = dataObject.get("removalCode").getAsString();
        }
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getRemovalCode() {
        return removalCode;
    }
}

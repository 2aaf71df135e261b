package dalrevio.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class GofileServerResponse {
    private String status;
    private String server;

    public GofileServerResponse(JsonElement element) {
        parseResponse(element);
    }

    public GofileServerResponse(Reader reader) {
        this(JsonParser.parseReader(reader));
    }

    public GofileServerResponse(InputStream inputStream) {
        this(new InputStreamReader(inputStream));
    }

    private void parseResponse(JsonElement element) {
        JsonObject object = element.getAsJsonObject();

        // status
        JsonElement statusElement = object.get("status");
        String statusString = statusElement.getAsString();
        this.status = statusString;
        // data
        JsonElement dataElement = object.get("data");
        JsonObject dataObject = dataElement.getAsJsonObject();
        // server
        JsonElement serverElement = dataObject.get("server");
        String serverString = serverElement.getAsString();
        this.server = serverString;
    }

    public String getStatus() {
        return status;
    }

    public String getServer() {
        return server;
    }
}

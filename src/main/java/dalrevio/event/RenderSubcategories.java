package dalrevio.event;

import dalrevio.util.StringValuesProvider;

import java.util.List;

public class RenderSubcategories implements StringValuesProvider {

    public static final String OVERLAY = "OVERLAY";
    public static final String WORLD = "WORLD";

    @Override
    public List<String> values() {
        return List.of(OVERLAY, WORLD);
    }

}

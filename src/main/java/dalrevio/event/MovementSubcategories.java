package dalrevio.event;

import dalrevio.util.StringValuesProvider;

import java.util.List;

public class MovementSubcategories implements StringValuesProvider {

    public static final String BASICS = "BASICS";
    public static final String RAGE = "RAGE";

    @Override
    public List<String> values() {
        return List.of(BASICS, RAGE);
    }

}

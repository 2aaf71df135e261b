package dalrevio.util;

import java.util.List;

/**
 * Lists fixed string values, e.g. the subcategories of a module category.
 */
public interface StringValuesProvider {
    List<String> values();
}

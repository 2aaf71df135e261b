/*
 * Supplies a fixed two-entry value list through StringValuesProvider.
 */
package dalrevio.event;

import dalrevio.util.StringValuesProvider;

import java.util.List;

public class UnresolvedType019 implements StringValuesProvider {

    public static final String unresolvedField0671 = "BASICS";
    public static final String unresolvedField0672 = "RAGE";

    @Override
    public List<String> values() {
        // List.of keeps the order given, BASICS then RAGE, and the list it returns cannot be
        // modified.
        return List.of(unresolvedField0671, unresolvedField0672);
    }

}

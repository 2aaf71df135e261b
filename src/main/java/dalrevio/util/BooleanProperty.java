/*
 * Adds string parsing for loading saved settings to Property for boolean values. It also provides
 * toggling and a visibility condition whose setter returns this for chaining.
 */
package dalrevio.util;

import dalrevio.ExceptionReporter;

import java.util.function.BooleanSupplier;

public class BooleanProperty extends Property<Boolean> {

    public BooleanProperty(String name, boolean defaultValue) {
        super(name, defaultValue);
    }

    @Override
    public boolean setFromString(String text) {
        try {
            // Boolean.parseBoolean gives false for anything other than a case-insensitive "true",
            // including null, so malformed text becomes false instead of failing.
            this.setValue(Boolean.parseBoolean(text));
            return true;
        } catch(Exception e) {
            ExceptionReporter.reportException(e);
        }

        return false;
    }

    public void toggle() {
        // Writes the field directly rather than going through setValue.
        this.value = !this.value;
    }

    public BooleanProperty visibleWhen(BooleanSupplier supplier) {
        this.visibilityCondition = supplier;
        return this;
    }

    @Override
    public String getValueAsString() {
        return this.getValue().toString();
    }
}

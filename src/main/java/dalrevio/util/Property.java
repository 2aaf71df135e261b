/*
 * Named, typed setting whose subclasses read and write the value as text and whose visibility
 * comes from a replaceable condition; Lombok generates getName, getValue and setValue.
 */
package dalrevio.util;

import java.util.function.BooleanSupplier;

import lombok.Getter;
import lombok.Setter;

public abstract class Property<T>
{
    @Getter
    protected final String name;
    @Getter @Setter protected T value;

    public boolean enabled = true;

    protected BooleanSupplier visibilityCondition = () -> true;

    protected Property(String name, T value)
    {
        this.name = name;
        this.value = value;
    }

    public final Class getClassType()
    {
        // Reports the runtime class of the current value, so a null value throws
        // NullPointerException.
        return value.getClass();
    }

    public abstract boolean setFromString(String arg);


    public abstract String getValueAsString();

    /**
     * Replaces any earlier condition and returns this for chaining; the condition is evaluated
     * again on every isVisible call.
     */
    public final Property visibleIf(BooleanSupplier condition)
    {
        visibilityCondition = condition;
        return this;
    }

    public final boolean isVisible()
    {
        return visibilityCondition.getAsBoolean();
    }
}

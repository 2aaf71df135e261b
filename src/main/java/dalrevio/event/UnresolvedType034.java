/*
 * Event holding two independent mutable booleans, each with its own getter and setter.
 */
package dalrevio.event;

import lombok.AllArgsConstructor;

/**
 * Lombok generates one constructor taking first then second, in field order. No no-argument
 * constructor exists, so every instance needs both values.
 */
@AllArgsConstructor
public class UnresolvedType034 implements Event {

    private boolean first;
    private boolean second;

    public boolean unresolvedMethod1513() {
        return first;
    }

    public boolean unresolvedMethod1514() {
        return second;
    }

    public void unresolvedMethod1515(boolean first) {
        this.first = first;
    }

    public void unresolvedMethod1516(boolean second) {
        this.second = second;
    }

}

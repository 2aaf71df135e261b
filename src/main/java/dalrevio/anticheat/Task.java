/*
 * A one-method callback that its holder runs by calling process.
 */
package dalrevio.anticheat;

public interface Task {
    void process();
}

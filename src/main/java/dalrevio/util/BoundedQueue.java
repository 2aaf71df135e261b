/*
 * Fixed-capacity FIFO queue on top of LinkedList; offer drops the head when the queue is full, so
 * it keeps the newest elements. Example: with capacity 3 holding a, b, c, offering d leaves b, c,
 * d. Only offer evicts.
 */
package dalrevio.util;

import java.util.LinkedList;
import java.util.Queue;

import lombok.Getter;

@Getter
public class BoundedQueue<E> extends LinkedList<E> implements Queue<E> {

    private final int capacity;

    public BoundedQueue(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("Capacity must be greater than 0");
        }
        this.capacity = capacity;
    }

    @Override
    public boolean offer(Object o) {
        if (size() >= capacity) {
            poll();
        }
        return super.add((E)o);
    }

}

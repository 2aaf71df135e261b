package dalrevio.network;

import java.util.Comparator;
import java.util.PriorityQueue;

import lombok.AllArgsConstructor;
import lombok.Data;

public class RequestHandler<T> {
    private final PriorityQueue<Request<T>> requests =
            new PriorityQueue<>(Comparator.comparing(Request<T>::getPriority).reversed());

    public void clear() {
        this.requests.clear();
    }

    public void tick(int ticks) {
        this.requests.forEach(request ->
                request.setExpiresIn(Math.max(request.getExpiresIn() - ticks, 0)));

        this.requests.removeIf(request -> (request.getExpiresIn() <= 0) || (!request.getProvider().isEnabled()));
    }

    public void submit(Request<T> request) {
        this.requests.removeIf(other -> other.getProvider() == request.getProvider());
        this.requests.add(request);
    }

    public T getActiveRequestValue() {
        return requests.isEmpty() ? null : requests.peek().getValue();
    }

    @Data
    @AllArgsConstructor
    public static class Request<T> {
        private int expiresIn;

        private final int priority;
        private final dalrevio.Module provider;
        private final T value;
    }
}

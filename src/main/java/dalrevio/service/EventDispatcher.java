package dalrevio.service;

import dalrevio.Service;
import dalrevio.event.Event;

public interface EventDispatcher {
    void register(Object object);

    void unregister(Object object);

    void emit(Event event);

    Service getService();

    Class<? extends Service> getServiceClass();
}

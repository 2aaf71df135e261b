package dalrevio.service;

import dalrevio.EventListener;
import dalrevio.ExceptionReporter;
import dalrevio.ListenerRegistration;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.event.Event;
import dalrevio.world.RotationManager;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.Setter;

@ServicePriority(-2147483647)
public class EventBus extends Service implements EventDispatcher {
    @Getter
    @Setter
    private static EventBus instance;
    private final Map<Type, Set<ListenerRegistration>> listenersByType = new ConcurrentHashMap<Type, Set<ListenerRegistration>>();

    @Override
    public final void register(Object object) {
        // Every EventListener field is registered under the event type given by its type argument
        for (Field field : object.getClass().getDeclaredFields()) {
            try {
                if (field.getType() != EventListener.class) continue;
                field.setAccessible(true);
                Type type = ((ParameterizedType)field.getGenericType()).getActualTypeArguments()[0];
                EventListener listener = (EventListener)field.get(object);
                this.listenersByType.computeIfAbsent(type, key -> ConcurrentHashMap.newKeySet()).add(new ListenerRegistration(object, listener));
            }
            catch (Throwable ex) {
                ExceptionReporter.reportException(ex);
            }
        }
    }

    @Override
    public void unregister(Object object) {
        this.listenersByType.values().forEach(set -> set.removeIf(registration -> registration.getObject().equals(object)));
    }

    @Override
    public void emit(Event event) {
        Set<ListenerRegistration> listeners = this.listenersByType.get(event.getClass());
        if (listeners != null) {
            for (ListenerRegistration listener : listeners) {
                try {
                    if (listener == null || listener.getListener() == null) continue;
                    listener.getListener().invoke(event);
                }
                catch (Throwable ex) {
                    ExceptionReporter.reportException(ex);
                }
            }
        }
    }

    @Override
    public Service getService() {
        return this;
    }

    @Override
    public Class<EventBus> getServiceClass() {
        return EventBus.class;
    }

    @Override
    public void start() throws Exception {
    }

    @Override
    public void stop() throws Exception {
        this.listenersByType.clear();
        this.register(RotationManager.getInstance());
    }
}

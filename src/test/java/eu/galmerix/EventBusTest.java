/*
 * Checks that EventBus delivers an emitted TickEvent to this test's listener field only while the
 * test is registered, and only for the exact class.
 */
package eu.galmerix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dalrevio.EventListener;
import dalrevio.SyriNo;
import dalrevio.event.TickEvent;
import dalrevio.service.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventBusTest {
    private final List<TickEvent> seen = new ArrayList<>();
    private final EventListener<TickEvent> tickListener = seen::add;

    @Test
    void dispatchesByExactClassToRegisteredListenersOnly() {
        SyriNo.setInstance(new SyriNo());
        EventBus bus = new EventBus();
        bus.register(this);
        TickEvent tick = new TickEvent();
        bus.emit(tick);
        // An anonymous subclass of TickEvent, which exact-class dispatch must not deliver.
        bus.emit(new TickEvent() {
        });
        bus.unregister(this);
        bus.emit(new TickEvent());
        assertEquals(List.of(tick), this.seen);
    }
}

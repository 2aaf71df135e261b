package dalrevio.event;

import dalrevio.Service;
import dalrevio.ServicePriority;

import lombok.Getter;
import lombok.Setter;

/**
 * The priority value is passed as given and is not used here.
 */
@ServicePriority(value = 5001)
public class UnresolvedType004 extends Service {

    /**
     * Static setter exists; nothing in this class assigns the instance.
     */
    @Getter
    @Setter
    private static UnresolvedType004 instance;

    @Getter
    @Setter
    private boolean active;
    @Getter
    @Setter
    private int slot;

    /**
     * Leaves slot at its last value.
     */
    public void deactivate() {
        active = false;
    }

    public void activate(int slot) {
        active = true;
        this.slot = slot;
    }

    @Override
    public void start() throws Exception {
    }

    @Override
    public void stop() throws Exception {

    }
}

package dalrevio.service;

import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.input.Keybind;
import dalrevio.input.KeybindActivation;
import dalrevio.input.KeybindLocation;
import dalrevio.input.KeybindOwner;

import java.util.LinkedHashMap;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.Setter;

@ServicePriority(440)
public class Repository extends Service {

    @Getter
    @Setter
    private static Repository instance;

    private final LinkedHashMap<KeybindOwner, Keybind> binds = new LinkedHashMap<>();

    @Override
    public void start() throws Exception {
        for (KeybindLocation location : KeybindLocation.values()) {
            EventBus.getInstance().register(location.getHandler());
        }
    }

    @Override
    public void stop() throws Exception {
        binds.clear();
    }

    public Stream<Keybind> bindsAt(KeybindLocation location, int key) {
        return binds.values().stream().filter(bind -> bind.getLocation() == location && bind.getValue() == key);
    }

    public Keybind getOrCreateBind(KeybindOwner owner, KeybindLocation location, int key) {
        Keybind kb = binds.computeIfAbsent(owner, o -> new Keybind(owner, location, key, KeybindActivation.TOGGLE, false));
        kb.setLocation(location);
        kb.setValue(key);
        return kb;
    }
    public Keybind getBind(KeybindOwner owner) {
        return binds.getOrDefault(owner, null);
    }
    public void unbind(KeybindOwner owner) {
        getBind(owner).setLocation(KeybindLocation.UNBOUND);
        getBind(owner).setValue(-1);
    }

}

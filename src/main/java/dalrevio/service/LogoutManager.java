package dalrevio.service;

import dalrevio.EventListener;
import dalrevio.LogoutRequest;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.event.TickEvent;

import java.util.ArrayDeque;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;

@ServicePriority(100)
public class LogoutManager extends Service {
    @Getter
    @Setter
    private static LogoutManager instance;
    private final ArrayDeque<LogoutRequest> requests = new ArrayDeque();
    private final EventListener<TickEvent> tickListener = event -> this.processRequests();

    public LogoutManager() {
        EventBus.getInstance().register(this);
    }

    public void requestLogout(LogoutRequest request) {
        this.requests.add(request);
    }

    public void processRequests() {
        if (gameClient.level == null || gameClient.player == null) {
            return;
        }
        if (!this.requests.isEmpty()) {
            LogoutRequest request = this.requests.poll();
            this.requests.clear();
            gameClient.level.disconnect(Component.nullToEmpty("Disconnected"));
            gameClient.disconnect(new DisconnectedScreen(new JoinMultiplayerScreen(new TitleScreen()), Component.nullToEmpty("Disconnected"), Component.nullToEmpty("[%s] %s".formatted(request.requester().getDescriptor().name(), request.cause()))), false);
        }
    }

    @Override
    public void start() throws Exception {
    }

    @Override
    public void stop() throws Exception {}
}

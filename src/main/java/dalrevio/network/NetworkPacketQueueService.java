package dalrevio.network;

import dalrevio.EventListener;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.event.PacketActionEvent;
import dalrevio.event.PacketEvent;
import dalrevio.event.UnresolvedType016;
import dalrevio.event.WorldEvent;
import dalrevio.service.EventBus;

import com.google.common.collect.Queues;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundDisconnectPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.handshake.ClientIntentionPacket;
import net.minecraft.network.protocol.ping.ServerboundPingRequestPacket;
import net.minecraft.network.protocol.status.ServerboundStatusRequestPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

@ServicePriority(10000)
public class NetworkPacketQueueService extends Service {
    @Getter @Setter
    private static NetworkPacketQueueService instance;

    private static final ConcurrentLinkedQueue<QueuedPacket> queuedPackets = Queues.newConcurrentLinkedQueue();

    private final EventListener<UnresolvedType016> handleRenderTick = event -> {
        if (gameClient.level == null || gameClient.player == null) {
            queuedPackets.clear();
            return;
        }

        if (requestAction(null, TransferType.RECEIVE) == PacketActionEventAction.RELEASE) {
            release(queuedPacket -> queuedPacket.origin() == TransferType.RECEIVE);
        }

        if (requestAction(null, TransferType.SEND) == PacketActionEventAction.RELEASE) {
            release(queuedPacket -> queuedPacket.origin() == TransferType.SEND);
        }
    };

    private final EventListener<WorldEvent> handleSwitch = event -> {
        if (event.getWorld() == null) {
            queuedPackets.clear();
        }
    };

    private final EventListener<PacketEvent> handlePacket = event -> {
        if (event.isCancelled() || gameClient.level == null || gameClient.player == null) {
            return;
        }

        Packet<?> packet = event.getPacket();
        TransferType type = event.getType() == PacketEvent.PacketEventType.RECEIVED ? TransferType.RECEIVE : TransferType.SEND;
        PacketActionEventAction action = requestAction(packet, type);

        if (action == PacketActionEventAction.RELEASE) {
            release(queuedPacket -> queuedPacket.origin() == type);
        } else if (action != PacketActionEventAction.SKIP) {
            // Connection, status and chat packets are never held back
            if ((event.getPacket() instanceof ClientIntentionPacket)
                    || event.getPacket() instanceof ServerboundStatusRequestPacket
                    || event.getPacket() instanceof ServerboundPingRequestPacket
                    || event.getPacket() instanceof ServerboundChatPacket
                    || event.getPacket() instanceof ClientboundSystemChatPacket
                    || event.getPacket() instanceof ServerboundChatCommandPacket) {
                return;
            }

            if (event.getPacket() instanceof ClientboundPlayerPositionPacket || event.getPacket() instanceof ClientboundDisconnectPacket) {
                release(queuedPacket -> queuedPacket.origin() == type);
            } else {
                if ((packet instanceof ClientboundSoundPacket clientboundSoundPacket)
                        && (clientboundSoundPacket.getSound().value() == SoundEvents.PLAYER_HURT)) {
                    return;
                }

                if ((packet instanceof ClientboundSetHealthPacket clientboundSetHealthPacket)
                        && (clientboundSetHealthPacket.getHealth() <= 0f)) {
                    release(queuedPacket -> queuedPacket.origin() == type);
                    return;
                }

                event.setCancelled(true);
                queuedPackets.add(new QueuedPacket(packet, type, System.currentTimeMillis()));
            }
        }
    };

    public static void discardMovement() {
        if (!getPositions().isEmpty()) {
            gameClient.player.setPos((Vec3) getPositions().getFirst());
        }

        queuedPackets.forEach(queued -> {
            if (!(queued.packet() instanceof ServerboundMovePlayerPacket)) {
                releaseSnapshot(queued);
            }
        });

        queuedPackets.clear();
    }

    public static List getPositions() {
        List<Vec3> positions = new ArrayList<>();

        queuedPackets.forEach(queued -> {
            Packet queuedPacket = queued.packet();
            if ((queuedPacket instanceof ServerboundMovePlayerPacket)) {
                ServerboundMovePlayerPacket movePlayerPacket = (ServerboundMovePlayerPacket) queuedPacket;

                if (movePlayerPacket.hasPosition()) {
                    Vec3 pos = new Vec3(movePlayerPacket.x, movePlayerPacket.y, movePlayerPacket.z);
                    positions.add(pos);
                }
            }
        });

        return positions;
    }

    public static void release(Predicate<QueuedPacket> filter) {
        queuedPackets.removeIf(queued -> {
            if (!filter.test(queued)) {
                return false;
            }

            releaseSnapshot(queued);
            return true;
        });
    }

    private static void releaseSnapshot(QueuedPacket queued) {
        switch (queued.origin()) {
            case SEND:
                gameClient.getConnection().getConnection().send(queued.packet(), null);
                break;
            case RECEIVE:
                try {
                    queued.packet().handle(gameClient.getConnection());
                } catch (Exception ignored) {

                }
                break;
            default:
                break;
        }
    }

    private PacketActionEventAction requestAction(Packet packet, TransferType type) {
        PacketActionEventAction defaultValue = PacketActionEventAction.RELEASE;
        PacketActionEvent event = new PacketActionEvent(packet, type, defaultValue);
        EventBus.getInstance().emit(event);

        return event.getAction();
    }

    public static boolean hasQueuedSendOlderThan(long threshold) {
        QueuedPacket packet = queuedPackets.stream()
                .filter(queued -> queued.origin() == TransferType.SEND)
                .findFirst()
                .orElse(null);
        return packet == null ? false : (System.currentTimeMillis() - packet.timestamp() >= threshold);
    }

    @Override
    public void start() throws Exception {
        EventBus.getInstance().register(this);
    }

    @Override
    public void stop() throws Exception {}

    public static enum PacketActionEventAction {
        KEEP,
        SKIP,
        RELEASE
    }

    public static enum TransferType {
        SEND,
        RECEIVE
    }

    public static record QueuedPacket(Packet<?> packet, TransferType origin, long timestamp) {
    }
}

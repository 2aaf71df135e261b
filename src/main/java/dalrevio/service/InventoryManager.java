package dalrevio.service;

import dalrevio.EventListener;
import dalrevio.Service;
import dalrevio.ServicePriority;
import dalrevio.event.PacketEvent;
import dalrevio.event.PlayerInputEvent;
import dalrevio.event.InventoryTickEvent;
import dalrevio.inventory.EquipArmorAction;
import dalrevio.inventory.InventoryAction;
import dalrevio.inventory.InventorySlot;
import dalrevio.inventory.OffhandSwapAction;
import dalrevio.inventory.SwapSlotAction;
import dalrevio.item.ItemStackPredicate;
import dalrevio.util.Stopwatch;
import dalrevio.world.MovementKeys;
import dalrevio.world.Rotation;

import eu.syrino.misc.misc.GameAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundClientTickEndPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

@ServicePriority(5000)
public class InventoryManager extends Service {

    @Getter
    @Setter
    private static InventoryManager instance;
    private boolean inventoryOpen = false;
    @Getter private Queue<InventoryAction> tasks;
    private int actionDelay = 0;
    private Stopwatch timer;
    @Getter
    private Queue<QueuedItemInteraction> interactQueue;
    @Getter
    private Rotation interactRotation;
    // True between an interact packet and the end of the client tick
    private boolean interacting = false;

    public InventoryManager() {
        this.tasks = new ConcurrentLinkedQueue<>();
        this.interactQueue = new ConcurrentLinkedQueue<>();
        this.timer = new Stopwatch();
    }
    
    private final EventListener<PacketEvent> packetListener = ev -> {
    	if (ev.getPacket() instanceof ServerboundClientTickEndPacket) {
			this.interacting = false;
		}
		if (ev.getPacket() instanceof ServerboundInteractPacket) {
			this.interacting = true;
		}
		
    	Packet packet = ev.getPacket();
    	
		if (packet instanceof ServerboundMovePlayerPacket movePacket && !this.interacting) {
			int queueSize = this.interactQueue.size();
            for(int i = 0; i < queueSize; ++i) {
    			QueuedItemInteraction interaction = this.interactQueue.poll();
    			if (interaction == null) {
    				return;
    			}
    			if (interaction.waiting && interaction.lastAttemptTick == gameClient.level.getGameTime()) {
    				this.interactQueue.add(interaction);
    				continue;
    			}
    			if (!interaction.packetCondition.test(movePacket)) {
    				interaction.waiting = true;
    				interaction.lastAttemptTick = gameClient.level.getGameTime();
    				this.interactQueue.add(interaction);
    				continue;
    			}
    			if (interaction.slot != -1) {
        			if (gameClient.player.getInventory().getItem(interaction.slot).isEmpty()) {
        				continue;
        			}
    				int pre = gameClient.player.getInventory().getSelectedSlot();
    				
        			new InventorySlot(gameClient.player.getInventory().getItem(interaction.slot), interaction.slot).select();
        		
        			gameClient.gameMode.ensureHasSentCarriedItem();
                    gameClient.gameMode.startPrediction(gameClient.level, sequence -> (Packet) new ServerboundUseItemPacket(InteractionHand.MAIN_HAND, sequence, movePacket.yRot, movePacket.xRot));
        			
        			if (interaction.swingHand) {
        				gameClient.player.swing(InteractionHand.MAIN_HAND);
        			}
        			
        			gameClient.player.getInventory().setSelectedSlot(pre);
    			}
            }
		}
	};
	
	private final EventListener<PlayerInputEvent> inputListener = ev -> {
		if (this.inventoryOpen) {
			ev.setInput(new MovementKeys(false, false, false, false));
			ev.setSneaking(false);
			ev.setJumping(false);
		}
	};
	
	private final EventListener<InventoryTickEvent> tickListener = ev -> {
    	if (!this.inventoryOpen && !this.tasks.isEmpty()) {
    		GameAccessor.sendPacket((Packet) new ServerboundPlayerCommandPacket(gameClient.player, ServerboundPlayerCommandPacket.Action.OPEN_INVENTORY));
            this.inventoryOpen = true;
    	} else {
    		boolean processed;
    		do {
        		processed = this.processNextAction();
    		} while (processed);
    		if (this.inventoryOpen && this.tasks.isEmpty()) {
    			GameAccessor.sendPacket((Packet) new ServerboundContainerClosePacket(gameClient.player.containerMenu.containerId));
    			this.inventoryOpen = false;
    		}
    	}
    };

    @Override
    public void start() throws Exception {
        EventBus.getInstance().register(this);
    }

    @Override
    public void stop() throws Exception {}
    
    public static Optional<InventorySlot> findInRange(final int from, final int to, final ItemStackPredicate predicate) {
        if (from < 0 || to > 45)
            throw new IllegalArgumentException("Invalid range");
        for (int i = to - 1; i >= from; i--) {
            final ItemStack stack = gameClient.player.getInventory().getItem(i);
            if (predicate.test(stack)) return Optional.of(new InventorySlot(stack, i));
        }
        return Optional.empty();
    }
    
    public static List<InventorySlot> findAllInRange(final int from, final int to, final ItemStackPredicate predicate) {
        if (from < 0 || to > 45)
            throw new IllegalArgumentException("Invalid range");
        List<InventorySlot> stacks = new ArrayList<InventorySlot>();
        for (int i = to - 1; i >= from; i--) {
            final ItemStack stack = gameClient.player.getInventory().getItem(i);
            if (predicate.test(stack)) stacks.add(new InventorySlot(stack, i));
        }
        return stacks;
    }

    public static Optional<InventorySlot> findInInventory(final ItemStackPredicate predicate) {
        return findInRange(0, 45, predicate);
    }
    
    public static List<InventorySlot> findAllInInventory(final ItemStackPredicate predicate) {
        return findAllInRange(0, 45, predicate);
    }

    public static Optional<InventorySlot> findOutsideHotbar(final ItemStackPredicate predicate) {
        return findInRange(9, 45, predicate);
    }

    public static Optional<InventorySlot> findInHotbar(final ItemStackPredicate predicate) {
        return findInRange(0, 9, predicate);
    }

    public InventoryAction enqueueSwap(final int slot1, final int slot2, final int delay, final Supplier<Boolean> predicate, final Consumer<InventoryAction> onFinish) {
        final InventoryAction action = new SwapSlotAction(slot1, slot2, delay, predicate, onFinish);
		this.tasks.add(action);
		return action;
    }
    
    public InventoryAction enqueueArmorSwap(final int slot1, final int slot2, final int delay, final Supplier<Boolean> predicate) {
    	final InventoryAction action = new EquipArmorAction(slot1, slot2, delay, predicate, action2 -> {});
		this.tasks.add(action);
		return action;
    }

    public InventoryAction enqueueSwapSimple(final int slot1, final int slot2, final int delay, final Supplier<Boolean> predicate) {
        return this.enqueueSwap(slot1, slot2, delay, predicate, action -> {});
    }
    
    public InventoryAction enqueueOffhandSwap(final int slot, final int delay, final Supplier predicate) {
        final InventoryAction action = new OffhandSwapAction(slot, delay, predicate, a -> {});
		this.tasks.add(action);
		return action;
    }
    
    public static class QueuedItemInteraction {
    	private final int slot;
    	private final boolean swingHand;
    	private Predicate<ServerboundMovePlayerPacket> packetCondition = p -> true;
    	private boolean waiting = false;
    	private long lastAttemptTick = -1;
    	
    	public QueuedItemInteraction(int slot, boolean swingHand) {
    		this.slot = slot;
    		this.swingHand = swingHand;
    	}
    	
    	public QueuedItemInteraction when(Predicate<ServerboundMovePlayerPacket> condition) {
    		this.packetCondition = condition;
    		return this;
    	}
    }

    public boolean processNextAction() {
    	final InventoryAction first = this.tasks.peek();
        if (first == null) return false;
        if (!this.timer.hasElapsed(this.actionDelay)) {
            return false;
        }
        this.timer.reset();
        if ((Boolean) first.getCondition().get()) {
            boolean processed = first.process();
            first.setFinished(true);
            first.getOnFinish().accept(first);
            this.actionDelay = first.getDelayAfter();
            this.tasks.poll();
            return processed;
        }
        this.tasks.poll();
        first.setFinished(true);
        first.getOnFinish().accept(first);
        return true;
    }
}

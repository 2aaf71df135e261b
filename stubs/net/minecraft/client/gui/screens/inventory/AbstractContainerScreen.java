// Stand-in for Minecraft's AbstractContainerScreen (not served by any registry): plain state only, no game logic.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

/** A screen over a container menu; slot clicks go to the game mode. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Inventory playerInventory;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = playerInventory;
    }

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight) {
        this(menu, playerInventory, title);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void init() {
        this.leftPos = (this.width - this.imageWidth) / 2;
        this.topPos = (this.height - this.imageHeight) / 2;
    }

    public T getMenu() {
        return this.menu;
    }

    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
    }

    /** A left or right click on a slot (16x16 at leftPos + x, topPos + y) picks it up. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (Slot slot : this.menu.slots) {
            double x = event.x() - this.leftPos - slot.x;
            double y = event.y() - this.topPos - slot.y;
            if (event.button() <= 1 && x >= 0 && x < 16 && y >= 0 && y < 16) {
                this.slotClicked(slot, slot.index, event.button(), ContainerInput.PICKUP);
                return true;
            }
        }
        return false;
    }

    /** Hands the click to the game mode; a null slot means a click outside the window. */
    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
        if (this.minecraft != null && this.minecraft.gameMode != null && this.minecraft.player != null) {
            int index = slot != null ? slot.index : slotId;
            this.minecraft.gameMode.handleContainerInput(this.menu.containerId, index, button, input, this.minecraft.player);
        }
    }

    @Override
    public void onClose() {
        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.closeContainer();
        }
        super.onClose();
    }
}

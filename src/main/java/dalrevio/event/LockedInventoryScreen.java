/*
 * An inventory screen whose slot clicks do nothing and whose mouse clicks are all reported as
 * handled, so the inventory is shown but cannot be changed through it.
 */
package dalrevio.event;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Base64;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

/**
 * Prevents interaction with the inventory.
 */
public class LockedInventoryScreen extends InventoryScreen {

  private static int[] decodedConstants;

  static {
    // Decodes the Base64 text once and reads it as big-endian ints into a one-element array; get
    // throws if fewer than four bytes were decoded.
    decodedConstants = new int[1];
    IntBuffer nioBuffer = ByteBuffer.wrap(Base64.getDecoder().decode("AAAAAA==")).asIntBuffer();
    nioBuffer.get(decodedConstants);
  }

   public LockedInventoryScreen(Player player) {
      super(player);
   }

  protected void slotClicked(Slot slot, int button, int modifier, ContainerInput clickType) {
  }

  /**
   * Returning true marks the click as consumed without calling the superclass, so no click reaches
   * the slots.
   */
  public boolean mouseClicked(double mouseX, double mouseY, int button) {
    return true;
  }
}

/*
 * A read-only client screen for a ShulkerBoxMenu, drawn with the vanilla shulker box texture at
 * 176×167. It draws tooltips after the default render and swallows all clicks.
 */
package dalrevio.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ShulkerBoxMenu;

@Environment(EnvType.CLIENT)
public class ShulkerPreviewScreen extends AbstractContainerScreen<ShulkerBoxMenu> {

    private static final Identifier CONTAINER_TEXTURE = Identifier.withDefaultNamespace("textures/gui/container/shulker_box.png");

    public ShulkerPreviewScreen(ShulkerBoxMenu container, Inventory inventory, Component title) {
        super(container, inventory, title, 176, 167);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        super.extractRenderState(context, mouseX, mouseY, delta);
        this.extractTooltip(context, mouseX, mouseY);
    }

    public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The panel is centred on screen; for example, a width of 480 gives x = (480 − 176) / 2 =
        // 152.
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        // The image region is cut from the top-left of a texture sheet sized 256×256.
        context.blit(RenderPipelines.GUI_TEXTURED, CONTAINER_TEXTURE, x, y, 0.0f, 0.0f, this.imageWidth, this.imageHeight, 256, 256);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Returning false without calling super skips the container screen's click handling, so
        // clicks never reach slots and items cannot be moved.
        return false;
    }
}

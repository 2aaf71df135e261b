/*
 * Draws a header row and then the local player's main inventory slots 9 to 35 as three rows of
 * nine, each row on its own background with atlas item sprites, stack counts and dividers. The
 * grid is scaled by the element's animated scale around a fixed point 102 by 48 units from its
 * origin. This is done with three pushed matrices that are popped together at the end. The
 * reported size is fixed at 208 by 128 whatever the scale.
 */
package dalrevio.hud;

import dalrevio.font.Font;
import dalrevio.font.FontService;
import dalrevio.font.FontWidthCache;
import dalrevio.font.SuisseMediumFont;
import dalrevio.item.ItemAtlas;
import dalrevio.render.Bounds;
import dalrevio.render.Level;
import dalrevio.render.RectangleState;
import dalrevio.render.Renderer;
import dalrevio.render.TextState;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;
import org.joml.Vector2f;

@HudDescriptor(
		name = "Inventory",
		icon = 'c'
)
public class InventoryHud extends HudElement {
	@Override
	public Vector2f render(Renderer renderer) {
		super.render(renderer);

		final WidgetRenderer widgetRenderer = HudWidgetService
				.getInstance()
				.getWidgetRenderer();
		final Font font = FontService.getInstance()
				.getFont(SuisseMediumFont.class);

		this.setScaleTarget(1f);

		float y = getBounds().getY();

		HudRowBuilder row = new HudRowBuilder(widgetRenderer, 8f, 1f, this.getAnimatedScale());

		row.addSpacer(4f);
		row.addFramedIcon('c', 12);
		row.addText(font, "Inventory", Color.WHITE);
		row.addTrailingIcon(204f, true);

		this.setWidthTarget(row.getWidth());

		row.draw(renderer, new Vector2f(getBounds().getX(), y), this.getWidthAnimation());

		// Moves below the header row to where the first grid row starts.
		y += 44f;

		// Scale the item grid around its center point
		renderer.getMatrixStack().push(
				new Matrix4f()
						.translate(
								this.getBounds().getX() + 102f,
								this.getBounds().getY() + 48f,
								0
						)
		);

		// The translate, scale and translate-back must stay in this order, or the scale would
		// pivot around the screen origin instead of the grid point.
		renderer.getMatrixStack().push(
				new Matrix4f().scale(
						this.getAnimatedScale(),
						this.getAnimatedScale(),
						1f
				)
		);

		renderer.getMatrixStack().push(
				new Matrix4f()
						.translate(
								-(this.getBounds().getX() + 102f),
								-(this.getBounds().getY() + 48f),
								0
						)
		);

		// Main inventory rows (slots 9 to 35)
		for (int iy = 1; iy < 4; ++iy) {
			// Each row restarts at the element's left edge.
			float x = getBounds().getX();

			widgetRenderer.drawBackground(renderer, new Bounds(x, y, 204f, 24f), 8f);

			x += 8f;

			for (int ix = 0; ix < 9; ++ix) {
				// Slot index is iy * 9 + ix, so the first row reads slot 9 and the last slot is 3
				// * 9 + 8 = 35.
				ItemStack itemStack = Minecraft.getInstance().player.getInventory().getItem(iy * 9 + ix);
				// Empty slots draw no sprite, but their divider below is still drawn.
				if (itemStack.getItem() != Items.AIR) {
					final ItemAtlas.AtlasSprite sprite = ItemAtlas.INSTANCE.getSprite(itemStack.getItem());
					if (sprite != null) {
						renderer.drawRectangle(
								RectangleState.builder()
										.setBounds(new Bounds(x, y + 5f, 14f, 14f))
										.setLevel(Level.GAME_BLOCK_ATLAS)
										.setTexture(ItemAtlas.INSTANCE.getAtlasTexture())
										.color(Color.white)
										.setUvTl(new Vector2f(
												sprite.getU(),
												sprite.getV()
										))
										.setUvTr(new Vector2f(
												sprite.getU1(),
												sprite.getV()
										))
										.setUvBl(new Vector2f(
												sprite.getU(),
												sprite.getV1()
										))
										.setUvBr(new Vector2f(
												sprite.getU1(),
												sprite.getV1()
										))
										.build()
						);

						// Counts are shown for every stack except a single item, right-aligned to
						// the icon's right edge at x + 14.
						if (itemStack.getCount() != 1) {
							String text = String.valueOf(itemStack.getCount());

							renderer.drawText(TextState.builder()
											.setText(text)
											.setPosition(new Vector2f(
													x + 14f - FontWidthCache.getWidth(font, text, 9f),
													y + 6f + 6f
											))
											.setColor(Color.white)
											.setFont(font)
											.setSize(9f)
											.build()
							);
						}
					}
				}

				// Eight dividers per row, placed between slots and not after the ninth.
				if (ix != 8) {
					renderer.drawRectangle(
							RectangleState.builder()
									.setBounds(new Bounds(x + 17f, y + 5f, 2f, 14f))
									.color(new Color(255, 255, 255, 46))
									.setOpacity(0.5f)
									.build()
					);
				}

				// Slots sit 22 units apart, starting 8 units in from the row background.
				x += 22f;
			}

			// Rows are 24 units tall with a 4-unit gap, giving a 28-unit pitch.
			y += 28f;
		}

		// Pops exactly the three matrices pushed above. The count must match or later drawing
		// keeps this transform.
		for (int i = 0; i < 3; ++i) {
			renderer.getMatrixStack().pop();
		}

		return new Vector2f(208f, 128f);
	}
}

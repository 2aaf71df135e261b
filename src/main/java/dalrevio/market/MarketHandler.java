/*
 * Base for server-specific auction-house handlers, each hook taking the AutoMarketContext so
 * handlers share purchase state through it. Subclasses reach the game client through the inherited
 * gameClient. onPacket has an empty body, so a handler overrides it only when it needs packets.
 */
package dalrevio.market;

import dalrevio.event.ChatLineEvent;
import dalrevio.event.PacketEvent;

import eu.syrino.misc.misc.GameAccessor;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public abstract class MarketHandler implements GameAccessor
{
    public abstract boolean isConfirmScreen(AutoMarketContext autoMarketContext, AbstractContainerScreen<?> abstractContainerScreen);

    public abstract boolean clickNewestSort(AutoMarketContext autoMarketContext, AbstractContainerScreen<?> abstractContainerScreen);

    public abstract void openAuctionHouse(AutoMarketContext autoMarketState);

    public abstract void handleChatLine(AutoMarketContext autoMarketState, ChatLineEvent event);

    public abstract void clickHoppers(AutoMarketContext autoMarketContext, AbstractContainerScreen<?> abstractContainerScreen);

    public abstract void handleBuyScreen(AutoMarketContext ctx, AbstractContainerScreen<?> s);

    public void onPacket(AutoMarketContext autoMarketContext, PacketEvent packetEvent)
    {
    }
}

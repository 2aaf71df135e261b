package dalrevio.event;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.client.GuiMessage;

/**
 * Event called for a line added to the chat.
 */
@Getter
@AllArgsConstructor
public class ChatLineEvent implements Event {
    private final GuiMessage line;
}

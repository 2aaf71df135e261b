package dalrevio.gui;

import dalrevio.hud.WidgetState;
import dalrevio.render.PopupState;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.joml.Vector2f;

@Getter
@Setter
public class GuiContext {
  // mouse state
  private Vector2f mousePos = new Vector2f(0, 0);
  private boolean[] mouseDown = new boolean[3]; // left, right, middle
  private boolean[] mouseClicked = new boolean[3]; // pressed this frame
  private boolean[] mouseReleased = new boolean[3]; // released this frame
  private float scrollDelta = 0;

  // keyboard state
  private int pressedKey = -1;
  private char typedChar = 0;

  // input consumption
  private boolean mouseHandled = false;
  private boolean keyHandled = false;

  // widget state
  private final Map<String, WidgetState> widgetStates = new HashMap<>();
  private String hotWidget = null; // widget under cursor
  private String activeWidget = null; // widget being interacted with
  private String focusedWidget = null; // widget with keyboard focus

  // frame info
  private int currentFrame = 0;
  private String currentWindow = null;
  private boolean visible = true; // widgets skip drawing while hidden

  // layout
  private float cursorX = 0, cursorY = 0;
  private float lineHeight = 20;
  private float spacing = 5;
  private float indent = 0;
  private float baseCursorX = 0;
  private boolean sameLine = false;

  // widget sizing
  private float buttonHeight = 30;
  private float buttonPadding = 10;
  private float sliderHeight = 20;
  private float inputHeight = 30;

  // popups
  private final List<PopupState> openPopups = new ArrayList<>();
  private final Map<String, PopupState> popupStates = new HashMap<>();
  private final Deque<String> popupStack = new ArrayDeque<>();
  private String currentPopup = null;
  private boolean popupClickThrough = false; // allow clicks to pass through popup layer

  // screen
  private float screenWidth = 1920;
  private float screenHeight = 1080;

  public WidgetState getOrCreateState(String id) {
    return widgetStates.computeIfAbsent(id, k -> new WidgetState());
  }

  public void clearFrameInput() {
    for (int i = 0; i < mouseClicked.length; i++)
      mouseClicked[i] = false;
    for (int i = 0; i < mouseReleased.length; i++)
      mouseReleased[i] = false;
    mouseHandled = false;
    keyHandled = false;
    typedChar = 0;
    pressedKey = -1;
    scrollDelta = 0;
  }

  public void nextFrame() {
    currentFrame++;
    updatePopups();
  }

  public void resetInput() {
    clearFrameInput();
  }

  public void setMouseButton(int button, boolean down) {
    if (button >= 0 && button < mouseDown.length) {
      boolean wasDown = mouseDown[button];
      mouseDown[button] = down;

      // detect click / release
      if (down && !wasDown) {
        mouseClicked[button] = true;
      } else if (!down && wasDown) {
        mouseReleased[button] = true;
      }
    }
  }

  public boolean isMouseDown(int button) {
    return button >= 0 && button < mouseDown.length ? mouseDown[button] : false;
  }

  public boolean wasMouseClicked(int button) {
    // Block clicks when popup is open, unless popup is click-through
    if (hasOpenPopups() && !isPopupClickThrough()) {
      return false;
    }
    return button >= 0 && button < mouseClicked.length ? mouseClicked[button] : false;
  }

  public boolean hasTypedChar() {
    return typedChar != 0;
  }

  public boolean wasMouseReleased(int button) {
    return button >= 0 && button < mouseReleased.length ? mouseReleased[button] : false;
  }

  // popup helpers
  public PopupState getPopupState(String id) {
    return popupStates.computeIfAbsent(id, PopupState::new);
  }

  public void openPopup(String id) {
    PopupState state = getPopupState(id);
    state.setRequested(true);
  }

  public void closePopup(String id) {
    PopupState state = popupStates.get(id);
    if (state != null) {
      state.setOpen(false);
      state.setRequested(false);
    }
  }

  public void closeAllPopups() {
    for (PopupState popup : openPopups) {
      popup.setOpen(false);
      popup.setRequested(false);
    }
  }

  public boolean isPopupOpen(String id) {
    PopupState state = popupStates.get(id);
    return state != null && state.isOpen();
  }

  public boolean hasOpenPopups() {
    return !openPopups.isEmpty();
  }

  public void updatePopups() {
    // process open requests
    for (PopupState popup : popupStates.values()) {
      if (popup.isRequested() && !popup.isOpen()) {
        popup.setOpen(true);
        popup.setOpenedThisFrame(true);
        popup.setRequested(false);
        if (!openPopups.contains(popup)) {
          openPopups.add(popup);
        }
      } else {
        popup.setOpenedThisFrame(false);
      }
    }

    // remove closed popups
    openPopups.removeIf(PopupState::isHidden);

    // tick open popups
    for (PopupState popup : openPopups) {
      popup.updateAnimations();
    }
  }
}

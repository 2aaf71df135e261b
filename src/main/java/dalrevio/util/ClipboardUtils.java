/*
 * Reads and writes text on the system clipboard. Reading goes through GLFW using the game window.
 * On Windows, writing copies the text as UTF-16 into movable global memory through JNA and hands
 * that block to the native clipboard. On other platforms it uses GLFW on the client thread
 * instead.
 */
package dalrevio.util;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

import eu.syrino.misc.jna.Kernel32Ex;
import eu.syrino.misc.jna.User32;
import eu.syrino.misc.misc.GameAccessor;

import org.lwjgl.glfw.GLFW;

public class ClipboardUtils implements GameAccessor {

    public static String getClipboardText() {
        return GLFW.glfwGetClipboardString(gameClient.getWindow().handle());
    }

	public static void setClipboardText(String data) {
		final int CF_UNICODETEXT = 13;
		final int GMEM_MOVEABLE = 2;
		// User32 is Windows only; elsewhere the window's clipboard takes the text, on the client thread.
		if (!com.sun.jna.Platform.isWindows()) {
			gameClient.execute(() -> GLFW.glfwSetClipboardString(gameClient.getWindow().handle(), data));
			return;
		}

		if (User32.INSTANCE.OpenClipboard(null)) {
			try {
				User32.INSTANCE.EmptyClipboard();

				// The appended terminator sizes the block to hold the trailing wide null. Example:
				// "hi" becomes 3 chars times WCHAR_SIZE, which is 2 on Windows, giving 6 bytes.
				char[] unicodeData = (data + "\0").toCharArray();
				int size = unicodeData.length * Native.WCHAR_SIZE;

				Pointer pMem = Kernel32Ex.INSTANCE.GlobalAlloc(GMEM_MOVEABLE, size);
				if (pMem == null) {
					User32.INSTANCE.CloseClipboard();
					return;
				}

				Pointer pMemLock = Kernel32Ex.INSTANCE.GlobalLock(pMem);
				// setWideString writes the text followed by its own wide null terminator into the
				// locked block.
				pMemLock.setWideString(0, data);
				Kernel32Ex.INSTANCE.GlobalUnlock(pMem);

				// Once SetClipboardData succeeds, the clipboard owns pMem, so the block is not
				// freed here.
				User32.INSTANCE.SetClipboardData(CF_UNICODETEXT, pMem);
				User32.INSTANCE.CloseClipboard();
			} finally {
				User32.INSTANCE.CloseClipboard();
			}
		}
	}
}

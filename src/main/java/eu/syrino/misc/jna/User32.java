package eu.syrino.misc.jna;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.win32.StdCallLibrary;

public interface User32 extends StdCallLibrary {
    User32 INSTANCE = Native.loadLibrary("user32", User32.class);
    int MessageBoxW(final int hWnd, WString lpText, WString lpCaption, int uType);
    boolean OpenClipboard(Pointer newOwner);
    boolean CloseClipboard();
    boolean EmptyClipboard();
    Pointer SetClipboardData(int format, Pointer mem);
    boolean IsClipboardFormatAvailable(int format);
    Pointer GetClipboardData(int format);

}

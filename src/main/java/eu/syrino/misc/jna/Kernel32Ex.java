package eu.syrino.misc.jna;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.win32.StdCallLibrary;

public interface Kernel32Ex extends StdCallLibrary {
    Kernel32Ex INSTANCE = Native.loadLibrary("kernel32", Kernel32Ex.class);
    Pointer GlobalAlloc(int uFlags, int dwBytes);
    Pointer GlobalLock(Pointer hMem);
    boolean GlobalUnlock(Pointer hMem);
    Pointer GlobalFree(Pointer hMem);
}

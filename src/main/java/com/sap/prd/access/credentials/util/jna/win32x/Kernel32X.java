/*
 * Loads kernel32 through JNA and adds a binding for looking up a handle's final path name.
 */
package com.sap.prd.access.credentials.util.jna.win32x;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.W32APIOptions;

/**
 * Extended Windows Kernel 32 functionality.
 */
public interface Kernel32X extends Kernel32 {

	Kernel32X INSTANCE = Native.loadLibrary("kernel32", Kernel32X.class, W32APIOptions.UNICODE_OPTIONS);

	/**
	 * Returns the path length in chars, or the size needed when the buffer is too small.
	 */
	int GetFinalPathNameByHandle(WinNT.HANDLE handle, char[] path, int channelLen, int flags);

}

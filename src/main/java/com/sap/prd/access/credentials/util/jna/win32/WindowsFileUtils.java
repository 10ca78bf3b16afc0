package com.sap.prd.access.credentials.util.jna.win32;

import com.sap.prd.access.credentials.util.jna.win32x.Kernel32X;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;

import java.io.File;

public class WindowsFileUtils {

	public static File absoluteFile(File file) {
		if (file == null) {
			throw new NullPointerException();
		}
		if (!file.exists()) {
			throw new RuntimeException("File must exist: " + file.getAbsolutePath());
		}

		Kernel32X kernel32 = Kernel32X.INSTANCE;

		// FILE_FLAG_BACKUP_SEMANTICS is needed to open a directory handle at all.
		WinNT.HANDLE handle = kernel32.CreateFile(file.getAbsolutePath(), WinNT.GENERIC_READ, WinNT.FILE_SHARE_READ
				| WinNT.FILE_SHARE_WRITE | WinNT.FILE_SHARE_DELETE, null, WinNT.OPEN_EXISTING,
				file.isFile() ? WinNT.FILE_ATTRIBUTE_NORMAL
						: WinNT.FILE_FLAG_BACKUP_SEMANTICS | WinNT.FILE_ATTRIBUTE_DIRECTORY, null);
		if (handle == null || WinBase.INVALID_HANDLE_VALUE.equals(handle)) {
			throw new RuntimeException("Cannot open file: " + file.getAbsolutePath());
		}

		char[] absPath = new char[1024];

		// Flags 0 requests the normalized DOS path, typically with a "\\?\" prefix; paths longer
		// than 1024 chars are retried with a buffer of the reported size.
		int len = kernel32.GetFinalPathNameByHandle(handle, absPath, 1024, 0);
		if (len >= absPath.length) {
			absPath = new char[len];
			len = kernel32.GetFinalPathNameByHandle(handle, absPath, absPath.length, 0);
		}
		kernel32.CloseHandle(handle);
		if (len <= 0 || len >= absPath.length) {
			throw new RuntimeException("Cannot determine final path: " + file.getAbsolutePath());
		}

		String absPathStr = Native.toString(absPath); // drops zero-chars at the end

		return new File(absPathStr);

	}

	/**
	 * A file is considered local if its final path starts with one of the
	 * file system roots.
	 */
	public static boolean isLocal(File file) {
		if (file == null) {
			throw new NullPointerException();
		}
		if (!file.exists()) {
			throw new RuntimeException("File must exist: " + file.getAbsolutePath());
		}

		File absFile = absoluteFile(file);
		String absFilePath = absFile.getAbsolutePath();
		// Strips the "\\?\" prefix so the path can be compared with roots such as "C:\".
		absFilePath = absFilePath.startsWith("\\\\?\\") ? absFilePath.substring(4) : absFilePath;
		for (File root : File.listRoots()) {
			// Case-insensitive, as Windows drive letters are.
			if (absFilePath.toUpperCase().startsWith(root.getAbsolutePath().toUpperCase())) {
				return true;
			}
		}
		return false;
	}

}

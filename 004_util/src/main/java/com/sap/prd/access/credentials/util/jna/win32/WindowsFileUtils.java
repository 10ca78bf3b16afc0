package com.sap.prd.access.credentials.util.jna.win32;

import com.sap.prd.access.credentials.util.jna.win32x.Kernel32X;
import com.sun.jna.Native;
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

		char[] absPath = new char[1024];

		// Flags 0 requests the normalized DOS path, typically with a "\\?\" prefix; paths longer
		// than 1024 chars are not handled here.
		kernel32.GetFinalPathNameByHandle(handle, absPath, 1024, 0);
		kernel32.CloseHandle(handle);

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

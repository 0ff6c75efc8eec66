/*
 * Static helpers that describe the running JVM (vendor, version, 64- or 32-bit) and the operating
 * system as comma-separated text, and report the runtime's total, maximum and free memory in
 * bytes.
 */
package com.brisarex.components;

import com.brisarex.qsign.qsigncommons.osutils.OsUtil;
import com.google.common.base.Joiner;

class SystemInfo {
	private static final Runtime RUNTIME = Runtime.getRuntime();

	public static String jvmDescription() {
		return Joiner.on(", ").join(System.getProperty("java.vendor"), System.getProperty("java.version"), OsUtil.isJvm64Bit() ? "64-bit" : "32-bit");
	}

	public static String osDescription() {
		return System.getProperty("os.name") + ", " + System.getProperty("os.version");
	}

	public static long totalMemory() {
		return RUNTIME.totalMemory();
	}

	public static long maxMemory() {
		return RUNTIME.maxMemory();
	}

	public static long freeMemory() {
		return RUNTIME.freeMemory();
	}
}

/*
 * Reports whether the device looks like an emulator by scanning the kernel's tty driver list for a
 * goldfish entry.
 */
package com.solrano.game.cocos2dx;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

public class DriverUtils {

	// 模拟器的tty驱动是goldfish
	public static boolean checkDriverIsEmulator(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.contains("goldfish")) {
						return true;
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
		}
		// An unreadable driver list also counts as a real device.
		return false;
	}
}

/*
 * Keeps one shared instance tied to the Context of the first getInstance call, and both
 * GetMobileType and gainChannelDeviceZip use that Context. GetMobileType passes the operator type
 * from PushRelaxUtils through unchanged, except that null becomes "". gainChannelDeviceZip opens
 * the installed package file as a zip and scans its entry names for the channel prefix. Debug_e is
 * static and needs no instance.
 */
package com.EvmeNex.Utils;

import android.content.Context;
import android.util.Log;

import com.EvmeNex.Log.PushRelaxUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Singleton, like PushRelaxUtils, for logging, the SIM operator and the channel data that the
 * package file carries.
 */
public class EvmeNexUtils {
	private static final String CHANNEL_ENTRY = "META-INF/channel_";
	private static EvmeNexUtils mEvmeNexUtils = null;
	private Context mContext;

	private EvmeNexUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * Only the first caller's Context is stored; contexts passed on later calls are ignored.
	 */
	public static EvmeNexUtils getInstance(Context context) {
		if (mEvmeNexUtils == null) {
			mEvmeNexUtils = new EvmeNexUtils(context);
		}
		return mEvmeNexUtils;
	}

	public static void Debug_e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * The SIM operator's type ("YD", "LT", "DX"), or "" when it is none of those.
	 */
	public String GetMobileType() {
		String type = PushRelaxUtils.getInstance(mContext).getPhoneUseMobileType();
		return type == null ? "" : type;
	}

	/**
	 * Reads {channel, device} from an entry META-INF/channel_<channel>_<device> of the package
	 * file; null when there is no such entry or the file can't be read.
	 */
	public String[] gainChannelDeviceZip() {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(mContext.getPackageCodePath());
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(CHANNEL_ENTRY)) {
					// The rest of the name after the prefix is split on "_": channel_2001_3002
					// gives {"2001", "3002"}, while channel_2001 or channel_a_b_c gives one or
					// three parts, and the scan moves on to the next entry.
					String[] channelDevice = name.substring(CHANNEL_ENTRY.length()).split("_");
					if (channelDevice.length == 2) {
						return channelDevice;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}

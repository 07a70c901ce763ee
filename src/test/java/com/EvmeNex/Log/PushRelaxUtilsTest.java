/*
 * Robolectric tests that pin down what PushRelaxUtils and EvmeNexUtils return: the preferences
 * store, operator and network names, device facts, MD5 text, HTTP POST answers and channel
 * lookups. Each test takes the application from Robolectric and sets the shadowed system service
 * or file it needs. It then reads the value back through the utility.
 */
package com.EvmeNex.Log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.EvmeNex.Utils.EvmeNexUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushRelaxUtilsTest {
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// EvmeNexUtils.getInstance keeps its first instance and ignores later contexts. Both
		// static fields are nulled so that every test builds its instances on the Context it
		// passes, which analyticsChannelComesFromThePackageFile needs for its ContextWrapper.
		ReflectionHelpers.setStaticField(PushRelaxUtils.class, "mPushRelaxUtils", null);
		ReflectionHelpers.setStaticField(EvmeNexUtils.class, "mEvmeNexUtils", null);
	}

	@Test
	public void keyValueStore() {
		// Each commit overload stores one type and the matching getter reads it back. A key that
		// was never written, or one that was removed, yields the default argument, as -1 and
		// "none" show.
		PushRelaxUtils utils = PushRelaxUtils.getInstance(app);
		utils.commit("name", "racer");
		utils.commit("sound", true);
		utils.commit("coins", 90);
		utils.commit("time", 1234567890123L);
		assertEquals("racer", utils.getStringValueFromSp("name", ""));
		assertTrue(utils.getBooleanValueFromSp("sound", false));
		assertEquals(90, utils.getIntValueFromSp("coins", 0));
		assertEquals(1234567890123L, utils.getLongValueFromSp("time", 0));
		assertEquals(-1, utils.getIntValueFromSp("missing", -1));
		utils.removeSpValueByKey("name");
		assertEquals("none", utils.getStringValueFromSp("name", "none"));
	}

	@Test
	public void operatorTypes() {
		PushRelaxUtils utils = PushRelaxUtils.getInstance(app);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Each pair is a SIM operator code and its expected type, where null means no type.
		// GetMobileType must report no type as "", and the empty code checks that a missing
		// operator also gives no type.
		String[][] cases = {{"46007", "YD"}, {"46006", "LT"}, {"46005", "DX"}, {"31026", null}, {"", null}};
		for (String[] c : cases) {
			shadowOf(tm).setSimOperator(c[0]);
			assertEquals(c[0], c[1], utils.getPhoneUseMobileType());
			assertEquals(c[1] == null ? "" : c[1], EvmeNexUtils.getInstance(app).GetMobileType());
		}
	}

	@Test
	public void networkTypePrefersWifiThenNamesTheMobileType() throws Exception {
		PushRelaxUtils utils = PushRelaxUtils.getInstance(app);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
		shadowOf(wifi).setConnectionInfo(info);
		wifi.setWifiEnabled(true);
		assertTrue(utils.isPhoneCurrWifiOpen());
		assertEquals("WIFI", utils.getPhoneUseNetWorkType());

		// With Wi-Fi off, the answer falls back to the telephony network type. A type the utility
		// names comes back by name, and any other comes back as UNKNOW plus its number;
		// NETWORK_TYPE_LTE is 13.
		wifi.setWifiEnabled(false);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
		assertEquals("EDGE", utils.getPhoneUseNetWorkType());
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		assertEquals("UNKNOW13", utils.getPhoneUseNetWorkType());
	}

	@Test
	@Config(qualifiers = "fr-w640dp-h360dp-mdpi")
	public void deviceFacts() {
		PushRelaxUtils utils = PushRelaxUtils.getInstance(app);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(tm).setDeviceId("867530900000001");
		ShadowBuild.setModel("Model X 1");
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf(wifi).setConnectionInfo(info);

		assertEquals("460001234567890", utils.getImsiNum());
		assertEquals("867530900000001", utils.getImeiNum());
		assertEquals("fr", utils.getLanguage());
		// The qualifiers ask for a 640 by 360 dp screen at mdpi, where one dp is one pixel, so the
		// expected text is width*height in pixels: 640*360.
		assertEquals("640*360", utils.getDensity());
		assertEquals("1.0", utils.getPhoneAppVersion());
		assertEquals(1, utils.getPhoneAppVersionCode());
		assertEquals("Model_X_1", utils.getPhoneModle());
		// Unlike the network test, the connection info here carries a MAC address but no IP
		// address, and this test never enables Wi-Fi. The expected answer is false, while the MAC
		// address is still read from the same info.
		assertFalse(utils.isPhoneCurrWifiOpen());
		assertEquals("0a:1b:2c:3d:4e:5f", utils.getLocalMacAddress());
	}

	@Test
	public void md5KeepsLeadingZeros() {
		PushRelaxUtils utils = PushRelaxUtils.getInstance(app);
		// The digest of "a" begins with byte 0x0c. Printing bytes without padding them to two
		// digits would give "c" and a 31-character result, which the expected 32-character strings
		// would catch.
		assertEquals("0cc175b9c0f1b6a831c399e269772661", utils.md5("a"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", utils.md5("abc"));
	}

	@Test
	public void postAnswersTheBodyOn200Only() throws Exception {
		// Port 0 lets the system pick a free port, read back below through getAddress. The handler
		// echoes the request body after "got " and answers 200 only for the path /ok, 404
		// otherwise.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = ("got " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			PushRelaxUtils utils = PushRelaxUtils.getInstance(app);
			// The pairs are sent form-encoded, so the space in "a b" arrives as "+", and the
			// echoed body reads id=7&name=a+b.
			assertEquals("got id=7&name=a+b", utils.sendMessageToServerByPostFun(base + "/ok",
					Arrays.asList(new BasicNameValuePair("id", "7"), new BasicNameValuePair("name", "a b"))));
			// The server still sends a body with its 404, but the expected result is "", so a
			// non-200 answer discards the body.
			assertEquals("", utils.sendMessageToServerByPostFun(base + "/missing",
					Arrays.asList(new BasicNameValuePair("id", "7"))));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void channelAndConfigLookups() throws Exception {
		PushRelaxUtils utils = PushRelaxUtils.getInstance(app);
		assertEquals("uc", utils.getConfigChannel());
		assertEquals("3001", utils.getConfigChannel("uc"));
		assertNull(utils.getConfigChannel("missing"));
		assertEquals("k123", utils.getPGPayInfoFromAsset("pgconfig.xml").get("appkey"));
		assertTrue(utils.getPGPayInfoFromAsset("missing.xml").isEmpty());
		assertEquals("10001000", utils.GetTDAppChannel());

		// mmiap.xml is looked up on the class path; this test puts it there and takes it away.
		assertEquals("", utils.getChannel());
		File mmiap = new File(new File(getClass().getResource("/robolectric.properties").toURI()).getParentFile(), "mmiap.xml");
		Files.write(mmiap.toPath(), "<data><channel>2200123</channel></data>".getBytes(StandardCharsets.UTF_8));
		try {
			assertEquals("2200123", utils.getChannel());
			assertEquals("2200123", utils.getPGPayInfo("mmiap.xml").get("channel"));
		} finally {
			mmiap.delete();
		}
	}

	@Test
	public void analyticsChannelComesFromThePackageFile() throws Exception {
		final File apk = File.createTempFile("package", ".apk");
		// The entries carry no data, so the expected result depends only on the name
		// META-INF/channel_2001_3002, and the manifest entry ahead of it must be passed over.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.putNextEntry(new ZipEntry("META-INF/channel_2001_3002"));
		}
		Context packaged = new ContextWrapper(app) {
			@Override
			public String getPackageCodePath() {
				return apk.getPath();
			}
		};
		try {
			// Channel 2001 and device 3002 are expected joined with no separator, as 20013002.
			// getInstance takes this Context only because setUp cleared the singleton.
			assertEquals("20013002", PushRelaxUtils.getInstance(packaged).GetTDAppChannel());
		} finally {
			apk.delete();
		}
	}
}

/*
 * A singleton helper bound to one Context. It stores typed values in a private SharedPreferences
 * file and reads device, network and app details from system services. It also builds MD5 hex
 * strings, posts form data over HTTP and reads channel or config values from XML on the classpath
 * or in assets. getInstance must create the instance before anything else runs, because
 * getPhoneUseNetWorkType reaches the others through the static field. getConfigChannel(String)
 * depends on getPGPayInfoFromAsset.
 */
package com.EvmeNex.Log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.EvmeNex.Utils.EvmeNexUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public class PushRelaxUtils {
	private static final String  TAG = "Utils";
	/**
	 * Created on the first getInstance call and kept for the life of the process, together with
	 * the first Context it was given.
	 */
	private static PushRelaxUtils mPushRelaxUtils = null;
	private SharedPreferences sharedPreferences;
	/**
	 * A single Editor is created in initSp and reused by every commit overload.
	 */
	private Editor editor;
	private Context mContext;
	
	private PushRelaxUtils(Context context) {
		super();
		this.mContext = context;
		// Opens the private file "shared_file". A later initSp call with another name switches
		// both the reader and the shared editor for every user of the singleton.
		initSp("shared_file");
	}
	
	public static PushRelaxUtils getInstance(Context context){
		// Only the first caller's context is stored; contexts passed on later calls are ignored.
		if(mPushRelaxUtils == null){
			mPushRelaxUtils = new PushRelaxUtils(context);
		}
		return mPushRelaxUtils;
	}
	
	/**
	 * 获取存储空间
	 */
	public void initSp(String file){
		sharedPreferences = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}
	
	/**
	 * 存储
	 */
	public void commit(String key, String value){
		// commit() writes to disk synchronously; its boolean success result is discarded.
		editor.putString(key, value).commit();
	}
	
	/**
	 * 存储
	 */
	public void commit(String key, boolean value){
		editor.putBoolean(key, value).commit();
	}
	
	/**
	 * 存储
	 */
	public void commit(String key, int value){
		editor.putInt(key, value).commit();
	}
	
	/**
	 * 存储
	 */
	public void commit(String key, long value){
		editor.putLong(key, value).commit();
	}
	
	
	/**
	 * 根据key值获取Boolean值
	 */
	public boolean getBooleanValueFromSp(String key, boolean deValue){
		return sharedPreferences.getBoolean(key, deValue);
	}
	
	/**
	 * 根据key值获取String值
	 */
	public String getStringValueFromSp(String key, String deValue){
		return sharedPreferences.getString(key, deValue);
	}
	
	/**
	 * 根据key值获取Int值
	 */
	public int getIntValueFromSp(String key, int deValue){
		return sharedPreferences.getInt(key, deValue);
	}
	
	/**
	 * 根据key值获取Long值
	 */
	public long getLongValueFromSp(String key, long deValue){
		return sharedPreferences.getLong(key, deValue);
	}
	
	/**
	 * 删除sp里面的键值
	 * @param key
	 */
	public void removeSpValueByKey(String key){
		// Uses a fresh editor rather than the shared one, and the removal is committed at once.
		sharedPreferences.edit().remove(key).commit();
	}
	
	/**
	 * 获取imsi号码
	 */
	public String getImsiNum(){
		return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
    			.getSubscriberId();
	}
	
	/**
	 * 获取手机imei号码
	 */
	public String getImeiNum(){
		return ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
	
	/**
	 * 获取当前语言
	 */
	public String getLanguage(){
		return mContext.getResources().getConfiguration().locale.getLanguage();
	}
	
	/**
	 * 获取当前分辨率
	 */
	public String getDensity(){
		// Gives the pixel size as width*height, not density; for example, a 1080 by 1920 screen
		// yields "1080*1920". The display metrics are fetched twice.
		StringBuffer sb = new StringBuffer();
		sb.append(getPhoneScreen().widthPixels);
		sb.append("*");
		sb.append(getPhoneScreen().heightPixels);
		return sb.toString();
	}
	
	/**
	 * 获取当前程序版本号
	 */
	public String getPhoneAppVersion(){
		// "1.0" is kept only if the lookup throws; a null versionName is returned as null.
		String version = "1.0";
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * 获取当前程序版本代码(versionCode)
	 */
	public int getPhoneAppVersionCode(){
		// Stays 0 when the package lookup throws.
		int versionCode = 0;
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取当前屏幕参数
	 */
	public DisplayMetrics getPhoneScreen(){
		DisplayMetrics dm = new DisplayMetrics();
		// get screen parameters
		WindowManager WM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = WM.getDefaultDisplay();
		// getMetrics fills dm in place from the default display.
		display.getMetrics(dm);
		return dm;
	}
	
	/**
	 * 获取手机当前所用运营商
	 */
	public String getPhoneUseMobileType(){
		String MobileType = null;
		TelephonyManager iPhoneManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// When the standard telephony service is null, the lookup is retried with the service
			// name "phone2".
			if(iPhoneManager == null)  {
				iPhoneManager = (TelephonyManager)mContext.getSystemService("phone2");
			}
		String iNumeric = iPhoneManager.getSimOperator();

		// Returns null for a null or empty operator code, or for any code outside the three lists;
		// for example, "46001" gives "LT".
		if (iNumeric != null && iNumeric.length() > 0)   {
			if (iNumeric.equals("46000") || iNumeric.equals("46002") || iNumeric.equals("46007"))   {
				MobileType = "YD";
			}else if (iNumeric.equals("46001") || iNumeric.equals("46006"))  {
				MobileType = "LT";
			}else if (iNumeric.equals("46003") || iNumeric.equals("46005"))  {
				MobileType = "DX";
			}
		}
		return MobileType;
	}
	
	/**
	 * 获取当前使用的网络类型
	 */
	
        private Hashtable<Integer, String> map = null;
	/**
	 * Returns "WIFI" whenever isPhoneCurrWifiOpen is true. Otherwise it looks up the telephony
	 * network type in the lazily built table held in map. A type missing from the table yields
	 * "UNKNOW" followed by its number; for example, type 13 gives "UNKNOW13".
	 */
	public String getPhoneUseNetWorkType(){
		String stringResult ;
		// Calls through the static instance, which is this same object when it was created by
		// getInstance.
		if(mPushRelaxUtils.isPhoneCurrWifiOpen()){
			stringResult = "WIFI";
		} else {
			if(map ==null){
				map = new Hashtable<Integer, String>();
				map.put(TelephonyManager.NETWORK_TYPE_CDMA, "CDMA");
				map.put(TelephonyManager.NETWORK_TYPE_EDGE, "EDGE");
				map.put(TelephonyManager.NETWORK_TYPE_EVDO_0, "EVDO_0");
				map.put(TelephonyManager.NETWORK_TYPE_EVDO_A, "EVDO_A");
				map.put(TelephonyManager.NETWORK_TYPE_GPRS, "GPRS");
				map.put(TelephonyManager.NETWORK_TYPE_HSDPA, "HSDPA");
				map.put(TelephonyManager.NETWORK_TYPE_HSPA, "HSPA");
				map.put(TelephonyManager.NETWORK_TYPE_HSUPA, "HSUPA");
				map.put(TelephonyManager.NETWORK_TYPE_IDEN, "IDEN");
				map.put(TelephonyManager.NETWORK_TYPE_UMTS, "UMTS");
				// An explicitly unknown type maps to plain "UNKNOW" with no numeric suffix.
				map.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, "UNKNOW");
			}
			TelephonyManager telMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Boxed to Integer so it can key the Hashtable.
			Integer tType = telMgr.getNetworkType();   
			if(map.containsKey(tType)){
				stringResult = map.get(tType);
			}else{
				stringResult = "UNKNOW" + tType;
			}
		}
		return stringResult;
	}
	
	/**
	 * 获取手机型号
	 */
	public String getPhoneModle(){
		String model = Build.MODEL;
		// Spaces become underscores; for example, "A B 2" becomes "A_B_2".
		return 	model.replace(" ", "_");	
	}
	
	
	 /**
     * Generates MD5 Hash
     */
    public String md5(String string) {
        byte[] hash;  
        try {  
            // Java platforms must support both MD5 and UTF-8, so the checked exceptions are
            // rethrown unchecked.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));  
        } catch (NoSuchAlgorithmException e) {  
            throw new RuntimeException("Huh, MD5 should be supported?", e);  
        } catch (UnsupportedEncodingException e) {  
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);  
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);  
        for (byte b : hash) {  
            // Bytes below 0x10 get a leading zero so each byte becomes exactly two hex digits; for
            // example, 0x0A becomes "0a". The 16-byte digest therefore always gives 32 characters.
            if ((b & 0xFF) < 0x10)  
                hex.append("0");  
            hex.append(Integer.toHexString(b & 0xFF));  
        }  
        return hex.toString();  
    }  
	
	/**
	 * 向服务器发送消息的另外的一个方法 post方式发送
	 * @param destUrl
	 * @param params
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String sendMessageToServerByPostFun(String destUrl, List<? extends NameValuePair> params) 
			throws ClientProtocolException, IOException{
		// Both arguments are dereferenced here for logging, so neither may be null.
		EvmeNexUtils.Debug_e(TAG, "destUrl----------:" + destUrl.toString());
		EvmeNexUtils.Debug_e(TAG, "params------------:" + params.toString());
		String resultString = "";
		//设置HttpClient参数
		HttpParams httpParams = new BasicHttpParams();
		
		// 15-second connect and read timeouts; when one expires, the IOException reaches the
		// caller.
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		
		//post 请求
		HttpEntityEnclosingRequestBase httpRequest = new HttpPost(destUrl);
		// The parameters are sent as a UTF-8 form-encoded body.
		httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		
		HttpResponse httpResponse = httpClient.execute(httpRequest);
		// Only a 200 response body is read. Any other status returns "", which looks the same as
		// an empty 200 body.
		if(httpResponse.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = httpResponse.getEntity();
			
			// Decodes using the entity's declared charset; HttpClient falls back to ISO-8859-1
			// when none is given.
			resultString = EntityUtils.toString(httpEntity);
		}
		return resultString;
	}
	
	/**
	 * 判断wifi是否开启
	 */
	public boolean isPhoneCurrWifiOpen(){
		boolean isConnect = false;
		WifiManager mWifiManager=(WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo=null;
		try{
			wifiInfo=mWifiManager.getConnectionInfo();
		}catch(Exception e){
			
		}
		// Counts as connected only when Wi-Fi is enabled and has a nonzero IP address. A failed or
		// null connection info gives 0 and therefore false.
		int ipAddress=wifiInfo==null ? 0 : wifiInfo.getIpAddress();
		if(mWifiManager.isWifiEnabled()&&ipAddress!=0){
			isConnect = true;
		}
		return isConnect;
	}
	
	/**
	 * 获取mac地址
	 */
	public String getLocalMacAddress() {  
	    WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);  
	    WifiInfo info = wifi.getConnectionInfo(); 
	    // Reads the MAC from the current Wi-Fi connection info.
	    return info.getMacAddress(); 
	}
	
	/**
	 * 获取渠道
	 */
	public String getChannel(){
		// Loads "mmiap.xml" through the class loader of the context's class, which reads classpath
		// resources, not assets.
		InputStream inputStream = mContext.getClass().getClassLoader().getResourceAsStream("mmiap.xml");
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inputStream, "UTF-8");
			//产生第一个事件
			int eventType = xmlPullParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Returns the text of the first channel element. nextText reads up to its end
					// tag, and finally still closes the stream on this early return.
					if(xmlPullParser.getName().equals("channel")){
						return xmlPullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlPullParser.next();//进入下一个元素并触发相应事件
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}
		// Reached when no channel element exists, the resource is missing or parsing throws.
		return "";
	}
	
	/**
	 * 获取渠道
	 */
	public String getConfigChannel(){
		String channel="";
		try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo
            		(mContext.getPackageName(),PackageManager.GET_META_DATA);

          // If the manifest declares no meta-data, metaData is null; the exception is caught and
          // channel stays "".
          Object value = ai.metaData.get("ServerChannelId");
          if (value!=null) {
        	  channel = value.toString();
          }
          
        } catch (Exception e) {
        	e.printStackTrace();
        }
		
        // A missing key, missing metadata or empty value all end up as "unknown".
        if(channel == null || channel.equals("")){
        	channel = "unknown";
        }
        
        EvmeNexUtils.Debug_e(TAG, "CHANNEL:" +channel);
        
		return channel;
	}
	
	
	/**
	 * 获取渠道
	 */
	public String getConfigChannel(String channel){
		// Returns the text of the element named by channel in assets/pgconfig.xml, or null if
		// there is none.
		return getPGPayInfoFromAsset("pgconfig.xml").get(channel);
	}
	
	/**
	 * 获取分析的渠道号
	 */
	public String GetTDAppChannel(){
		// The array must hold at least two elements. A null array leaves both defaults, giving
		// "10001000"; otherwise the result is the two parts joined, for example "12" and "34" give
		// "1234".
		String[] ChannelDevice = EvmeNexUtils.getInstance(mContext).gainChannelDeviceZip();
		
		String dChannel = "1000";
		String dDevice = "1000";
		
		if(ChannelDevice != null){
			dChannel = ChannelDevice[0];
			dDevice = ChannelDevice[1];
		}
		
		return dChannel + dDevice;
	}
	
	/**
	 * 获取配置文件内容 为Hashmap格式
	 */
	public HashMap<String, String> getPGPayInfo(String fileName){
		HashMap<String, String> pgpayInfoMap = new HashMap<String, String>();
		
		String keyString = "";
		InputStream inputStream = mContext.getClass().getClassLoader().getResourceAsStream(fileName);
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inputStream, "UTF-8");
			//产生第一个事件
			int eventType = xmlPullParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// The most recent start tag's name becomes the key for the next non-empty
					// text. Whitespace counts: in "<cfg>\n<a>1</a>" the map gets cfg mapped to
					// "\n" and a mapped to "1". A repeated tag name overwrites the earlier value.
					keyString = xmlPullParser.getName();
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					if((keyString != null && !keyString.equals(""))&& (xmlPullParser.getText() != null && !xmlPullParser.getText().equals(""))){
						pgpayInfoMap.put(keyString, xmlPullParser.getText());
						// Nulling the key means only the first text run after a start tag is
						// stored.
						keyString = null;
					}
					break;
				}
				eventType = xmlPullParser.next();//进入下一个元素并触发相应事件
			}
			// The whole document was parsed; after an exception, the partly filled map is returned
			// instead.
			return pgpayInfoMap;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}
		return pgpayInfoMap;
	}
	
	/**
	 * 获取配置文件内容 为Hashmap格式
	 */
	public HashMap<String, String> getPGPayInfoFromAsset(String fileName){
		HashMap<String, String> pgpayInfoMap = new HashMap<String, String>();
		
		String keyString = "";
		
		InputStream inputStream = null;
		try {
			// Reads from the APK assets; a missing file yields an empty map without parsing.
			inputStream = mContext.getAssets().open(fileName);
        } catch (IOException e) {
        	return pgpayInfoMap;
        }
		
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(inputStream, "UTF-8");
			//产生第一个事件
			int eventType = xmlPullParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					keyString = xmlPullParser.getName();
					break;
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					if((keyString != null && !keyString.equals(""))&& (xmlPullParser.getText() != null && !xmlPullParser.getText().equals(""))){
						pgpayInfoMap.put(keyString, xmlPullParser.getText());
						// Same pairing rule as getPGPayInfo: one value per start tag, and later
						// duplicates win.
						keyString = null;
					}
					break;
				}
				eventType = xmlPullParser.next();//进入下一个元素并触发相应事件
			}
			return pgpayInfoMap;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}
		// Reached only after a parse exception, with whatever pairs were read before it.
		return pgpayInfoMap;
	}
}

/*
 * Runs the native game view and sells its items. The native side leaves an integer command code
 * that a timer polls every 100 ms and hands to MyHandler on the UI thread. MyHandler either runs a
 * fixed action, starts a purchase for a code that evmeNexPay maps to a PayBean, or passes the code
 * back through SetCommandTypeIn. m_bPaying, _currPayBean and m_sPayOrderId are shared between the
 * handler and the pay callbacks. Save data goes from native code into SharedPreferences in
 * SaveFile and comes back into the view in ReadFile. The timer, handler and view resume and pause
 * steps run only while mUCInit is true.
 */
package com.selrenia.CarIP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.EvmeNex.Log.PushRelaxUtils;
import com.EvmeNex.Pay.IPayListener;
import com.EvmeNex.Pay.EvmeNexPay;
import com.EvmeNex.Pay.PayBean;
import com.EvmeNex.Pay.PayConfig;
import com.EvmeNex.Utils.EvmeNexUtils;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxBitmap;

import pay.activity.ConnToServer;

/**
 * Hosts the GL view and bridges it to Android: native command codes come in through a polling
 * timer, touch and accelerometer input go out, lifecycle calls are forwarded to evmeNexPay, and the
 * save string is kept in SharedPreferences.
 */
public class FullscreenActivity extends Activity implements SensorEventListener,IPayListener  {
	static AssetManager m_assetManager;
	GL2JNIView mView;
	/**
	 * Filled in onCreate from PushRelaxUtils and passed to TalkingDataGA.init as the channel.
	 */
	public static String				CHANNELID = "";
	/**
	 * Gates the view, timer, handler and save steps in onResume and onPause.
	 */
	public static boolean				mUCInit = false;
	
	private static final String TAG = "FullscreenActivity";
	
	/**
	 * Set when a purchase starts and cleared by paySuccess or payError; while it is true,
	 * MyHandler drops every polled command.
	 */
	public boolean						m_bPaying = false;
	/**
	 * Device ID, pay ID and a yyyyMMddHHmmss timestamp joined together; reported again in
	 * FinishIAP and onChargeSuccess.
	 */
	public String						m_sPayOrderId = "";

	MyHandler							m_Handler;
	Timer								m_timer;
	TimerTask							m_task;

	public String						curqudao     =    "";
	private boolean						mRegisteredSensor;		// 传感器服务标志位

	/**
	 * Smoothed unit vector of gravity direction, starting at zero and updated in onSensorChanged.
	 */
	private float						m_AccelX;
	private float						m_AccelY;
	private float						m_AccelZ;

	private Sensor						m_sensor;
	private List<Sensor>				m_sensors;
	private SensorManager				m_sensorMgr;
	/**
	 * Device ID from TelephonyManager, sent with both the ClickIAP and FinishIAP events.
	 */
	public String						imeistring              =     null;
	private PayBean   _currPayBean;

	long exitTime;
	/* 封装支付模块 */
	private EvmeNexPay evmeNexPay;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		evmeNexPay = new EvmeNexPay(this);
		
		EvmeNexUtils.Debug_e(TAG, EvmeNexUtils.getInstance(this).GetMobileType());
		
		CHANNELID = PushRelaxUtils.getInstance(this).getConfigChannel();
		
		EvmeNexUtils.Debug_e(TAG, CHANNELID);
		
		ConnToServer.idChannel = "4";
		
		m_assetManager	= getAssets();
		mView = new GL2JNIView(getApplication());
		mView.init(m_assetManager, false, 16, 0);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(mView);

		PubFunc.s_pActivity = this;

		// Must follow mView's creation, because the saved string is written into
		// mView.m_SaveFileInfo.
		ReadFile();

		Cocos2dxBitmap.setContext(this);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
	    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;  
	    lp.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
	    getWindow().setAttributes(lp);

		m_AccelX = 0;
		m_AccelY = 0;
		m_AccelZ = 0;

		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		imeistring =tm.getDeviceId();	

		m_sensorMgr = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		m_sensors = m_sensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER);// 获得加速度传感器服务
		// With no accelerometer, no listener is registered and SetAccel is never called from here.
		if (m_sensors.size() > 0) {
			m_sensor = m_sensors.get(0);
			// Registered here at game rate; onResume re-registers at the fastest rate.
			m_sensorMgr.registerListener(this, m_sensor, SensorManager.SENSOR_DELAY_GAME);
			mRegisteredSensor = true;
		}
		
		TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", CHANNELID);
		TDGAAccount acc = TDGAAccount.setAccount(TalkingDataGA.getDeviceId(this));
        acc.setAccountType(TDGAAccount.AccountType.ANONYMOUS); //匿名账户
        Log.i("TDGA","------->" + TalkingDataGA.getDeviceId(this));
        
        GL2JNIView.m_bStartRending = true;
        
        evmeNexPay.onCreate(icicle);
	}

	protected void onPause() {
		super.onPause();
		evmeNexPay.onPause();
		if(mUCInit){
			GL2JNILib.SetThreadPause();
			
			// A cancelled Timer cannot be scheduled again, so onResume builds a new Timer and
			// TimerTask.
			if (m_timer != null) {
				m_timer.cancel();
			}
			
			SaveFile();
			
			mView.onPause();
		}
		
		TalkingDataGA.onPause(this);
		
		// Clearing the flag lets onResume register the listener again.
		if (mRegisteredSensor) {
			m_sensorMgr.unregisterListener(this);
			mRegisteredSensor = false;
		}
	}
	
	public void onStop(){
		super.onStop();
		evmeNexPay.onStop();
	}
	
	public void onRestart(){
		super.onRestart();
		evmeNexPay.onRestart();
	}
	
	public void onStart(){
		super.onStart();
		evmeNexPay.onStart();
	}
	
	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		evmeNexPay.onNewIntent(intent);
	}

	protected void onResume() {
		super.onResume();
		evmeNexPay.onResume();
		
		TalkingDataGA.onResume(this);
		
		if(mUCInit){
			mView.onResume();
			
			if (!mRegisteredSensor) {
				m_sensorMgr.registerListener(this, m_sensor,  SensorManager.SENSOR_DELAY_FASTEST);
				mRegisteredSensor = true;
			}
			
			// Created in onResume on the UI thread, so its messages are handled on the main
			// looper.
			m_Handler = new MyHandler();
			
			// polls the native side for pending commands and forwards them to the UI handler
			m_task = new TimerTask() {
				public void run() {
					int nCommandType = GL2JNILib.GetCommandType();
					if (nCommandType != 0) {
						// Zero means nothing is pending, so resetting it first delivers each code
						// once.
						GL2JNILib.SetCommandType(0);
						Message msg = m_Handler.obtainMessage();
						msg.what = nCommandType;
						msg.sendToTarget();
					}
				}
			};
			
			// Daemon timer: first poll after 100 ms, then one every 100 ms.
			m_timer = new Timer(true);
			m_timer.schedule(m_task, 100, 100);
		}
	}
	
	
	private final class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			   Log.e(TAG, "msg-------------：" + msg.toString());
			   // Dropped messages are lost, since the poller has already reset the native code to
			   // 0.
			   if( m_bPaying ){
				   return;
			   }
			   
			   switch (msg.what) {
			   case 1:
				   dlgExit();
				   break;
			   case 25:
				   break;
			   case 30:
				  
				   YKLoading();
				   break;
			   case 10:
				   evmeNexPay.ShowBaiduPause();
				   break;
			   case 203:
				   TDGAMission.onCompleted(GL2JNILib.GetCurStageIndex()+"");
				   break;
			   case 202:
				   // The failure reason is the car name and level, joined by an underscore.
				   TDGAMission.onFailed(GL2JNILib.GetCurStageIndex()+"",GL2JNILib.GetCurCarName()+"_"+GL2JNILib.GetCurCarLevel());
				   break;
			   case 201:
				   TDGAMission.onBegin(GL2JNILib.GetCurStageIndex()+"");
				   break;
			   case 1000:
			   {
				    // paySuccess makes _currPayBean non-null before posting 1000; the pay ID must
				    // parse as an int or Integer.valueOf throws.
				    GL2JNILib.SetCommandTypeIn(Integer.valueOf(_currPayBean.getPayID()));  
					Map<String, String> mPayData = new HashMap<String, String>();
					mPayData.put("id", _currPayBean.getPayID());
					mPayData.put("name", _currPayBean.getPayName());
					mPayData.put("price", _currPayBean.getPayPrice());
					mPayData.put("orderid", m_sPayOrderId); 
					mPayData.put("DeviceId",imeistring);
					
					mPayData.put("all","all");
					TalkingDataGA.onEvent("FinishIAP", mPayData);
					TDGAVirtualCurrency.onChargeSuccess(m_sPayOrderId);
					// 支付成功后的处理
					_currPayBean = null;
				   break;  
			   }
				 // Example: code 5 is looked up as pay ID "5"; if it has a bean, a purchase
				 // starts, otherwise SetCommandTypeIn(5) hands the code back to native code.
				 default:
					 m_bPaying=false;
					 _currPayBean =  evmeNexPay.GetPayBeanByPayID(msg.what+"");
					 if(_currPayBean!=null){
						 Log.e(TAG, _currPayBean.toString());
						 
						 m_bPaying=true;
						 evmeNexPay.Pay(msg.what+"",FullscreenActivity.this); 
						 
						 SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
						 Date date = new Date(System.currentTimeMillis());
						 m_sPayOrderId = TalkingDataGA.getDeviceId(FullscreenActivity.this) + _currPayBean.getPayID() + df.format(date);
						 Log.e(TAG, "----m_sPayOrderId--->:" + m_sPayOrderId);
					
					Map<String, String> mPayData = new HashMap<String, String>();
					mPayData.put("id", _currPayBean.getPayID());
					mPayData.put("name", _currPayBean.getPayName());
					mPayData.put("price", _currPayBean.getPayPrice());
					mPayData.put("orderid", m_sPayOrderId);
					mPayData.put("DeviceId",imeistring);
					mPayData.put("all","all");
					TalkingDataGA.onEvent("ClickIAP", mPayData);
					 
					// The price string is divided by 100 before reporting, so "600" is reported as
					// 6.0 CNY; a non-numeric price throws NumberFormatException.
					double _price = Double.valueOf(_currPayBean.getPayPrice())/100;
					 	TDGAVirtualCurrency.onChargeRequest(m_sPayOrderId, _currPayBean.getPayName(), _price, "CNY", _price, ""+ PayConfig.PayType);
					 }else{
						 GL2JNILib.SetCommandTypeIn(msg.what);
					 }
					break;
				}
			}
	}

	/**
	 * Sends codes 1 down, 2 up, 3 move and 4 cancel with integer pixel coordinates; other pointer
	 * counts are ignored, and the event is always consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getPointerCount()) {
		case 1:// 处理单点触摸事件
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mView.ProcessEvent(x, y, 1);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				mView.ProcessEvent(x, y, 2);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mView.ProcessEvent(x, y, 3);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				mView.ProcessEvent(x, y, 4);
			}
		}
			break;
		case 2:// 处理多点触摸事件
		{
			int x = (int) event.getX(1);
			int y = (int) event.getY(1);
			int x0 = (int) event.getX(0);
			int y0 = (int) event.getY(0);
			// getAction keeps the pointer index bits, so ACTION_POINTER_2_UP matches only the
			// second finger lifting and ACTION_POINTER_UP only the first, and each reports the
			// lifted finger's position.
			if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
				mView.ProcessEvent(x, y, 1);
			} else if (event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
				mView.ProcessEvent(x, y, 2);
			} else if (event.getAction() == MotionEvent.ACTION_POINTER_UP) {
				mView.ProcessEvent(x0, y0, 2);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mView.ProcessEvent(x, y, 3);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				mView.ProcessEvent(x0, y0, 4);
			}
		}
			break;
		}
		return true;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if (event.values.length >= 3) {
				float axisX = event.values[0];
				float axisY = event.values[1];
				float axisZ = event.values[2];
				float nLen = axisX * axisX + axisY * axisY + axisZ * axisZ;
				nLen = (float) Math.sqrt(nLen);
				// Divides by the magnitude so only the direction is kept.
				axisX /= nLen;
				axisY /= nLen;
				axisZ /= nLen;
				// smoothing rate grows with the change, clamped to [0.02, 0.2]
				nLen = ((axisX - m_AccelX) * (axisX - m_AccelX) + (axisY - m_AccelY) * (axisY - m_AccelY)
						+ (axisZ - m_AccelZ) * (axisZ - m_AccelZ)) * 100.0f;
				// Example: going from (0,0,1) to (0,0.1,0.995) gives about 0.01×100 = 1.0, clamped
				// to 0.2; a change of 0.01 on one axis gives 0.01, raised to 0.02.
				if (nLen > 0.2) {
					nLen = 0.2f;
				}
				if (nLen < 0.02) {
					nLen = 0.02f;
				}
				m_AccelX = m_AccelX * (1 - nLen) + axisX * nLen;
				m_AccelY = m_AccelY * (1 - nLen) + axisY * nLen;
				m_AccelZ = m_AccelZ * (1 - nLen) + axisZ * nLen;
				GL2JNILib.SetAccel(m_AccelX, m_AccelY, m_AccelZ);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handed to the native game's exit logic; other keys get default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GL2JNILib.GameExit();
				}
			});
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		super.onDestroy();
		
		evmeNexPay.onDestroy();
		
		System.out.println("Demo1 onDestroy");
	}

	/**
	 * Saves before handing the exit to evmeNexPay, so progress is kept whatever that exit flow
	 * does.
	 */
	public void dlgExit() {
		SaveFile();
		evmeNexPay.Exit();
	}

	/**
	 * commit writes synchronously, so the save is stored before onPause goes on to pause the view.
	 */
	public void SaveFile(){
		String strSaveInfo = GL2JNILib.GetSaveString();
		  SharedPreferences sp = this.getSharedPreferences("info",  
			      MODE_PRIVATE);  
			    SharedPreferences.Editor editor = sp.edit();  
			    editor.putString("info", strSaveInfo);  
			    editor.commit(); 
	}
	
	/**
	 * Reads the same "info" file and key that SaveFile writes; gives an empty string when nothing
	 * was saved.
	 */
	public void ReadFile(){
		
		SharedPreferences sp = this.getSharedPreferences("info", MODE_PRIVATE);
		mView.m_SaveFileInfo = sp.getString("info","");
	}
	
	private void YKLoading(){

		
	}
	
	/*===============================以下是支付接口===============================================*/
	
 
	@Override
	public void paySuccess(PayBean payBean) {
		// The callback's bean names the item paid for; with none, the purchase started here is
		// used, and if both are null the success is ignored.
		if( _currPayBean==null || payBean!=null){
			if(payBean==null)return;
			this._currPayBean = payBean;
		}
		
		m_bPaying=false;
		// m_bPaying is cleared before posting, so MyHandler does not drop message 1000.
		m_Handler.sendEmptyMessage(1000);
	}

	/**
	 * Clearing m_bPaying lets MyHandler accept commands again; no analytics event is sent for a
	 * failed purchase.
	 */
	@Override
	public void payError(PayBean payBean, String exception) {
		// _currPayBean is kept until the next pay-ID lookup replaces it.
		m_bPaying=false;
	}
	
	/**
	 * Forwarded to evmeNexPay unchanged, like the other lifecycle callbacks.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		evmeNexPay.onActivityResult(requestCode, resultCode, data);
	}
	
}

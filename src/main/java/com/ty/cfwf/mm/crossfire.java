/*
 * Hosts the Cocos2d-x game and connects its native code to the phone and to SMS billing. On create
 * it reads the IMEI, model name and screen size and passes them to native code, then picks a
 * carrier type and starts the matching billing SDK. Native-facing entry points such as
 * mmBuyGoodsWithIndex and callPhone post numbered messages to a shared static Handler, which runs
 * purchases, dialogs and toasts. Purchase outcomes come back through IAPListener into smsBack. The
 * static instance field is the reference all these paths use, so it must be set before any of them
 * run.
 */
package com.ty.cfwf.mm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.chinaMobile.MobileAgent;

import mm.sms.purchasesdk.SMSPurchase;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class crossfire extends Cocos2dxActivity {
	/**
	 * Set in onCreate; the static handler, callbacks and purchase helpers all reach the activity
	 * through it, so using them earlier fails with a null reference.
	 */
	public static crossfire instance;
	static {
		System.loadLibrary("game");
	}
	public SMSPurchase purchase;
	
	private TelephonyManager telephonyManager;
	// simType_ydjdMobile 移动基地
	public static final byte simType_ydjd = 1;
	// simType_ydmmMobile MM
	public static final byte simType_ydmm = 2;
	// simType_dx 电信
	public static final byte simType_dx = 4;
	// simType_ltUnicom 联通
	public static final byte simType_lt = 3;
	public static byte simType;
	public IAPListener iapListener;
	public IAPHandler iapHandler;
	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	public static String imei;
	  public static String phoneType;
	  public static String phoneTypeNoSpaces;
	  
    public static native void NativeCallback(int cbIndex, String result);

    public static native void menuClicked();
    
    public static native void didOpenUnlock();
    
    public static native void didCloseUnlock();
    
    public static native void smsReturn(String info);
    
    public static native void cellphoneIMEI(String str);

    public static native void callhonePhoneType(String str);
    
    public static 	native void mmBuySuccessResult(String paycode);
    
    public static native void userResolution(int success);
	@Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);

	    telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
	    // String concatenation turns a null device id into the text "null" instead of passing null
	    // to native code.
	    imei = telephonyManager.getDeviceId()+"";
	    cellphoneIMEI(imei);
	    System.out.println("imei------------------"+imei);
	    phoneType=Build.MODEL;
	    // The pattern strips every run of whitespace, so a model such as "Galaxy S" is sent as
	    // "GalaxyS".
	    phoneTypeNoSpaces=phoneType.replaceAll("\\s*","");
	    callhonePhoneType(phoneTypeNoSpaces);
	    System.out.println("phoneType------------------"+phoneTypeNoSpaces);
	    DisplayMetrics dm=getResources().getDisplayMetrics();
	    System.out.printf("+++++++++++++屏幕宽度:%d,屏幕高度:%d",dm.widthPixels,dm.heightPixels);
	    // Native code hears only about an exact 480 by 320 screen; any other size, including 320
	    // by 480, leaves userResolution uncalled.
	    if(480==dm.widthPixels&&320==dm.heightPixels){
	    	userResolution(1);
	    }
	    // Must come before checkSms and initSms, since initSms_ydmm hands instance to the handler,
	    // listener and SDK.
	    instance=this;
	    this.checkSms(instance);
	    this.initSms();
	  }

	public static void runNativeCallback(final int cbIndex, final String result) {
		// Queues the call onto the GL surface's event thread so the native callback runs there
		// rather than on the caller's thread.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				System.out.println("++++++++++++++runNativeCallback()++++++++++++");
				NativeCallback(cbIndex, result);
			}
		});

	}
	
	/** 移动MM计费 */
    public void mmBuyGoodsWithIndex(int smsIndex) {
    	Log.e("Purchase", "传入的参数int=" + smsIndex);
		Message msg = Message.obtain();
		// The index travels through the shared smsIndex field, not the message, so a second call
		// before the handler runs replaces the first index.
		instance.smsIndex=smsIndex;
		msg.what = 100;
		myHandler.sendMessage(msg);
   }
	
 // 短信购买执行模块
    private static Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Codes: 100 starts a purchase with the stored index, 120 opens the activation-code
			// dialog, 130 shows the failure toast, 140 shows the reward toast; any other code is
			// ignored.
			switch (msg.what) {
			case 100:
				instance.sendSms(instance.smsIndex);
				break;
			case 120:
				instance.showMyAlert();
				break;

				case 130:
				Toast.makeText(instance, "兑换失败，无效的激活码或网络连接失败！", Toast.LENGTH_SHORT).show();
				break;
			case 140:
				Toast.makeText(instance, "领取成功 黄金武器*1，飞机轰炸*10，手雷*50,AK47*1领取成功！",Toast.LENGTH_SHORT ).show();
				break;
			default:
				break;
			}

		}

	};
	
    public  void smsBack(String success){
    	if(success.equals("1")){
    		System.out.println("购买成功");
    	}else{
    		System.out.println("购买失败");
    	}
    	// IAPListener passes "1" only for SDK status 1001; any other string is treated as failure
    	// here but still goes to native code unchanged.
    	smsReturn(success);
    }
    
    public void initSms(){
		// Only the MM type starts an SDK; the other types and unknown values leave purchase and
		// iapListener unset.
		switch (simType) {
		case simType_ydjd:
			break;
		case simType_ydmm:
			initSms_ydmm();
			break;
		case simType_lt:
			break;
		case simType_dx:
			break;
		default:
			break;
		}
	}

	public void sendSms(int smsIndex) {
		switch (simType) {
		case simType_ydjd:
			break;
		case simType_ydmm:
			sendSms_ydmm(instance,this.getPaycode_ydmm(smsIndex));
			break;
		case simType_lt:
			break;
		case simType_dx:
			break;
		default:
			break;
		}
	}

	public void initSms_ydmm() {
		iapHandler = new IAPHandler(instance);
		iapListener = new IAPListener(instance, iapHandler);
		purchase = SMSPurchase.getInstance();
		purchase.setAppInfo(APPID, APPKEY, 2);
		// Both purchase and iapListener must exist before sendSms_ydmm runs, because it calls
		// purchase.smsOrder with this listener.
		purchase.smsInit(instance, iapListener);
	}
    //1拨打电话  2输入激活码  3兑换失败提示  4领取成功提示
    
    int smsIndex;
    /**
     * Index 1 opens the dialer, 2 to 4 post handler codes 120, 130 and 140, and any other value
     * does nothing; the codes are posted so the dialog and toasts run on the handler's thread.
     */
    public void callPhone(int index)
	{
    	if(index==1){
    		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01000000000"));
    		instance.startActivity(intent);
    		System.out.println("打电话");
    	}else if(index==2){
    		Message msg = Message.obtain();
			msg.what = 120;
			myHandler.sendMessage(msg);
    	
    	}else if(index==3){
    		Message msg = Message.obtain();
			msg.what = 130;
			myHandler.sendMessage(msg);
    	}else if (index==4){
    		Message msg = Message.obtain();
			msg.what = 140;
			myHandler.sendMessage(msg);
    	}
    	
	}
    
    
public void showMyAlert(){
	final EditText input=new EditText(this);
	input.setFocusable(true);
	// Only digits can be typed, so the code appended to the request URL is numeric.
	input.setInputType(InputType.TYPE_CLASS_NUMBER);
	new AlertDialog.Builder(this).setTitle("请输入激活码").setIcon(R.drawable.icon).setView(input).setPositiveButton("确定", new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int whichButton) {
		
				// The HTTP request runs on its own thread so the click handler returns at once;
				// failures reach the UI through handler code 130.
				new Thread() {
					public void run() {
						String strUrl = "http://game-server.example:8090/opcode/Huoxian?app=1&channel=mm&opcode=";
						strUrl = strUrl + input.getText().toString();
				
				
						HttpGet request = new HttpGet(strUrl);

						HttpClient client = new DefaultHttpClient();

						try {
							HttpResponse response = client.execute(request);

							if (response.getStatusLine().getStatusCode() == 200) {

								String result = EntityUtils.toString(response.getEntity());

								// The whole response body goes to native code as the result;
								// nothing is parsed here.
								mmBuySuccessResult(result);

							} else {
								Message msg = Message.obtain();
								msg.what = 130;
								myHandler.sendMessage(msg);

							}

						} catch (Exception e) {
							Message msg = Message.obtain();
							msg.what = 130;
							myHandler.sendMessage(msg);

							e.printStackTrace();
						} finally {
							// Releases the client's connections on every path: success, error
							// status or exception.
							client.getConnectionManager().shutdown();
						}
					}
				}.start();
			
			
		}
	}).setNegativeButton("取消", null).show();
	
}
	public void initMobileAgent() {
	}
	public void onStart() {

		super.onStart();

		
	}
	public void onResume() {

		super.onResume();
		MobileAgent.onResume(this);
		System.out.println("onResume++++++++");
	}
	public void onPause() {
		
		super.onPause();
		MobileAgent.onPause(this);
		System.out.println("onPause++++++++");
	}


	public void onDestroy() {
		try {
			// Blocks the calling thread for half a second before the superclass teardown runs.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.onDestroy();
		System.out.println("onDestroy++++++++");
	}
	
    /**
     * Maps a purchase index to a fixed paycode. Indexes 1 to 8 and 10 to 11 have codes, while 9
     * and every other value return null, for which sendSms_ydmm places no order. For example,
     * index 10 yields the code ending in 616.
     */
    public String getPaycode_ydmm(int paycodetype) {
		String paycode = null;

		switch (paycodetype) {
		case 1:
			paycode = "30000804062607";
			break;
		case 2:
			paycode = "30000804062608";
			break;
		case 3:
			paycode = "30000804062609";
			break;
		case 4:
			paycode = "30000804062610";
			break;
		case 5:
			paycode = "30000804062611";
			break;
		case 6:
			paycode = "30000804062612";
			break;
		case 7:
			paycode = "30000804062613";
			break;
		case 8:
			paycode = "30000804062614";
			break;
		case 10:
			paycode = "30000804062616";
			break;
		case 11:
			paycode = "30000804062617";
			break;
		default:
			break;

		}
		return paycode;
	}

	private void sendSms_ydmm(final Activity context,String paycode) {
		if (null != paycode) {
			SharedPreferences preferences = context.getSharedPreferences("data",Context.MODE_PRIVATE);
			// A Paycode saved in the private "data" preferences takes precedence over the one
			// derived from the index, which is used only when nothing is stored.
			String  paycode_ = preferences.getString("Paycode", paycode);
			try {
				// SDK exceptions are only printed; the order's outcome arrives later through
				// iapListener.onBillingFinish.
				purchase.smsOrder(context, paycode_, iapListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    public void checkSms(Activity context){      
 	  	   TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);   
 	  	   String operator = telManager.getSimOperator();
 	  	    if (operator != null) {
 	  	    // Operator codes 46000 and 46002 map to MM, 46001 to Unicom and 46003 to Telecom, and
 	  	    // any other non-null code falls back to MM.
 	  	    if (operator.equals("46000") || operator.equals("46002")) {
 	  	    	simType = simType_ydmm;
 	  	    } else if (operator.equals("46001")) {
 	  	    	simType = simType_lt;
 	  	    }else if (operator.equals("46003")) {
 	  	    	simType = simType_dx;
 	  	    }else{
 	  	    	simType = simType_ydmm;
 	     }
 	  	  }
 	  	 simType = simType_ydmm;
 	  	 // Only logs the chosen channel; billing itself is started later by initSms.
 	  	 switch (simType) {
 			case simType_ydjd:
 				System.out.println("移动基地渠道");
 				break;
 			case simType_ydmm:
 				System.out.println("移动MM渠道");
 				break;
 			case simType_lt:
 				System.out.println("联通渠道");
 				break;
 			case simType_dx:
 				System.out.println("电信渠道");
 				break;
 			default:
 				System.out.println("无sim卡");
 				break;
 			}
 	   	}

      
    /**
     * Gaining focus calls didOpenUnlock; losing it calls menuClicked and then didCloseUnlock, both
     * before the superclass handler runs.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
			if (hasFocus) {
				didOpenUnlock();
			} else {
				menuClicked();
				didCloseUnlock();
			}
        super.onWindowFocusChanged(hasFocus);
    }

}

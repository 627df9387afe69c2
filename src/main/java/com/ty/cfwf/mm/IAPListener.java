/*
 * Receives callbacks from the SMS purchase SDK and turns them into results for the game activity.
 * Initialisation results go as text to the IAPHandler under message code 10000. Billing results go
 * straight to crossfire.smsBack as "1" or "0".
 */
package com.ty.cfwf.mm;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

/**
 * 监听计费结果
 * 
 */
public class IAPListener implements OnSMSPurchaseListener {
	private final String TAG = "IAPListener";
	
    private IAPHandler iapHandler;
    private crossfire context;
    
    public IAPListener(Context context, IAPHandler iapHandler) {
    	// The context must be the crossfire activity; any other Context makes this cast throw
    	// ClassCastException.
    	this.context = (crossfire) context;
        this.iapHandler = iapHandler;
    };

    //计费初始化执行函数
    public void onInitFinish(int code) {
        Log.d(TAG, "Init finish, status code = " + code);
        String result = "初始化结果：" + SMSPurchase.getReason(code);
        Message msg = iapHandler.obtainMessage(10000);
        msg.obj = result;
        msg.sendToTarget();
    }
 
    public void onBillingFinish(int code, HashMap orderInfo) {
        Log.d(TAG, "billing finish, status code = " + code);
         String result ="订购结果：订购成功";
         iapHandler.obtainMessage(10001); 
        // Status 1001 counts as a successful order; every other code reports failure to the game
        // and replaces the text with the SDK's reason for that code.
        if ( code == 1001) {
            if (orderInfo != null) {
                String paycode = (String) orderInfo.get("Paycode");
                if (null != paycode && paycode.trim().length() != 0) 
                    result += ",Paycode:" + paycode;
                String tradeID = (String) orderInfo.get("TradeID");
                if (null != tradeID && tradeID.trim().length() != 0)  
                    result += ",tradeid:" + tradeID;
            }
            context.smsBack("1");
           
            
        } else {
        	context.smsBack("0");
            result = "订购结果：" + SMSPurchase.getReason(code);
        }
        System.out.println(result);
    }
}

// Stand-in for the MM SMS purchase SDK (billing service, not rebuilt here): it sends no SMS
// and takes no money. Init always succeeds; every order answers NOT_PAID, unless a test
// itself calls payForTest(true). Its codes and reasons are this stand-in's own.
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {
	public static final int INIT_OK = 100;
	public static final int PAID = 1001;
	public static final int NOT_PAID = 1002;

	private static final SMSPurchase instance = new SMSPurchase();
	private static boolean paid;
	private String appId;

	public static SMSPurchase getInstance() {
		return instance;
	}

	/** For tests only: makes each following order answer PAID (true) or NOT_PAID (false). */
	public static void payForTest(boolean pay) {
		paid = pay;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功（计费替身）";
		case PAID:
			return "订购成功（计费替身）";
		case NOT_PAID:
			return "未付费：计费替身不收款";
		default:
			return "未知代码 " + code;
		}
	}

	public void setAppInfo(String appId, String appKey, int type) {
		this.appId = appId;
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		System.out.println("SMSPurchase.smsInit(" + appId + ")");
		listener.onInitFinish(INIT_OK);
	}

	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
		System.out.println("SMSPurchase.smsOrder(" + paycode + ")");
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", paycode);
		if (paid) {
			result.put("TradeID", appId + "-" + System.currentTimeMillis());
		}
		listener.onBillingFinish(paid ? PAID : NOT_PAID, result);
	}
}

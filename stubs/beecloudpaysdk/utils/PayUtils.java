// Stand-in for the BeeCloud pay wrapper (beecloudpaysdk.utils.PayUtils, SDK not served): no payment
// channel exists here, so every payment reports "not paid" through onFailed, on the main thread.
package beecloudpaysdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import beecloudpaysdk.pay.IPayCallback;
import cn.beecloud.entity.BCPayResult;

public class PayUtils {
    private static final PayUtils INSTANCE = new PayUtils();
    private String appId, weChatAppId;

    public static PayUtils getInstance() {
        return INSTANCE;
    }

    public void initPaySdk(String appId, String appSecret, boolean testMode) {
        this.appId = appId;
    }

    public void initWeChatPay(Activity activity, String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    /** Pays {@code billTotalFee} (in fen) for {@code billTitle} through the Alipay app. */
    public void payByZhiFuBaoApp(Activity activity, String billTitle, int billTotalFee, String billNum,
                                 Map<String, String> optional, IPayCallback callback) {
        String reason = appId == null ? "pay SDK not initialised" : "Alipay is not available";
        BCPayResult result = new BCPayResult(BCPayResult.RESULT_FAIL, -1, reason,
                "not paid: " + billTitle + " " + billTotalFee + " fen, bill " + billNum);
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailed(result));
    }
}

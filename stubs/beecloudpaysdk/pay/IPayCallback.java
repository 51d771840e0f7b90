// Stand-in for the BeeCloud pay wrapper's callback (beecloudpaysdk.pay, SDK not served).
package beecloudpaysdk.pay;

import cn.beecloud.entity.BCPayResult;

public interface IPayCallback {
    void onSuccess(BCPayResult bcPayResult);

    void onFailed(BCPayResult bcPayResult);

    void onCancel(BCPayResult bcPayResult);
}

/*
 * Starts the device-identifier SDK and passes its results on. getDeviceIds initializes the SDK
 * with this object as its listener. When the init code is one of five listed values, it records
 * "unsupported" plus that code in the OAIDHelp singleton. OnSupport later stores the SDK's support
 * flag there and hands the OAID string to the AppIdsUpdater given at construction.
 */
package com.cylatra.ad.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * MiitHelper
 */
public class MiitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    public void getDeviceIds(Context cxt) {

        // The return value is the SDK's init result code. Any code outside the five checked below
        // leaves the support flag as it was.
        int errCode = CallFromReflect(cxt);

        // 初始化返回错误码时标记为不支持 OAID
        if (errCode == 1008612) {
            OAIDHelp.getInstance().setIsSupportOaid(false, errCode);
        }
        else if (errCode == 1008613) {
            OAIDHelp.getInstance().setIsSupportOaid(false, errCode);
        }
        else if (errCode == 1008611) {
            OAIDHelp.getInstance().setIsSupportOaid(false, errCode);
        }
        else if (errCode == 1008614) {
            OAIDHelp.getInstance().setIsSupportOaid(false, errCode);
        }
        else if (errCode == 1008615) {
            OAIDHelp.getInstance().setIsSupportOaid(false, errCode);
        }
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    //region mdid sdk callback 回调
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        OAIDHelp.getInstance().setIsSupportOaid(isSupport);

        String oaid = _supplier.getOAID();

        if (_listener != null) {
            _listener.OnIdsAvalid(oaid);
        }
    }
    //endregion
}

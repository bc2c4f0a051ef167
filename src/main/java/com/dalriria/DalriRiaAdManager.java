/*
 * Initializes the coin-task SDK with a server host picked by isTest, then the ad SDK with the
 * application context and coin product id that the first SDK exposes, so the two calls must stay
 * in this order.
 */
package com.dalriria;

import android.content.Context;

import androidx.annotation.Keep;

import com.dalriria.utils.LogUtils;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tmsdk.module.coin.AbsTMSConfig;
import com.tmsdk.module.coin.TMSDKContext;

import lyshanhu.util.DalriRiaAdDelegate;

@Keep
public class DalriRiaAdManager {
    public static final String TCP_SERVER = "mazu.3g.qq.com";
    public static final String TCP_SERVER_TEST = "mazutest.3g.qq.com";

    @Keep
    public static void init(final Context context, final boolean isTest) {
        TMSDKContext.setTMSDKLogEnable(false);
        boolean result = TMSDKContext.init(context, new AbsTMSConfig() {
            @Override
            public String getServerAddress() {
                // Test mode gets the test host and every other call the production host; the
                // branch below only changes the log suffix.
                String serverAddress = isTest ? TCP_SERVER_TEST : TCP_SERVER;
                if (serverAddress.equals(TCP_SERVER)) {
                    LogUtils.d("DalriRiaAdManager", "TMSDKContext getServerAddress:"+serverAddress+"_正式环境");
                } else {
                    LogUtils.d("DalriRiaAdManager", "TMSDKContext getServerAddress:"+serverAddress+"_测试环境");

                }
                return serverAddress;
            }
        });

        // Reads its context and product id from TMSDKContext, so it has to follow the init call
        // above; the init result is only logged, never checked.
        ShanHuAD.init(TMSDKContext.getApplicationContext(), new DalriRiaAdDelegate(), TMSDKContext.getCoinProductId());
        LogUtils.d("DalriRiaAdManager", "TMSDKContext init: "+result+"_guid="+TMSDKContext.getGUID());
    }
}

// Stand-in for the Tencent discovery SDK's push channel interface com.tencent.qqpim.discovery.IConch.
package com.tencent.qqpim.discovery;

import java.util.List;

public interface IConch {
    void registerConchPush(List<Integer> pushTypes, IConchPushListener listener);

    interface IConchPushListener {
        void onRecvPush(int pushType, CommonConchArgs args);
    }

    class CommonConchArgs {
        public String arg0;
    }
}

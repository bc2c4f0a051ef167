package lyshanhu.util;

import com.dalriria.utils.LogUtils;
import com.tencent.ep.shanhuad.adpublic.ShanHuAD;

/**
 * The project's glue handed to ShanHuAD.init: the Shanhu SDK writes its log through it into the Dalriria log.
 */
public class DalriRiaAdDelegate implements ShanHuAD.Delegate {
    @Override
    public void log(String tag, String msg) {
        LogUtils.d(tag, msg);
    }
}

// Stand-in for the GDT (优量汇) SDK's self-rendered ad data com.qq.e.ads.nativ.NativeUnifiedADData (used only as a type).
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
}

// Stand-in for the Shanhu SDK's app-download (CPD) ad builder com.tencent.ep.shanhuad.adpublic.adbuilder.ADDownLoad;
// it behaves as the card builder does.
package com.tencent.ep.shanhuad.adpublic.adbuilder;

public class ADDownLoad extends ADCard {
}

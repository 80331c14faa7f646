// Stand-in for the Umeng SDK's OnGetOaidListener: receives the device id UMConfigure.getOaid finds.
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}

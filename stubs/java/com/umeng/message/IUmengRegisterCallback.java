// Stand-in for the vendor push SDK's registration callback (outside SDK, not in the tree).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}

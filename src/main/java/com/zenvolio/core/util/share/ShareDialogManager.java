package com.zenvolio.core.util.share;

/** Hands out the dialog that shares and collects cards. */
public class ShareDialogManager {
    public static BaseShareDialog getShareDialog() {
        return new BaseShareDialog();
    }
}

/*
 * On confirmation, asks the device through P2PHandler to format the storage whose id the fragment
 * holds in formatStorageId, using the contact's credentials, then logs the fragment's sdCardId.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.widget.ConfirmCallback;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.LogUtils;

class SdCardFormatListener implements ConfirmCallback {
    final SdCardFrag fragment;

    SdCardFormatListener(SdCardFrag mFrag) {
        this.fragment = mFrag;
    }

    @Override
    public void onConfirm() {
        P2PHandler.getInstance().setSdFormat(this.fragment.contact.contactId, this.fragment.contact.contactPassword, this.fragment.formatStorageId);
        LogUtils.write("SdCardFragSDcardId====SDcardId" + this.fragment.sdCardId);
    }
}

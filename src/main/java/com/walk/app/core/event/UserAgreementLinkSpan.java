/*
 * Behaves like PolicyLinkSpan on click; only the urlType extra differs, fixed at construction.
 */
package com.walk.app.core.event;

import android.app.Activity;

/**
 * About's user agreement link: opens WebViewActivity with urlType "1", which loads tos.
 */
public class UserAgreementLinkSpan extends PolicyLinkSpan {
    public UserAgreementLinkSpan(Activity activity) {
        super(activity, "1");
    }
}

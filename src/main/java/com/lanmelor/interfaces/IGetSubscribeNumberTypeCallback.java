/*
 * Receives the account-category list, or a signal that loading it failed.
 */
package com.lanmelor.interfaces;

import com.lanmelor.model.attentionlist.PublicNumberType;

public interface IGetSubscribeNumberTypeCallback {
    void updateNumberType(PublicNumberType numberType);

    void updateNumberTypeError();
}

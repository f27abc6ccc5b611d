/*
 * Mutable holder that pairs an ABContactsCache contact with an IMAddrBookItem. Both fields start
 * null and are set and read through plain accessors with no checks.
 */
package com.belrozo.videobox.fragment.dbencrypt;

import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.view.IMAddrBookItem;

class ContactItemHolder {

    private ABContactsCache.Contact contact;
    private IMAddrBookItem addrBookItem;

    public void setContact(ABContactsCache.Contact contact) {
        this.contact = contact;
    }

    public ABContactsCache.Contact getContact() {
        return contact;
    }

    public IMAddrBookItem getAddrBookItem() {
        return addrBookItem;
    }

    public void setAddrBookItem(IMAddrBookItem addrBookItem) {
        this.addrBookItem = addrBookItem;
    }

}

// Stand-in for the secure-container SDK runtime: the user ID the container apps share (the authorized user's).
package com.solmetro.gd.utility;

import com.solmetro.gd.GDAndroid;

public class DynamicsSharedUserID {
    public String getDynamicsSharedUserID() {
        Object user = GDAndroid.getInstance().getApplicationConfig().get("userId");
        return user == null ? null : user.toString();
    }
}

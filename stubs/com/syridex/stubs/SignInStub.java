/*
 * Stand-in for the sign-in service, which this module does not hold: signs in one user whose age
 * in years is the setting keep.user.age (default 5).
 */
package com.syridex.stubs;

import com.syridex.core.UserSession;

public class SignInStub {
    public static void signIn() {
        UserSession.currentUser = new UserSession.User(Integer.getInteger("keep.user.age", 5));
    }
}

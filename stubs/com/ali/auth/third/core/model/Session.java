// Stands in for the sign-in SDK's (com.ali.auth.third) session: the logged-in user.
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String userid;
}

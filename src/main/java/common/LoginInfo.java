package common;

import entity.User;

/**
 * Holds the user who logged in; BaseEntity stamps audit fields with this user's code.
 */
public class LoginInfo {
    /**
     * Null until setUser is called. The one value is shared by the whole program.
     */
    private static User user;

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        LoginInfo.user = user;
    }
}

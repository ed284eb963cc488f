/*
 * Holds process-wide mutable session state in static fields: the current user, whose null value
 * means signed out, and the app's package name.
 */
package com.syridex.core;

/**
 * The signed-in user, set by the sign-in service when the app starts.
 */
public class UserSession {
    public static User currentUser;
    public static String packageName;

    public static boolean isLoggedIn() {
        return currentUser != null;
    }

    public static class User {
        /**
         * user_age is set only by the constructor here; stars and diamonds change through the
         * setters or by direct assignment.
         */
        public int user_age;
        public int stars;
        public int diamonds;

        public User(int user_age) {
            this.user_age = user_age;
        }

        public void setStars(int stars) {
            this.stars = stars;
        }

        public void setDiamonds(int diamonds) {
            this.diamonds = diamonds;
        }
    }
}

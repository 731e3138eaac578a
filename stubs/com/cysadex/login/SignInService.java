package com.cysadex.login;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the service provider's sign-in service, a server that can't be had here. It checks a number and
 * its password: an empty one is refused, otherwise the number is signed in. A password reset is accepted for a
 * number it has signed in and refused for any other.
 */
public class SignInService {
    private final Set<String> signedIn = new HashSet<>();

    public synchronized boolean signIn(String number, String password) {
        if (number.isEmpty() || password.isEmpty()) {
            return false;
        }
        signedIn.add(number);
        return true;
    }

    public synchronized boolean requestPasswordReset(String number) {
        return signedIn.contains(number);
    }
}

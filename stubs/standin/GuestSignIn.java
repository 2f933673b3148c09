package standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * STAND-IN for the channel's sign-in service: signs in this install's guest account with no UI.
 * The account id is kept in the app's preferences; each sign-in gives a fresh token.
 */
public class GuestSignIn {
    public final String userId;
    public final String userName;
    public final String token;
    /** Whether this sign-in made the install's account, i.e. is its first. */
    public final boolean firstSignIn;

    private GuestSignIn(String userId, String token, boolean firstSignIn) {
        this.userId = userId;
        this.userName = "guest_" + userId;
        this.token = token;
        this.firstSignIn = firstSignIn;
    }

    public static GuestSignIn signIn(Context context) {
        SharedPreferences prefs = prefs(context);
        String userId = prefs.getString("userId", null);
        boolean first = userId == null;
        if (first) {
            userId = UUID.randomUUID().toString().substring(0, 8);
        }
        String token = UUID.randomUUID().toString();
        prefs.edit().putString("userId", userId).putString("token", token).apply();
        return new GuestSignIn(userId, token, first);
    }

    public static void signOut(Context context) {
        prefs(context).edit().remove("token").apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("guest_sign_in", Context.MODE_PRIVATE);
    }
}

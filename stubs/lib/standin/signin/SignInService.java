/*
 * Stand-in for the app's cloud sign-in service, which is not rebuilt here. Own code with the members
 * LoginActivity calls: it signs in one local account at once, from its own state, and reaches no
 * server. A test may tell it to refuse the next sign-in.
 */
package standin.signin;

public class SignInService {
    private static boolean refuseNext;

    /**
     * The local account: which of the cloud options, settings and sync it allows.
     */
    public static class Account {
        public final boolean options = true;
        public final boolean settings = true;
        public final boolean sync = true;
    }

    /**
     * The signed-in account, or null when refused.
     */
    public static Account signIn() {
        if (refuseNext) {
            refuseNext = false;
            return null;
        }
        return new Account();
    }

    public static void refuseNextSignIn() {
        refuseNext = true;
    }
}

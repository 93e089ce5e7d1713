/*
 * Login-screen action that clears the login fields through a static call.
 */
package unnamed;

final class ClearCallback implements Action {
    ClearCallback(LoginScreen screen) {
    }

    @Override
    public final void run() {
        LoginScreen.clearFields();
    }
}

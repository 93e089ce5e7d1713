/*
 * Login-screen action whose run method does nothing.
 */
package unnamed;

final class NoOpCallback implements Action {
    NoOpCallback(LoginScreen screen) {
    }

    @Override
    public final void run() {
    }
}

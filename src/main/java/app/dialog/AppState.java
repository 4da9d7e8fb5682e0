/*
 * Global holder whose only member is a static self reference, initially null.
 */
package app.dialog;

public class AppState {
    public static AppState instance = null;
}

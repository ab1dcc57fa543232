package orb.health.app.healthapp.common;

/**
 * Actions passed under the "action" intent extra to the screens that serve more than one purpose.
 */
public class ActionEnum {

    public enum MYACTION {
        REGISTER, FORGOT_PASS, SETTING
    }
}

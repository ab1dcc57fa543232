package orb.health.app.healthapp.common;

/**
 * Colours (ARGB) of the activity chart bars: each colour has a light fill and a dark twin.
 */
public class Constant {

    public static final int COLOR_RED = 0xFFEF5350;
    public static final int COLOR_RED_DARK = 0xFFC62828;
    public static final int COLOR_GREEN = 0xFF66BB6A;
    public static final int COLOR_GREEN_DARK = 0xFF2E7D32;
    public static final int COLOR_ORANGE = 0xFFFFA726;
    public static final int COLOR_ORANGE_DARK = 0xFFEF6C00;
    public static final int COLOR_BLUE = 0xFF42A5F5;
    public static final int COLOR_BLUE_DARK = 0xFF1565C0;
}

/*
 * Switches the app theme by writing a background drawable and a color resource into static fields
 * of Constants. It then posts a ThemeChangedEvent on the default EventBus so subscribers can
 * redraw. The fields are written before the post, so a subscriber reading Constants when the event
 * arrives sees the new theme.
 */
package me.selvinix.timelogger.manager;

import me.selvinix.timelogger.R;
import me.selvinix.timelogger.config.Constants;
import me.selvinix.timelogger.event.ThemeChangedEvent;

import org.greenrobot.eventbus.EventBus;

public class ThemeManager {

    private static ThemeManager INSTANCE;

    public static ThemeManager getInstance(){
        if (INSTANCE == null) {
            synchronized (ThemeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ThemeManager();
                }
            }
        }
        return INSTANCE;
    }

    public void changeTheme(int position) {
        switch (position) {
            // Position 0 is the plain theme: a background of 0 means no drawable, with white as
            // the color.
            case 0:
                Constants.theme_bg = 0;
                Constants.theme_color = R.color.white;
                break;
            // Positions 1 to 7 map to index position minus one; for example, position 3 picks
            // bg_theme_2 and theme_2.
            case 1:
                Constants.theme_bg = R.drawable.bg_theme_0;
                Constants.theme_color = R.color.theme_0;
                break;
            case 2:
                Constants.theme_bg = R.drawable.bg_theme_1;
                Constants.theme_color = R.color.theme_1;
                break;
            case 3:
                Constants.theme_bg = R.drawable.bg_theme_2;
                Constants.theme_color = R.color.theme_2;
                break;
            case 4:
                Constants.theme_bg = R.drawable.bg_theme_3;
                Constants.theme_color = R.color.theme_3;
                break;
            case 5:
                Constants.theme_bg = R.drawable.bg_theme_4;
                Constants.theme_color = R.color.theme_4;
                break;
            case 6:
                Constants.theme_bg = R.drawable.bg_theme_5;
                Constants.theme_color = R.color.theme_5;
                break;
            case 7:
                Constants.theme_bg = R.drawable.bg_theme_6;
                Constants.theme_color = R.color.theme_6;
                break;
        }
        // Any other position leaves Constants unchanged, but the event is still posted.
        EventBus.getDefault().post(new ThemeChangedEvent());
    }
}

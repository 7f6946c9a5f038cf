/*
 * Receives the result of an achievements load and passes the buffer to the activity's achievement
 * check, but only when the status code is 0.
 */
package unnamed;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;

class AchievementsLoadedCallback implements OnAchievementsLoadedListener
{
    final DrawItActivity owner;

    AchievementsLoadedCallback(DrawItActivity owner) {
        this.owner = owner;
    }

    public void onAchievementsLoaded(int statusCode, AchievementBuffer achievementBuffer) {
        if (statusCode == 0) {
            owner.checkAchievements(achievementBuffer);
        }
        // The buffer is closed whether or not the load succeeded, so checkAchievements has to
        // finish with it before returning.
        achievementBuffer.close();
    }
}

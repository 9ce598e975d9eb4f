// Stand-in for the BadgeView library (q.rorbin:badgeview, not served by Maven Central): the badge settings, chained.
package q.rorbin.badgeview;

import android.view.View;

/**
 * Declares fewer methods than the library's Badge.
 */
public interface Badge {
    Badge bindTarget(View targetView);

    Badge setBadgeNumber(int badgeNum);

    Badge setExactMode(boolean isExact);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextColor(int color);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setBadgeGravity(int gravity);
}

// Replacement of the app's backend server for tests and the start command: the seeded discount activities (a percentage off the parking fee of one park for some days).
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Discount activities from the seed lines
 * {@code activity|activityId|cityCode|parkId|name|startDay|endDay|percentOff|content}, where the days
 * count from the server's start day (0 today, -1 yesterday) and the end day is included.
 */
public final class Activities {

    /** One activity; it runs from start (inclusive) to end (exclusive), epoch ms. */
    public static final class Activity {
        public final String activityId, cityCode, parkId, name, content;
        public final long start, end;
        public final int percentOff;

        Activity(String[] f, long today) {
            activityId = f[1];
            cityCode = f[2];
            parkId = f[3];
            name = f[4];
            start = today + Long.parseLong(f[5]) * DAY;
            end = today + (Long.parseLong(f[6]) + 1) * DAY;
            percentOff = Integer.parseInt(f[7]);
            content = f[8];
        }

        public boolean runs(long now) {
            return start <= now && now < end;
        }

        /** "1" running, "0" over, "2" not begun yet. */
        public String status(long now) {
            return runs(now) ? "1" : now >= end ? "0" : "2";
        }
    }

    static final long DAY = 24L * 3600 * 1000;

    private final List<Activity> list = new ArrayList<Activity>();

    Activities(List<String> lines, long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        for (String line : lines) {
            list.add(new Activity(Parking.seedFields(line, 9), c.getTimeInMillis()));
        }
    }

    public List<Activity> all() {
        return Collections.unmodifiableList(list);
    }

    /** The activity running now at the park, or null. */
    public Activity running(Seed.Park park, long now) {
        for (Activity a : list) {
            if (a.parkId.equals(park.parkId) && a.runs(now)) {
                return a;
            }
        }
        return null;
    }

    /** What the running activity takes off the amount owed at the park (cents, rounded down). */
    long discount(Seed.Park park, long owed, long now) {
        Activity a = running(park, now);
        return a == null || owed <= 0 ? 0 : owed * a.percentOff / 100;
    }
}

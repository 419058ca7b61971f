// Replacement of the app's backend server for tests and the start command: what the app shows from the server's settings (home title, ad image, theme topic, update check) and those services.
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Answers from the settings: MAIN_TITLE ("{city}" becomes the city's name), AD_IMAGE, TOPIC
 * (name|abstract|start|end|image|link, dates yyyy-MM-dd, shown only from start to end),
 * APP_VERSION (latest|minimum|apk|desc: below the minimum the update is forced) and
 * SOURCE_VERSION (version|package|desc).
 */
public final class AppContent {
    private final Settings settings;

    AppContent(Settings settings) {
        this.settings = settings;
    }

    void register(Map<String, StubServer.Service> services) {
        services.put(StubServer.PREFIX + "public.get.static.resource.v2.0", this::resources);
        services.put(StubServer.PREFIX + "public.get.activitytopic", this::topic);
        services.put(StubServer.PREFIX + "mobile.check.update.v2.0", this::checkUpdate);
    }

    /**
     * static.resource: cityCode|deviceType|appVersion|size(small/middle/large) →
     * name|type|file|url|desc~…: type 1 the ad image, type 2 the home title (its name).
     */
    String resources(StubServer.Call call) {
        String[] f = call.fields(4);
        String city = settings.cityName(call.city(f[0]));
        String title = settings.get("MAIN_TITLE").replace("{city}", city).replaceAll("[|~&]", " ");
        String image = settings.url(settings.get("AD_IMAGE"));
        String file = image.substring(image.lastIndexOf('/') + 1);
        String size = f[3].isEmpty() ? "middle" : f[3];
        return "首页广告|1|" + file + "|" + image + "|" + size + "~" + title + "|2|||首页标题";
    }

    /** activitytopic: cityCode → name&abstract&start&end&b64(image)&b64(link) while the topic runs, else "". */
    String topic(StubServer.Call call) {
        String[] t = settings.fields("TOPIC", 6);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!valid(t[2]) || !valid(t[3]) || today.compareTo(t[2]) < 0 || today.compareTo(t[3]) > 0) {
            return "";
        }
        return t[0] + "&" + t[1] + "&" + t[2] + "&" + t[3] + "&" + StubServer.base64(settings.url(t[4])) + "&"
                + StubServer.base64(settings.url(t[5]));
    }

    /** check.update: appVersion|sourceVersion|appType → isForce&appVersion&apkUrl&desc&sourceVersion&sourceUrl&sourceDesc. */
    String checkUpdate(StubServer.Call call) {
        String[] f = call.fields(3);
        long have = toLong(f[0]);
        String[] app = settings.fields("APP_VERSION", 4);
        String[] src = settings.fields("SOURCE_VERSION", 3);
        boolean force = have < toLong(app[1]);
        return (force ? "1" : "0") + "&" + app[0] + "&" + settings.url(app[2]) + "&" + app[3] + "&" + src[0] + "&"
                + settings.url(src[1]) + "&" + src[2];
    }

    private static boolean valid(String day) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            format.parse(day);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

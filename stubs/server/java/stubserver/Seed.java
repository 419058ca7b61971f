// Replacement of the app's backend server for tests and the start command: the seed data (seed.txt) and the services answered from it alone.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's seed: app id, sign key, system params per app type, cities and parks, read once
 * from the class-path resource {@code /stubserver/seed.txt} (its header describes the format).
 * Lines of other kinds are kept as they are, for the part of the server that reads them ({@link #lines}).
 */
public final class Seed {

    /** A system parameter of one app type. */
    public static final class Param {
        public String appType, name, desc, value;
    }

    /** An opened city, in the field order of the city-list reply. */
    public static final class City {
        public String cityId, cityCode, cityName, lon, lat, areaLevel, parentId, displayNo, isSupportPay, oldCityCode;
    }

    /** A park of a city (rates in cents per hour). */
    public static final class Park {
        public String cityCode, parkId, parkName, parkCode, lon, lat, parkType, berthCount, idle, isBookable,
                bookableNum, remainBookableNum, dayRate, nightRate, address;
    }

    public final String appId;
    public final String key;
    public final List<Param> params;
    public final List<City> cities;
    public final List<Park> parks;
    private final Map<String, List<String>> others = new HashMap<String, List<String>>();

    private Seed(String appId, String key, List<Param> params, List<City> cities, List<Park> parks) {
        this.appId = appId;
        this.key = key;
        this.params = Collections.unmodifiableList(params);
        this.cities = Collections.unmodifiableList(cities);
        this.parks = Collections.unmodifiableList(parks);
    }

    /** Reads {@code /stubserver/seed.txt} from the class path. */
    public static Seed load() {
        InputStream in = Seed.class.getResourceAsStream("/stubserver/seed.txt");
        if (in == null) {
            throw new IllegalStateException("seed file /stubserver/seed.txt is not on the class path");
        }
        String appId = null, key = null;
        List<Param> params = new ArrayList<Param>();
        List<City> cities = new ArrayList<City>();
        List<Park> parks = new ArrayList<Park>();
        Map<String, List<String>> others = new HashMap<String, List<String>>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String kind = line.substring(0, line.indexOf('|') < 0 ? line.length() : line.indexOf('|'));
                if (kind.equals("app_id")) {
                    appId = fields(line, 2)[1];
                } else if (kind.equals("key")) {
                    key = fields(line, 2)[1];
                } else if (kind.equals("param")) {
                    String[] f = fields(line, 5);
                    Param p = new Param();
                    p.appType = f[1]; p.name = f[2]; p.desc = f[3]; p.value = f[4];
                    params.add(p);
                } else if (kind.equals("city")) {
                    String[] f = fields(line, 11);
                    City c = new City();
                    c.cityId = f[1]; c.cityCode = f[2]; c.cityName = f[3]; c.lon = f[4]; c.lat = f[5];
                    c.areaLevel = f[6]; c.parentId = f[7]; c.displayNo = f[8]; c.isSupportPay = f[9]; c.oldCityCode = f[10];
                    cities.add(c);
                } else if (kind.equals("park")) {
                    String[] f = fields(line, 16);
                    Park p = new Park();
                    p.cityCode = f[1]; p.parkId = f[2]; p.parkName = f[3]; p.parkCode = f[4]; p.lon = f[5]; p.lat = f[6];
                    p.parkType = f[7]; p.berthCount = f[8]; p.idle = f[9]; p.isBookable = f[10]; p.bookableNum = f[11];
                    p.remainBookableNum = f[12]; p.dayRate = f[13]; p.nightRate = f[14]; p.address = f[15];
                    parks.add(p);
                } else {
                    others.computeIfAbsent(kind, k -> new ArrayList<String>()).add(line);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed file unreadable", e);
        }
        if (appId == null || key == null) {
            throw new IllegalStateException("seed file lacks app_id or key");
        }
        Seed seed = new Seed(appId, key, params, cities, parks);
        seed.others.putAll(others);
        return seed;
    }

    /** The lines of another kind (the whole line, kind first), in file order; none when absent. */
    public List<String> lines(String kind) {
        List<String> l = others.get(kind);
        return l == null ? Collections.<String>emptyList() : Collections.unmodifiableList(l);
    }

    /** Splits a seed line into exactly n fields; the last one keeps the rest of the line. */
    private static String[] fields(String line, int n) {
        String[] f = line.split("\\|", n);
        if (f.length != n) {
            throw new IllegalStateException("seed file: " + n + " fields expected: " + line);
        }
        return f;
    }

    /** system.config: data = app type ("11"); reply {@code count&name|b64(value)|desc~…}. */
    String systemConfig(StubServer.Call call) {
        String appType = call.fields(1)[0];
        StringBuilder list = new StringBuilder();
        int count = 0;
        for (Param p : params) {
            if (p.appType.equals(appType)) {
                if (count++ > 0) {
                    list.append('~');
                }
                list.append(p.name).append('|').append(StubServer.base64(p.value)).append('|').append(p.desc);
            }
        }
        return count + "&" + list;
    }

    /** city.list: reply {@code count&cityId|cityCode|cityName|lon|lat|areaLevel|parentId|displayNo|isSupportPay|oldCityCode~…}. */
    String cityList(StubServer.Call call) {
        StringBuilder list = new StringBuilder();
        for (City c : cities) {
            if (list.length() > 0) {
                list.append('~');
            }
            list.append(c.cityId).append('|').append(c.cityCode).append('|').append(c.cityName).append('|')
                    .append(c.lon).append('|').append(c.lat).append('|').append(c.areaLevel).append('|')
                    .append(c.parentId).append('|').append(c.displayNo).append('|').append(c.isSupportPay).append('|')
                    .append(c.oldCityCode);
        }
        return cities.size() + "&" + list;
    }
}
